/*
 * Lists cancelled bookings in a BaseAdapter, one item_bookinghistory row per BookingHistory.
 * getView reuses a recycled row when one is given, otherwise builds a ViewHolder that inflates and
 * finds the views and stores itself as the row's tag; setData then fills the holder from the list.
 * The currency prefix starts from a string resource and is set again on each getView call before
 * the row is filled.
 */
package com.belrevex.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.Modals.BookingHistoryRest;
import com.belrevex.R;
import com.belrevex.Utilities.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CancelledRideHistory_Adapter extends BaseAdapter {
    /**
     * Country codes; getView only checks whether "CA" is in this set.
     */
    private static final Set<String> VALUES = new HashSet<>(Arrays.asList("IN", "CA", "US"));
    private Context _context;
    private ArrayList<BookingHistoryRest.BookingHistory> list;
    private LayoutInflater inflater;
    /**
     * Prefix placed before the total price; first taken from a resource in the constructor and
     * then replaced in getView.
     */
    private String currency;

    public CancelledRideHistory_Adapter(Context context, ArrayList<BookingHistoryRest.BookingHistory> list) {
        this._context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        currency = context.getResources().getString(R.string.currency_symbole) + " ";
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than bookings.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        ViewHolder holder = null;
        // Only a fresh row gets a new holder; a recycled row already carries one in its tag.
        if (v == null) {
            holder = new ViewHolder();
            v = holder.getView();
            v.setTag(holder);
        }

        // The set holds "CA" and of the three literal tests only "CA".equals("CA") is true, so
        // every call sets currency to the rupee sign plus two spaces, replacing the resource
        // value.
        if (VALUES.contains("CA")) {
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

        // Read back from the tag so new and recycled rows take the same path.
        holder = (ViewHolder) v.getTag();
        holder.setData(position);

        return v;
    }

    private class ViewHolder {
        TextView tv_bookingtype, tv_bookingid, tv_drivername, tv_datetime, Time, tv_pickupaddress, tv_dropaddress, tv_licencePlateNumber, tv_bill, tv_phone;
        LinearLayout ll_droplay, driverDetails;

        public View getView() {
            // Inflated with a null parent, so the row gets default layout parameters rather than
            // ones from the list.
            View view1 = inflater.inflate(R.layout.item_bookinghistory, null);

            tv_bookingtype = view1.findViewById(R.id.tv_bookingtype);
            tv_bookingid = view1.findViewById(R.id.tv_bookingid);
            tv_datetime = view1.findViewById(R.id.tv_datetime);
            tv_pickupaddress = view1.findViewById(R.id.tv_pickupaddress);
            tv_dropaddress = view1.findViewById(R.id.tv_dropaddress);
            tv_bill = view1.findViewById(R.id.tv_bill);
            ll_droplay = view1.findViewById(R.id.ll_droplay);
            tv_drivername = view1.findViewById(R.id.tv_drivername);
            tv_phone = view1.findViewById(R.id.tv_driverphone);
            Time = view1.findViewById(R.id.Time);
            driverDetails = view1.findViewById(R.id.driverDetails);
            tv_licencePlateNumber = view1.findViewById(R.id.tv_licencePlateNumber);

            return view1;
        }

        public void setData(int position) {
            BookingHistoryRest.BookingHistory bookingHistory = list.get(position);

            tv_bookingtype.setText(bookingHistory.getBooking_type());
            tv_bookingid.setText(bookingHistory.getId());
            tv_drivername.setText(bookingHistory.getDriver_name());
            tv_phone.setText(bookingHistory.getDriver_phone());

            // The formatted date-time is split on spaces, the first part shown as the date and the
            // second as the time; a string with no space makes dates[1] throw.
            String[] dates = (Utils.getDateTimeString(bookingHistory.getBooking_date_timestamp())).split(" ");
            tv_datetime.setText(dates[0]);
            Time.setText(dates[1]);
            tv_pickupaddress.setText(bookingHistory.getPickupaddress());
            tv_dropaddress.setText(bookingHistory.getDropaddress());
            tv_licencePlateNumber.setText(bookingHistory.getLicense_plate_no());

            // For example, a total price of "250" is shown as "₹  250".
            tv_bill.setText(currency + bookingHistory.getTotal_price());

            // Bookings of type "Variable" hide the drop-off section and every other type shows it;
            // a null type throws here.
            if (bookingHistory.getBooking_type().equals("Variable")) {
                ll_droplay.setVisibility(View.GONE);
            } else {
                ll_droplay.setVisibility(View.VISIBLE);
            }

            // A null driver name hides the whole driver block; an empty name still shows it.
            if (bookingHistory.getDriver_name() == null) {
                driverDetails.setVisibility(View.GONE);
            } else {
                driverDetails.setVisibility(View.VISIBLE);
            }

        }
    }
}
