/*
 * Lists upcoming rides from booking history in a list view and lets the user cancel those marked
 * cancellable. Each bind fills the row from a BookingHistory and shows either the cancel row or
 * the driver details, depending on isCancel_allowed. A tap on cancel opens RideCancelConfirmDialog
 * for that booking id. On success the booking is removed, on error it is marked non-cancellable,
 * and in both cases the list is redrawn. One currency field, shared by all rows, prefixes the
 * bill.
 */
package com.belrevex.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.Dialogs.RideCancelConfirmDialog;
import com.belrevex.Modals.BookingHistoryRest;
import com.belrevex.R;
import com.belrevex.Utilities.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class UpcomingRideHistory_Adapter extends BaseAdapter
{

    Context _context;
    LayoutInflater inflater;
    ArrayList<BookingHistoryRest.BookingHistory> list;

    /**
     * Prefix for the bill text. It starts as the currency string resource plus a space and is
     * replaced in getView.
     */
    private String currency;

    /**
     * Country codes checked in getView, where only membership of "CA" is tested.
     */
    private static final Set<String> VALUES = new HashSet<>(
            Arrays.asList("IN", "CA","US")
    );


    public UpcomingRideHistory_Adapter(Context context, ArrayList<BookingHistoryRest.BookingHistory> list) {
        this._context = context;
        this.list = list;
        inflater= LayoutInflater.from(context);

        currency = context.getResources().getString(R.string.currency_symbole)+" ";
    }

    @Override
    public int getCount() {
        return (list==null)?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null)
        {
            ViewHolder ho=new ViewHolder();
            convertView=ho.getView();
            convertView.setTag(ho);

        }

        ViewHolder holder=(ViewHolder)convertView.getTag();

        // The set holds "CA" and each check compares fixed strings, so only the "CA" branch runs.
        // Every getView sets currency to the rupee sign followed by two spaces, which replaces the
        // constructor's resource value before the row is bound.
        if(VALUES.contains("CA")){
            if ("CA".equals("IN")) {
                currency = "₹ ";
            }
            if ("CA".equals("CA")) {
                currency = "₹  ";
            }
            if ("CA".equals("US")) {
                currency = "$ ";
            }
        }


        holder.setData(position);


        return convertView;
    }

    class ViewHolder implements View.OnClickListener
    {
        TextView tv_bookingtype;
        TextView tv_bookingid;
        TextView tv_datetime;
        TextView tv_pickupaddress;
        TextView tv_dropaddress;
        TextView tv_bill;
        TextView tv_driver;
        TextView tv_phone;
        LinearLayout ll_billlay;
        LinearLayout ll_droplay;
        LinearLayout ll_cancellay;
        LinearLayout driverDetails;
        TextView tv_tripcancelbtn;
        TextView Time;
        TextView tv_licencePlateNumber;

        public View getView()
        {
            View mview=inflater.inflate(R.layout.item_bookinghistory, null);
            tv_tripcancelbtn=(TextView)mview.findViewById(R.id.tv_tripcancelbtn);
            tv_bookingtype=mview.findViewById(R.id.tv_bookingtype);
            tv_bookingid=mview.findViewById(R.id.tv_bookingid);
            tv_datetime=mview.findViewById(R.id.tv_datetime);
            Time=mview.findViewById(R.id.Time);
            tv_pickupaddress=mview.findViewById(R.id.tv_pickupaddress);
            tv_dropaddress=(TextView)mview.findViewById(R.id.tv_dropaddress);
            tv_bill=(TextView)mview.findViewById(R.id.tv_bill);
            tv_licencePlateNumber=(TextView)mview.findViewById(R.id.tv_licencePlateNumber);
            tv_driver=(TextView)mview.findViewById(R.id.tv_drivername);
            tv_phone=(TextView)mview.findViewById(R.id.tv_driverphone);
            ll_billlay=(LinearLayout)mview.findViewById(R.id.ll_billlay);
            ll_droplay=(LinearLayout)mview.findViewById(R.id.ll_droplay);
            ll_cancellay=(LinearLayout)mview.findViewById(R.id.ll_cancellay);
            driverDetails=(LinearLayout) mview.findViewById(R.id.driverDetails);

            return mview;
        }

        public void setData(int position) {

            BookingHistoryRest.BookingHistory modal = list.get(position);

            tv_bookingtype.setText(modal.getBooking_type());
            tv_bookingid.setText(modal.getId());
            // The formatted booking time is split on spaces. Piece 0 goes to the date view and
            // piece 1 to the time view, so the text needs at least two pieces or
            // ArrayIndexOutOfBoundsException is thrown.
            String[] creationdate = Utils.getDateTimeString(modal.getBooking_date_timestamp()).split(" ");
            tv_datetime.setText(creationdate[0]);
            Time.setText(creationdate[1]);
            tv_pickupaddress.setText(modal.getPickupaddress());
            tv_dropaddress.setText(modal.getDropaddress());
            tv_phone.setText(modal.getDriver_phone());
            Log.e("tvphone","" + tv_phone);
            tv_driver.setText(modal.getDriver_name());
            tv_bill.setText(currency + modal.getTotal_price());
            // The bill row is hidden on every bind, so the bill text set above does not show.
            ll_billlay.setVisibility(View.GONE);
            tv_licencePlateNumber.setText(modal.getLicense_plate_no());
            // Only the exact, case-sensitive type "Variable" hides the drop row. A null booking
            // type throws here.
            if (modal.getBooking_type().equals("Variable")) {
                ll_droplay.setVisibility(View.GONE);
            } else {
                ll_droplay.setVisibility(View.VISIBLE);
            }

            // A cancellable ride shows the cancel row in place of the driver details. Otherwise
            // the driver details show and the cancel row is hidden.
            if(modal.isCancel_allowed())
            {
                driverDetails.setVisibility(View.GONE);
                ll_cancellay.setVisibility(View.VISIBLE);
            } else {
                driverDetails.setVisibility(View.VISIBLE);
                ll_cancellay.setVisibility(View.GONE);
            }
            // The listener and tag are set on each bind because the row is recycled. The tag tells
            // onClick which booking this row holds now.
            tv_tripcancelbtn.setOnClickListener(this);
            tv_tripcancelbtn.setTag(position);
        }

        @Override
        public void onClick(View v) {
            if(v==tv_tripcancelbtn){
                // The position is read when the button is tapped, and both dialog callbacks use it
                // to find the booking again.
                final int position=(int)v.getTag();
                BookingHistoryRest.BookingHistory modal = list.get(position);
                RideCancelConfirmDialog dialog = new RideCancelConfirmDialog(_context, modal.getId(), new RideCancelConfirmDialog.RideCancelConfirmListner() {
                    @Override
                    public void RideCancelsuccess(Dialog dialog, String msg) {
                        // A successful cancel drops the ride from the list, so after the redraw
                        // the rows below it move up one place.
                        list.remove(position);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void RideCancelerror(Dialog dialog, String msg) {
                        // On error the booking stays but becomes non-cancellable, so the redraw
                        // swaps its cancel row for the driver details.
                        list.get(position).setCancel_allowed(false);
                        notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        }
    }
}
