/*
 * Shows a selectable list of cab options in a RecyclerView and reports the chosen one to the rest
 * of the app. onBindViewHolder fills each row from the shared CabModal list and checks only the
 * row whose index equals lastSelectedPosition. A tap on either the row layout or its radio button
 * stores the new selection, rebinds every row, and sends a local broadcast with action "cab"
 * carrying that cab's fields. The type string given at construction decides both how the price is
 * shown (contains "round") and which broadcast variant is sent (contains "outstation").
 */
package com.belrevex.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belrevex.Modals.CabModal;
import com.belrevex.R;

import java.util.ArrayList;

public class CabAdapter extends RecyclerView.Adapter<CabAdapter.ItemRowHolder> {

    private final Context context;
    /**
     * The list is held by reference; rows and click handlers read it at bind or tap time, so
     * changes to it appear only after a notify call.
     */
    private final ArrayList<CabModal> cabModalArrayList;
    /**
     * Trip kind, tested with contains(), so any value that includes "round" or "outstation"
     * selects those branches, and one value can match both.
     */
    private final String type;
    /**
     * Index of the selected row; -1 means nothing is selected, so every radio button starts
     * unchecked until the first tap.
     */
    private int lastSelectedPosition = -1;

    public CabAdapter(Context context, ArrayList<CabModal> cabModalArrayList, String type) {
        this.context = context;
        this.cabModalArrayList = cabModalArrayList;
        this.type = type;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's root parameters are applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cab_list_adapter, parent, false);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, final int i) {

        holder.cabName.setText(cabModalArrayList.get(i).getCabName());
        holder.cabPrice.setText(cabModalArrayList.get(i).getCabPrice());
        // A time of "No Driver", in any letter case, hides the time label, and GONE also removes
        // the space it would take.
        if (cabModalArrayList.get(i).getCabTime().equalsIgnoreCase("No Driver")) {
            holder.cabTime.setVisibility(View.GONE);
        } else {
            holder.cabTime.setVisibility(View.VISIBLE);
        }
        // A time of "0 min" is shown as "---"; for "No Driver" the text is still set here but the
        // label stays hidden.
        if (cabModalArrayList.get(i).getCabTime().equalsIgnoreCase("0 min")) {
            holder.cabTime.setText("---");
        } else {
            holder.cabTime.setText(cabModalArrayList.get(i).getCabTime());

        }

        // The index is stored as a tag on both clickable views; the click handlers read it back to
        // choose which model to broadcast.
        holder.relativeLayout.setTag(i);
        holder.radioButton.setTag(i);
        // Since every row is rebound after a tap, this check is what unchecks the radio button on
        // all rows but the selected one.
        holder.radioButton.setChecked(lastSelectedPosition == i);

        Log.i("Image", cabModalArrayList.get(i).getCabImage());
        // Glide loads the image from the model's image string into the row's ImageView without
        // blocking the bind.
        Glide.with(context)
                .load(cabModalArrayList.get(i).getCabImage())
                .into(holder.imageView);

        // For round trips the price text set earlier is replaced with a per-kilometre rate: a
        // currency resource "X" and rate "12" give "X 12 per KM". Otherwise the plain cab price is
        // set again.
        if (type.contains("round")) {
            holder.cabPrice.setText("" + (String.format("%s %s per KM", context.getResources().getString(R.string.currency_symbole), cabModalArrayList.get(i).getPerKmCharges())));
        } else {
            holder.cabPrice.setText(cabModalArrayList.get(i).getCabPrice());
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size directly; an empty list shows no rows.
        return cabModalArrayList.size();
    }

    /**
     * Sends only the basic selection fields for non-outstation trips; the click handlers pass the
     * cab name as the "value" extra.
     */
    private void updateintent(String value, String cabId, String cabPrice, String cabTime, String cabImage, String cabType,
                              String priceForExtraKM, String priceForExtraTime, String cabPackageId) {
        // Action "cab" is sent as a local broadcast, so only receivers in this app get the
        // selection. The receiver reads the extras by these exact key names.
        Intent intent = new Intent("cab");
        intent.putExtra("type", "cab");
        intent.putExtra("value", value);
        intent.putExtra("cabId", cabId);
        intent.putExtra("cabPrice", cabPrice);
        intent.putExtra("cabTime", cabTime);
        intent.putExtra("cabImage", cabImage);
        intent.putExtra("cabType", cabType);
        intent.putExtra("priceForExtraKM", priceForExtraKM);
        intent.putExtra("priceForExtraTime", priceForExtraTime);
        intent.putExtra("cabPackageId", cabPackageId);
        intent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends the same action and basic extras as updateintent plus the outstation fare breakdown,
     * so one receiver listening for "cab" can handle both trip kinds.
     */
    private void UpdateIntentOutstation(String value, String cabId, String cabPrice, String cabTime, String cabImage, String cabType,
                                        String priceForExtraKM, String priceForExtraTime, String cabPackageId, String driverAllowances, String distance, String tax, String totalTax,
                                        String nightCharges, String tolls, String estimatedFare, String rules,
                                        String cityId, String travelTime, String outstationId, String baseFare, String taxiFare, String perKmCharges
    ) {
        Intent intent = new Intent("cab");
        intent.putExtra("type", "cab");
        intent.putExtra("value", value);
        intent.putExtra("cabId", cabId);
        intent.putExtra("cabPrice", cabPrice);
        intent.putExtra("cabTime", cabTime);
        intent.putExtra("cabImage", cabImage);
        intent.putExtra("cabType", cabType);
        intent.putExtra("priceForExtraKM", priceForExtraKM);
        intent.putExtra("priceForExtraTime", priceForExtraTime);
        intent.putExtra("cabPackageId", cabPackageId);
        intent.putExtra("driverAllowances", driverAllowances);
        intent.putExtra("distance", distance);
        intent.putExtra("tax", tax);
        intent.putExtra("totalTax", totalTax);
        intent.putExtra("nightCharges", nightCharges);
        intent.putExtra("estimatedFare", estimatedFare);
        intent.putExtra("rules", rules);
        intent.putExtra("cityId", cityId);
        intent.putExtra("travelTime", travelTime);
        intent.putExtra("outstationId", outstationId);
        intent.putExtra("baseFare", baseFare);
        intent.putExtra("taxiFare", taxiFare);
        intent.putExtra("perKmCharges", perKmCharges);
        intent.setPackage(context.getPackageName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Holds one row's views; its two click listeners are attached once per holder, not on every
     * bind.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView cabName, cabPrice, cabTime;
        RadioButton radioButton;
        RelativeLayout relativeLayout;

        public ItemRowHolder(@NonNull View itemView) {
            super(itemView);

            radioButton = itemView.findViewById(R.id.radioButton);
            imageView = itemView.findViewById(R.id.imageView);
            cabPrice = itemView.findViewById(R.id.cabPrice);
            cabTime = itemView.findViewById(R.id.cabTime);
            cabName = itemView.findViewById(R.id.cabName);
            relativeLayout = itemView.findViewById(R.id.relativeLayout);
            // Row taps and radio-button taps run the same steps, so either one selects the cab.
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model to broadcast is found through the index tag set in
                    // onBindViewHolder.
                    int pos = (int) v.getTag();
                    lastSelectedPosition = getAdapterPosition();
                    // Rebinds every row so the previous selection's radio button is unchecked and
                    // the new one is checked.
                    notifyDataSetChanged();
                    // Outstation trips send the full fare breakdown; all other types send only the
                    // basic fields.
                    if (type.contains("outstation")) {
                        UpdateIntentOutstation(cabModalArrayList.get(pos).getCabName(), cabModalArrayList.get(pos).getCabId(), cabModalArrayList.get(pos).getCabPrice(),
                                cabModalArrayList.get(pos).getCabTime(), cabModalArrayList.get(pos).getCabImage(), cabModalArrayList.get(pos).getCabType(),
                                cabModalArrayList.get(pos).getPriceForExtraKM(), cabModalArrayList.get(pos).getPriceForExtraTime(), cabModalArrayList.get(pos).getCabPackageId(),
                                cabModalArrayList.get(pos).getDriverAllowances(), cabModalArrayList.get(pos).getDistance(), cabModalArrayList.get(pos).getTax(), cabModalArrayList.get(pos).getTotalTax(),
                                cabModalArrayList.get(pos).getNightCharges(), cabModalArrayList.get(pos).getTotalTax(), cabModalArrayList.get(pos).getEstimatedFare(),
                                cabModalArrayList.get(pos).getRules(), cabModalArrayList.get(pos).getCityId(), cabModalArrayList.get(pos).getTravelTime(), cabModalArrayList.get(pos).getOutstationId(),
                                cabModalArrayList.get(pos).getBaseFare(), cabModalArrayList.get(pos).getTaxiFare(), cabModalArrayList.get(pos).getPerKmCharges());
                    } else {
                        updateintent(cabModalArrayList.get(pos).getCabName(), cabModalArrayList.get(pos).getCabId(),
                                cabModalArrayList.get(pos).getCabPrice(), cabModalArrayList.get(pos).getCabTime(),
                                cabModalArrayList.get(pos).getCabImage(), cabModalArrayList.get(pos).getCabType(),
                                cabModalArrayList.get(pos).getPriceForExtraKM(), cabModalArrayList.get(pos).getPriceForExtraTime(),
                                cabModalArrayList.get(pos).getCabPackageId());
                    }
                }
            });

            // Same handling as the row tap, so tapping the radio button directly gives the same
            // selection and broadcast.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    lastSelectedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                    if (type.contains("outstation")) {
                        UpdateIntentOutstation(cabModalArrayList.get(pos).getCabName(), cabModalArrayList.get(pos).getCabId(), cabModalArrayList.get(pos).getCabPrice(),
                                cabModalArrayList.get(pos).getCabTime(), cabModalArrayList.get(pos).getCabImage(), cabModalArrayList.get(pos).getCabType(),
                                cabModalArrayList.get(pos).getPriceForExtraKM(), cabModalArrayList.get(pos).getPriceForExtraTime(), cabModalArrayList.get(pos).getCabPackageId(),
                                cabModalArrayList.get(pos).getDriverAllowances(), cabModalArrayList.get(pos).getDistance(), cabModalArrayList.get(pos).getTax(), cabModalArrayList.get(pos).getTotalTax(),
                                cabModalArrayList.get(pos).getNightCharges(), cabModalArrayList.get(pos).getTotalTax(), cabModalArrayList.get(pos).getEstimatedFare(),
                                cabModalArrayList.get(pos).getRules(), cabModalArrayList.get(pos).getCityId(), cabModalArrayList.get(pos).getTravelTime(), cabModalArrayList.get(pos).getOutstationId(),
                                cabModalArrayList.get(pos).getBaseFare(), cabModalArrayList.get(pos).getTaxiFare(), cabModalArrayList.get(pos).getPerKmCharges());
                    } else {
                        updateintent(cabModalArrayList.get(pos).getCabName(), cabModalArrayList.get(pos).getCabId(),
                                cabModalArrayList.get(pos).getCabPrice(), cabModalArrayList.get(pos).getCabTime(),
                                cabModalArrayList.get(pos).getCabImage(), cabModalArrayList.get(pos).getCabType(),
                                cabModalArrayList.get(pos).getPriceForExtraKM(), cabModalArrayList.get(pos).getPriceForExtraTime(),
                                cabModalArrayList.get(pos).getCabPackageId());
                    }

                }
            });

        }
    }
}
