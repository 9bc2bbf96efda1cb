/*
 * Lists completed bookings with fare, driver and rating, using the same item_bookinghistory row
 * and holder pattern as the cancelled list. Each row's rate button is shown only while the booking
 * is unrated, and tapping it opens Rating_Frag for that booking through MainActivity. When the
 * fragment reports a rating, its callback marks the booking rated and refreshes the list, which
 * hides the button on the next bind.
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

import com.belrevex.Fragments.Rating_Frag;
import com.belrevex.Modals.BookingHistoryRest;
import com.belrevex.R;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CompletedRideHistory_Adapter extends BaseAdapter {
    /**
     * Country codes; setData only checks whether "CA" is in this set.
     */
    private static final Set<String> VALUES = new HashSet<>(Arrays.asList("IN", "CA", "US"));
    Context _context;
    ArrayList<BookingHistoryRest.BookingHistory> list;
    LayoutInflater inflater;
    /**
     * Prefix for the fare; taken from a resource in the constructor and set again on every bind.
     */
    String currency;

    public CompletedRideHistory_Adapter(Context context, ArrayList<BookingHistoryRest.BookingHistory> list) {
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

        holder = (ViewHolder) v.getTag();
        holder.setData(position);

        return v;
    }

    /**
     * The holder is its own click listener, so onClick can match the rate button by identity.
     */
    class ViewHolder implements View.OnClickListener {

        TextView tv_bookingtype;
        TextView tv_bookingid;
        TextView tv_drivername;
        TextView tv_datetime;
        TextView Time;
        TextView tv_pickupaddress;
        TextView tv_dropaddress;
        TextView tv_licencePlateNumber;
        TextView tv_bill;
        TextView tv_ratebtn;
        TextView tv_phone;
        LinearLayout ll_droplay;
        LinearLayout ll_ratinglay;
        RatingBar rb_ratingbar;

        public View getView() {
            // Inflated with a null parent, so the row gets default layout parameters rather than
            // ones from the list.
            View view1 = inflater.inflate(R.layout.item_bookinghistory, null);

            rb_ratingbar = view1.findViewById(R.id.rb_ratingbar);
            tv_bookingtype = view1.findViewById(R.id.tv_bookingtype);
            tv_ratebtn = view1.findViewById(R.id.tv_ratebtn);
            tv_drivername = view1.findViewById(R.id.tv_drivername);
            tv_phone = view1.findViewById(R.id.tv_driverphone);
            tv_bookingid = view1.findViewById(R.id.tv_bookingid);
            tv_datetime = view1.findViewById(R.id.tv_datetime);
            Time = view1.findViewById(R.id.Time);
            tv_licencePlateNumber = view1.findViewById(R.id.tv_licencePlateNumber);
            tv_pickupaddress = view1.findViewById(R.id.tv_pickupaddress);
            tv_dropaddress = view1.findViewById(R.id.tv_dropaddress);
            tv_bill = view1.findViewById(R.id.tv_bill);
            ll_droplay = view1.findViewById(R.id.ll_droplay);
            ll_ratinglay = view1.findViewById(R.id.ll_ratinglay);

            return view1;
        }

        public void setData(int position) {
            BookingHistoryRest.BookingHistory bookingHistory = list.get(position);

            tv_bookingtype.setText(bookingHistory.getBooking_type());

            // The formatted date-time is split on spaces into date and time; a string with no
            // space makes dates[1] throw.
            String[] dates = (Utils.getDateTimeString(bookingHistory.getBooking_date_timestamp())).split(" ");

            tv_bookingid.setText(bookingHistory.getId());
            tv_datetime.setText(dates[0]);
            Time.setText(dates[1]);
            tv_pickupaddress.setText(bookingHistory.getPickupaddress());
            tv_dropaddress.setText(bookingHistory.getDropaddress());
            tv_licencePlateNumber.setText(bookingHistory.getLicense_plate_no());

            // With "CA" in the set and only "CA".equals("CA") true, every bind sets the prefix to
            // the rupee sign plus one space, so fare details "180" show as "₹ 180".
            if (VALUES.contains("CA")) {
                if ("CA".equals("IN")) {
                    currency = "₹ ";
                }
                if ("CA".equals("CA")) {
                    currency = "₹ ";
                }
                if ("CA".equals("US")) {
                    currency = "$ ";
                }
            }
            tv_bill.setText(currency + bookingHistory.getFare_details());
            tv_phone.setText(bookingHistory.getDriver_phone());
            Log.e("tvphone", "" + bookingHistory.getDriver_phone());
            tv_drivername.setText(bookingHistory.getDriver_name());
            // The drop-off section is shown only when Utils accepts the drop address as a valid
            // string.
            if (Utils.checkValidString(bookingHistory.getDropaddress())) {
                ll_droplay.setVisibility(View.VISIBLE);
            } else {
                ll_droplay.setVisibility(View.GONE);
            }

            // Listener and tag are set on every bind, so a recycled row opens the rating for its
            // current position.
            tv_ratebtn.setOnClickListener(this);
            tv_ratebtn.setTag(position);
            ll_ratinglay.setVisibility(View.VISIBLE);
            // The rate button is offered only while is_rating is 0; the rating callback sets it to
            // 1.
            if (bookingHistory.getIs_rating() == 0) {
                tv_ratebtn.setVisibility(View.VISIBLE);
            } else {
                tv_ratebtn.setVisibility(View.GONE);
            }
            // A rating of -1 is shown as zero stars.
            rb_ratingbar.setRating(bookingHistory.getRating() == -1 ? 0 : bookingHistory.getRating());

        }

        @Override
        public void onClick(View view) {
            // Only the rate button is handled; its tag holds the row position.
            if (view == tv_ratebtn) {
                goToRating((Integer) view.getTag());
            }
        }

        /**
         * Looks up the booking at tap time and hands its id to a new Rating_Frag, which is added
         * through the adapter's context; that context must be a MainActivity or the cast throws
         * ClassCastException.
         */
        public void goToRating(int position) {
            BookingHistoryRest.BookingHistory bookingHistory = list.get(position);
            Rating_Frag frag = new Rating_Frag();
            frag.setBookingId(bookingHistory.getId());
            frag.setRatingfragListner(new Rating_Frag.RatingfragListner() {
                @Override
                public void ratingGiven(String value) {
                    // Marks the booking rated in memory and rebinds, so the rate button disappears
                    // without reloading the list.
                    bookingHistory.setIs_rating(1);
                    notifyDataSetChanged();
                }
            });
            ((MainActivity) _context).addFragment(frag, true, false, 0);
        }
    }
}
