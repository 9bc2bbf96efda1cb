/*
 * Shows vehicle types in a RecyclerView, each row with a charge text and an image picked by the
 * item's checked flag. Tapping a row saves its id and name to the default SharedPreferences, calls
 * the MapHandler's selectedCabs, sends a local "selectedCab" broadcast, then marks only the tapped
 * item checked and redraws all rows. The adapter keeps and changes the list it was given, so the
 * caller's list reflects the selection.
 */
package com.belrevex.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrevex.Modals.VechileModalFull;
import com.belrevex.R;
import com.belrevex.Utilities.MapHandler;

import java.util.ArrayList;

public class VehicleTypeAdapter extends RecyclerView.Adapter<VehicleTypeAdapter.RowHolder> {

    private final Context context;
    /**
     * Not copied; the click handler rewrites each item's checked flag in place.
     */
    private final ArrayList<VechileModalFull.Vechilemodal> vechilemodalArrayList;
    SharedPreferences sharedPreferences;
    MapHandler mapHandler;

    public VehicleTypeAdapter(Context c, ArrayList<VechileModalFull.Vechilemodal> list, MapHandler mapHandler1) {
        this.context = c;
        this.vechilemodalArrayList = list;
        this.mapHandler=mapHandler1;
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // With a null parent, the layout_* attributes on the row layout's root view are not
        // applied.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vehicle_adapter, null);
        return new RowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder viewHolder, int i) {

        // The values "0 min" and "No driver" (any case) show as "---"; any other charge text is
        // shown as it is.
        if (vechilemodalArrayList.get(i).getCharge().equalsIgnoreCase("0 min") || vechilemodalArrayList.get(i).getCharge().equalsIgnoreCase("No driver")){
            viewHolder.time.setText("---");
        }else{
            viewHolder.time.setText(vechilemodalArrayList.get(i).getCharge());
        }

        // A null or "false" flag loads the white image; any other value, such as "true", loads the
        // dark one.
        if(vechilemodalArrayList.get(i).getChecked()==null||vechilemodalArrayList.get(i).getChecked().equalsIgnoreCase("false")){
            Glide.with(context).load(vechilemodalArrayList.get(i).getImage_white()).into(viewHolder.imageView);
        }else{
            Glide.with(context).load(vechilemodalArrayList.get(i).getImage_dark()).into(viewHolder.imageView);
        }
        // The position is kept on the clickable layout so the one listener made in RowHolder knows
        // which item was tapped; each rebind updates it.
        viewHolder.linearLayout.setTag(i);
    }

    @Override
    public int getItemCount() {
        return vechilemodalArrayList.size();
    }

    public class RowHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView time;
        LinearLayout linearLayout;

        public RowHolder(@NonNull final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            time = (TextView) itemView.findViewById(R.id.time);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a tag other than -1 is treated as a position.
                    if (-1 != (int) v.getTag()) {
                        int position = (int) v.getTag();

                        // apply() writes to disk in the background, but later reads of the same
                        // preferences see the new values at once.
                        SharedPreferences.Editor editor=sharedPreferences.edit();
                        editor.putString("vehicleId",vechilemodalArrayList.get(position).getId());
                        editor.putString("vehicleName",vechilemodalArrayList.get(position).getName());
                        editor.apply();

                        mapHandler.selectedCabs();

                        // Darkens the tapped row right away, before the full redraw below.
                        Glide.with(context).load(vechilemodalArrayList.get(position).getImage_dark()).into(imageView);
                        updateintent();
                        // With three items and position 1 tapped, the flags become "false",
                        // "true", "false".
                        for (int i = 0; i < vechilemodalArrayList.size(); i++) {
                            if (position != i) {
                                vechilemodalArrayList.get(i).setChecked("false");
                            } else {
                                vechilemodalArrayList.get(i).setChecked("true");
                            }
                        }
                        // Rebinds every row so the earlier selection switches back to the white
                        // image.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Only receivers registered with LocalBroadcastManager in this process get the "selectedCab"
     * action with code "cab".
     */
    private void updateintent() {
        Intent intent = new Intent("selectedCab");
        intent.putExtra("code", "cab");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
