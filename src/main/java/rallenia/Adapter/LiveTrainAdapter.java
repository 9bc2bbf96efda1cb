/*
 * Renders a train's live running status as a vertical list of stops, one row per LiveTrainModal in
 * the list passed in. Each bind reads the modal at that position for the station name, the
 * scheduled and actual times and the delay text. It colours the delay and actual-time labels by
 * whether the delay text contains "Late", and marks the first row as source and the last as
 * destination. It then picks which train marker card to show and what colour the track segment
 * gets, using the not-started flag and the arrival state strings. The "Upcoming" case also reads
 * the previous modal, so a row depends on its neighbour as well as on its own data.
 */
package rallenia.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.R;

import rallenia.modal.LiveTrainModal;

import java.util.ArrayList;

public class LiveTrainAdapter extends RecyclerView.Adapter<LiveTrainAdapter.ItemRowHolder> {

    private final Context context;
    int previousPosition = 0;
    private final RecyclerView recyclerView;
    /**
     * Only the reference is stored, so the row count and every bind read the caller's list
     * directly; changes to it show only after the caller notifies the adapter.
     */
    private final ArrayList<LiveTrainModal> liveTrainModalArrayList;

    public LiveTrainAdapter(Context context, ArrayList<LiveTrainModal> liveTrainModalArrayList, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.liveTrainModalArrayList = liveTrainModalArrayList;

    }

