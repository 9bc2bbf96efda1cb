/*
 * Binds booking history rows for a list, reusing row views through a holder stored in each view's
 * tag. Each getView fills the text labels from the model at that position, hides the name fields
 * for wheelchair bookings and shows one status section chosen by "from". When the click condition
 * holds, it makes linearLayout2 open the booking detail screen. The position is stored as that
 * layout's tag, so the listener reads the row it belongs to when tapped.
 */
package rallenia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevex.R;

import rallenia.RalleniaActivites.RalleniaBooked;
import rallenia.modal.BookingHistoryModels;

import java.util.ArrayList;

/**
 * Shows booking rows. The "from" value picks which status section is visible, and "type"
 * (wheelchair or rallenia) hides the rallenia name fields and controls whether a row is clickable.
 */
public class UpcomingAdapter extends ArrayAdapter {
    /**
     * The same list is passed to the superclass, so ArrayAdapter's count and this field read one
     * list.
     */
    private ArrayList<BookingHistoryModels> dataSet;
    Context mContext;
    /**
     * Fixed per adapter; it chooses the status section for every row and is passed on to the
     * detail screen.
     */
    private final String from;
    String type;

    public UpcomingAdapter(Context mContext, ArrayList<BookingHistoryModels> model, String from, String type) {
        super(mContext, R.layout.upcoming_adapter, model);
        this.mContext = mContext;
        dataSet = model;
        this.from = from;
        this.type = type;
    }

