/*
 * Lists running bookings in a list view. Each row shows the ride type, booking id, date and time,
 * pickup address and optional drop address, driver name, plate number and rating. Rows are reused
 * through a holder kept in the view's tag. getView creates the holder only for a new row and
 * always calls setData, so every field and visibility is set again on each bind.
 */
package com.belrevex.Adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belrevex.Modals.NotificationModal;
import com.belrevex.R;
import com.belrevex.Utilities.Utils;

import java.util.ArrayList;

public class Runningbookingadapter  extends  BaseAdapter {
    Context _context;
    LayoutInflater inflater;
    ArrayList<NotificationModal.NotificationModalDetail> list;


    public Runningbookingadapter(Context context, ArrayList<NotificationModal.NotificationModalDetail> list) {
        this._context = context;
        this.list = list;
        inflater= LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        (( ViewHolder)convertView.getTag()).setData(position);


        return convertView;
    }

    class ViewHolder
    {
        TextView tv_bookingtype;
        TextView tv_bookingid;
        TextView tv_datetime;
        TextView tv_pickupaddress;
        TextView tv_dropaddress;
        RatingBar rb_ratingbar;
        TextView tv_drivername;
        TextView tv_platenumber;

        LinearLayout ll_droplay;
        TextView Time;

        public View getView()
        {
            // Inflated with no parent, so the list view gives the row its layout params when it is
            // added.
            View mview=inflater.inflate(R.layout.item_runningbooking, null);
            tv_bookingtype=mview.findViewById(R.id.tv_bookingtype);
            tv_bookingid=mview.findViewById(R.id.tv_bookingid);
            tv_datetime=mview.findViewById(R.id.tv_datetime);
            Time=mview.findViewById(R.id.Time);
            tv_pickupaddress=mview.findViewById(R.id.tv_pickupaddress);
            tv_dropaddress=(TextView)mview.findViewById(R.id.tv_dropaddress);
            tv_drivername=(TextView)mview.findViewById(R.id.tv_drivername);
            tv_platenumber=mview.findViewById(R.id.tv_platenumber);
            rb_ratingbar=mview.findViewById(R.id.rb_ratingbar);
            ll_droplay=mview.findViewById(R.id.ll_droplay);


            return  mview;
        }

        public void setData(int position) {

            NotificationModal.NotificationModalDetail modal = list.get(position);

            tv_bookingtype.setText(modal.getRide_type());
            tv_bookingid.setText(modal.getBooking_id());
           // The formatted booking date is split on single spaces, and at least three pieces are
           // needed. The first piece is the date, and the second and third are joined as the time,
           // so text of the form "D T X" shows "D" and "T X". Fewer pieces throw
           // ArrayIndexOutOfBoundsException.
           String []creationdate= Utils.getDateTimeString(modal.getBooking_date()).split(" ");
            tv_datetime.setText(Utils.getDateTimeString(modal.getBooking_date()));
            Log.e("running date", Utils.getDateTimeString(modal.getBooking_date()));
            tv_datetime.setText(creationdate[0]);
            Time.setText(creationdate[1] + " " + creationdate[2]);

            tv_pickupaddress.setText(modal.getPikupaddress());

            // The drop row is shown only when Utils.checkValidString accepts the drop address. It
            // is set both ways because a recycled row may carry the previous booking's state.
            if(Utils.checkValidString(modal.getDropaddress())) {
                ll_droplay.setVisibility(View.VISIBLE);
                tv_dropaddress.setText(modal.getDropaddress());
            } else {
                ll_droplay.setVisibility(View.GONE);
            }
            tv_drivername.setText(modal.getName());
            tv_platenumber.setText(modal.getPlate_number());
            // The rating is reset on every bind like the text fields, so a reused row never keeps
            // another booking's stars.
            rb_ratingbar.setRating(modal.getRating());


        }
    }
}