    /**
     * Inflates a fresh row each time it is called. Because getItemViewType returns the position,
     * every position has its own view type and so gets its own holder.
     */
    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.live_train_status, null);
        ItemRowHolder ih = new ItemRowHolder(view);

        return ih;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int position) {
        // Keeps this holder out of the recycled pool, so it is not handed to another position.
        // Together with the per-position view types, no bind has to undo visibility or colours
        // left by an earlier bind.
        holder.setIsRecyclable(false);

        holder.stationName.setText(liveTrainModalArrayList.get(position).getStationName());

        // Delay text without "Late" turns the label and the actual arrival green; text containing
        // "Late" turns them red. The test is a substring match, so "10 min Late" takes the red
        // branch and "On Time" the green one. Null delay text leaves the label and colours as
        // inflated.
        if(liveTrainModalArrayList.get(position).getArrivalLateMinute()!=null &&
                !liveTrainModalArrayList.get(position).getArrivalLateMinute().contains("Late")){
            holder.lateMinutes.setText(liveTrainModalArrayList.get(position).getArrivalLateMinute());
            holder.lateMinutes.setTextColor(context.getResources().getColor(R.color.greenText));
            holder.actualArrival.setTextColor(context.getResources().getColor(R.color.greenText));
        }
        else if(liveTrainModalArrayList.get(position).getArrivalLateMinute()!=null &&
                liveTrainModalArrayList.get(position).getArrivalLateMinute().contains("Late")){
            holder.lateMinutes.setText(liveTrainModalArrayList.get(position).getArrivalLateMinute());
            holder.lateMinutes.setTextColor(context.getResources().getColor(R.color.redText));
            holder.actualArrival.setTextColor(context.getResources().getColor(R.color.redText));

        }else if(liveTrainModalArrayList.get(position).getArrivalLateMinute()!=null &&
                liveTrainModalArrayList.get(position).getArrivalLateMinute().contains("Early")){
            holder.lateMinutes.setText(liveTrainModalArrayList.get(position).getArrivalLateMinute());
            holder.lateMinutes.setTextColor(context.getResources().getColor(R.color.greenText));
            holder.actualArrival.setTextColor(context.getResources().getColor(R.color.greenText));
        }

        // Applies the same substring colouring rule to the departure delay and the actual
        // departure label.
        if(liveTrainModalArrayList.get(position).getDepartureLateMinute()!=null &&
                !liveTrainModalArrayList.get(position).getDepartureLateMinute().contains("Late")){
            holder.departureLate.setText(liveTrainModalArrayList.get(position).getDepartureLateMinute());
            holder.departureLate.setTextColor(context.getResources().getColor(R.color.greenText));
            holder.actualDeparture.setTextColor(context.getResources().getColor(R.color.greenText));
        }
        else if(liveTrainModalArrayList.get(position).getDepartureLateMinute()!=null &&
                liveTrainModalArrayList.get(position).getDepartureLateMinute().contains("Late")){
            holder.departureLate.setText(liveTrainModalArrayList.get(position).getDepartureLateMinute());
            holder.departureLate.setTextColor(context.getResources().getColor(R.color.redText));
            holder.actualDeparture.setTextColor(context.getResources().getColor(R.color.redText));
        }else if(liveTrainModalArrayList.get(position).getDepartureLateMinute()!=null &&
                liveTrainModalArrayList.get(position).getDepartureLateMinute().contains("Early")){
            holder.departureLate.setText(liveTrainModalArrayList.get(position).getDepartureLateMinute());
            holder.departureLate.setTextColor(context.getResources().getColor(R.color.greenText));
            holder.actualDeparture.setTextColor(context.getResources().getColor(R.color.greenText));
        }



        // Times are set after the colouring, so the colours chosen above apply to these texts.
        holder.actualArrival.setText(liveTrainModalArrayList.get(position).getActualArrival());
        holder.actualDeparture.setText(liveTrainModalArrayList.get(position).getActualDeparted());
        holder.scheduleArrival.setText(liveTrainModalArrayList.get(position).getScheduleArrival());
        holder.scheduleDeparture.setText(liveTrainModalArrayList.get(position).getScheduleDeparted());
        // The first stop has no arrival and the last no departure, so their actual-time labels are
        // overwritten with fixed words. A single-stop list gets both words on its one row.
        if(position == 0){
            holder.actualArrival.setText("Source");
        }
        if(position == liveTrainModalArrayList.size()-1){
            holder.actualDeparture.setText("Destination");

        }
        // When the train has not started, only the first row shows the at-station marker. Other
        // rows keep the marker visibility from the layout, and the in-transit marker is hidden on
        // every row.
        if(liveTrainModalArrayList.get(position).getNotStarted()){
            if (position==0){
                holder.onStationTrain.setVisibility(View.VISIBLE);
            }
            holder.outStationTrain.setVisibility(View.INVISIBLE);
        }else{

            // A stop whose arrival delay text reads "Not Started" and which is not "Passed" shows
            // the train at that station. The track colour is left as inflated on this path.
            if(liveTrainModalArrayList.get(position).getArrivalLateMinute().equalsIgnoreCase("Not Started") && !liveTrainModalArrayList.get(position).getHasArrived().equalsIgnoreCase("Passed")){
                holder.onStationTrain.setVisibility(View.VISIBLE);
                holder.outStationTrain.setVisibility(View.INVISIBLE);
            }else{

                // Passed stops get a green track segment and all others red; the branches below
                // may repaint it green.
                if(liveTrainModalArrayList.get(position).getHasArrived().equalsIgnoreCase("Passed"))
                    holder.trackLine.setCardBackgroundColor(context.getResources().getColor(R.color.greenLine));
                else
                    holder.trackLine.setCardBackgroundColor(context.getResources().getColor(R.color.redLine));

                // The "Upcoming" check skips position 0 because it reads the previous stop at
                // position - 1.
                if(liveTrainModalArrayList.get(position).getHasArrived().equalsIgnoreCase("Current")){
                    // The current stop shows only the at-station marker.
                    holder.onStationTrain.setVisibility(View.VISIBLE);
                    holder.outStationTrain.setVisibility(View.INVISIBLE);
                }else if(position>0 && liveTrainModalArrayList.get(position).getHasArrived().equalsIgnoreCase("Upcoming") && liveTrainModalArrayList.get(position-1).getHasArrived().equalsIgnoreCase("Passed")){
                    holder.onStationTrain.setVisibility(View.INVISIBLE);
                    holder.outStationTrain.setVisibility(View.VISIBLE);
                    holder.trackLine.setCardBackgroundColor(context.getResources().getColor(R.color.greenLine));
                }
                else if(liveTrainModalArrayList.get(position).getScheduleDeparted().equalsIgnoreCase("Destination") && liveTrainModalArrayList.get(position).getTrainPosition().equalsIgnoreCase("passed")){
                    holder.onStationTrain.setVisibility(View.INVISIBLE);
                    holder.outStationTrain.setVisibility(View.VISIBLE);
                    holder.trackLine.setCardBackgroundColor(context.getResources().getColor(R.color.greenLine));
                }
                else{
                    // Any other stop shows neither marker.
                    holder.onStationTrain.setVisibility(View.INVISIBLE);
                    holder.outStationTrain.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return liveTrainModalArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the slot rather than the station and changes
        // meaning if the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a row view is only ever
        // matched to the same position.
        return position;
    }




    /**
     * Caches the row's marker cards, track segment and text labels so that binding does not repeat
     * findViewById lookups.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {
        CardView onStationTrain,outStationTrain,trackLine;
        TextView stationName, lateMinutes, actualArrival, scheduleArrival,
                actualDeparture, scheduleDeparture,departureLate;

        public ItemRowHolder(@NonNull View itemView) {
            super(itemView);
            onStationTrain = itemView.findViewById(R.id.onStationTrain);
            outStationTrain = itemView.findViewById(R.id.outStationTrain);
            trackLine = itemView.findViewById(R.id.trackLine);
            departureLate = itemView.findViewById(R.id.departureLate);
            stationName = itemView.findViewById(R.id.stationName);
            lateMinutes = itemView.findViewById(R.id.lateMinutes);
            actualArrival = itemView.findViewById(R.id.actualArrival);
            scheduleArrival = itemView.findViewById(R.id.scheduleArrival);
            actualDeparture = itemView.findViewById(R.id.actualDeparture);
            scheduleDeparture = itemView.findViewById(R.id.scheduleDeparture);
        }
    }
}