    /**
     * Holds the row's views; stored as the row view's tag and fetched on reuse instead of
     * repeating findViewById.
     */
    private static class ViewHolder {
        TextView txtName, colons, pnrNumber, dateTime, Time, tv_bookingid, cooliecall, coach,
                amount, cash, callcoolie;
        TextView berth;
        LinearLayout paymentPending, linearLayout2, ll_accepted, ll_completed, ll_ongoing, ll_cash;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View result;
        // A null convertView means there is no row to reuse. A row is then inflated against the
        // parent for its layout params but not attached, and its holder is saved in the tag.
        // Otherwise the holder from the earlier inflate is fetched.
        if (convertView == null) {

            viewHolder = new UpcomingAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.upcoming_adapter, parent, false);
            viewHolder.txtName = convertView.findViewById(R.id.ralleniaName);
            viewHolder.colons = convertView.findViewById(R.id.colons);
            viewHolder.pnrNumber = convertView.findViewById(R.id.pnrNumber);
            viewHolder.dateTime = convertView.findViewById(R.id.dateTime);
            viewHolder.Time = convertView.findViewById(R.id.Time);
            viewHolder.tv_bookingid = convertView.findViewById(R.id.tv_bookingid);
            viewHolder.cooliecall = convertView.findViewById(R.id.cooliecall);
            viewHolder.amount = convertView.findViewById(R.id.amount);
            viewHolder.cash = convertView.findViewById(R.id.cash);
            viewHolder.paymentPending = convertView.findViewById(R.id.paymentPending);
            viewHolder.linearLayout2 = convertView.findViewById(R.id.linearLayout2);
            viewHolder.ll_accepted = convertView.findViewById(R.id.ll_accepted);
            viewHolder.ll_completed = convertView.findViewById(R.id.ll_completed);
            viewHolder.ll_ongoing = convertView.findViewById(R.id.ll_ongoing);
            viewHolder.ll_cash = convertView.findViewById(R.id.ll_cash);
            viewHolder.coach = convertView.findViewById(R.id.coach);
            viewHolder.callcoolie = convertView.findViewById(R.id.callcoolie);
            viewHolder.berth = convertView.findViewById(R.id.berth);
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UpcomingAdapter.ViewHolder) convertView.getTag();
            result = convertView;
        }
        viewHolder.txtName.setText(dataSet.get(position).getRalleniaName());
        // Places the estimated price after a fixed prefix and adds one trailing space.
        viewHolder.amount.setText(String.format("\u20B9 %s ", dataSet.get(position).getEstimatedPrice()));
        viewHolder.cash.setText(String.format(dataSet.get(position).getPaymentType()));
        viewHolder.dateTime.setText(String.format(dataSet.get(position).getDate()));
        viewHolder.Time.setText(String.format(dataSet.get(position).getBookingTime()));
        viewHolder.pnrNumber.setText(dataSet.get(position).getTrainname());
        viewHolder.tv_bookingid.setText(dataSet.get(position).getBookingId());
        viewHolder.coach.setText(dataSet.get(position).getCoach());
        viewHolder.berth.setText(dataSet.get(position).getBerth());
        // Hidden views are never shown again on any path. Because type is fixed for the adapter, a
        // reused row is already in the same state.
        if (type.equalsIgnoreCase("wheelchair")) {
            viewHolder.cooliecall.setVisibility(View.GONE);
            viewHolder.callcoolie.setVisibility(View.GONE);
            viewHolder.colons.setVisibility(View.GONE);
            viewHolder.txtName.setVisibility(View.GONE);
        }
        viewHolder.callcoolie.setText(dataSet.get(position).getCallcoolie());
        // Stores this row's position on the clickable layout on each bind, so a reused row view
        // opens the booking it now shows.
        viewHolder.linearLayout2.setTag(position);
        // "Accepted" shows only the accepted section. paymentPending is set only in the Completed
        // branch, so elsewhere it keeps its inflated visibility.
        if (from.equalsIgnoreCase("Accepted")) {
            viewHolder.ll_accepted.setTag(0);
            viewHolder.ll_accepted.setVisibility(View.VISIBLE);
            viewHolder.ll_completed.setVisibility(View.GONE);
            viewHolder.ll_ongoing.setVisibility(View.GONE);
            viewHolder.ll_cash.setVisibility(View.GONE);
        } else if (from.equalsIgnoreCase("Completed")) {
            viewHolder.ll_completed.setTag(1);
            // Payment status "0" shows the pending section in place of the completed one; any
            // other value shows the completed section.
            if (dataSet.get(position).getPaymentStatus().equalsIgnoreCase("0")) {
                viewHolder.paymentPending.setVisibility(View.VISIBLE);
                viewHolder.ll_completed.setVisibility(View.GONE);
            } else {
                viewHolder.paymentPending.setVisibility(View.GONE);
                viewHolder.ll_completed.setVisibility(View.VISIBLE);
            }
            viewHolder.ll_accepted.setVisibility(View.GONE);
            viewHolder.ll_ongoing.setVisibility(View.GONE);
            viewHolder.ll_cash.setVisibility(View.GONE);
        } else {
            // Any other from value, including "running", shows the ongoing section together with
            // the cash section.
            viewHolder.ll_ongoing.setTag(2);
            viewHolder.ll_ongoing.setVisibility(View.VISIBLE);
            viewHolder.ll_accepted.setVisibility(View.GONE);
            viewHolder.ll_completed.setVisibility(View.GONE);
            viewHolder.ll_cash.setVisibility(View.VISIBLE);
        }

        // Taken together, this condition is true only when "from" is not "running" and "type" is
        // "rallenia"; the first part adds nothing. The listener is never cleared, though with a
        // fixed "from" and "type" every row gets the same result.
        if ((from.equalsIgnoreCase("running") || !type.equalsIgnoreCase("wheelchair"))
                && !from.equalsIgnoreCase("running") && type.equalsIgnoreCase("rallenia")) {
            viewHolder.linearLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position stored on the view rather than a captured one, then opens
                    // the detail screen with that booking's id and this adapter's from value.
                    int getPosition = (int) v.getTag();
                    Intent i = new Intent(mContext, RalleniaBooked.class);
                    i.putExtra("bookingId", dataSet.get(getPosition).getBookingId());
                    i.putExtra("from", from);
                    mContext.startActivity(i);
                }
            });
        }

        return result;
    }

}
