/*
 * Lists recently searched trains and opens the live status screen for the train that is tapped.
 * The current date is formatted once at construction, in a display form and a year-month-day form.
 * Both forms are sent with the tapped row's train number and name, so every tap asks for the
 * status on the day the adapter was built.
 */
package rallenia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.R;

import rallenia.RalleniaActivites.LiveTrainStatus;
import rallenia.modal.RecentSearchModal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecentSearchAdapter extends RecyclerView.Adapter<RecentSearchAdapter.ItemRowHolder> {
    private final Context context;
    private final ArrayList<RecentSearchModal> recentSearchModalArrayList;
    /**
     * Both are set in the constructor from one Date, so they always describe the same day. They
     * use SimpleDateFormat's default locale and time zone.
     */
    String showDate, today;

    public RecentSearchAdapter(Context context, ArrayList<RecentSearchModal> recentSearchModalArrayList) {
        this.context = context;
        this.recentSearchModalArrayList = recentSearchModalArrayList;
        SimpleDateFormat inputSdf = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat inputSdf1 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        today = inputSdf1.format(date);
        showDate = inputSdf.format(date);
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_search_adapter, null);
        ItemRowHolder ih = new ItemRowHolder(view);

        return ih;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int position) {
        // One label carries the combined name and number and also acts as the tap target.
        holder.trainName.setText(recentSearchModalArrayList.get(position).getTrainNameNumber());
        // A new listener is set on each bind. It captures this bind's position and reads the list
        // only when tapped, so it sends whatever the list holds at that index at tap time.
        holder.trainName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent liveTrainStatus = new Intent(context, LiveTrainStatus.class);
                liveTrainStatus.putExtra("trainNumber", recentSearchModalArrayList.get(position).getTrainNumber());
                liveTrainStatus.putExtra("trainName", recentSearchModalArrayList.get(position).getTrainName());
                liveTrainStatus.putExtra("showDate", showDate);
                liveTrainStatus.putExtra("selectedDate", today);
                context.startActivity(liveTrainStatus);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recentSearchModalArrayList.size();
    }

    /**
     * Holds the single train label that is both shown and clickable.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView trainName;

        public ItemRowHolder(@NonNull View itemView) {
            super(itemView);
            trainName = itemView.findViewById(R.id.trainName);
        }
    }
}
