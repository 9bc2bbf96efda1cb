/*
 * Lists packages as radio buttons in a RecyclerView and keeps one checked across all rows. A click
 * stores the row's adapter position and rebinds every row, so only that row stays checked. It then
 * sends a local broadcast with action "packages" that carries the chosen package's name, id, code,
 * rules and details.
 */
package com.belrevex.Adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.belrevex.Modals.PackagesModal;
import com.belrevex.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class PackagesAdapter extends RecyclerView.Adapter<PackagesAdapter.ItemRowHolder> {

    private final Context context;
    private final ArrayList<PackagesModal> packagesModalArrayList;
    /**
     * Adapter position of the checked package. A value of -1 means none is checked, so every row
     * binds unchecked until the first click.
     */
    private int lastSelectedPosition = -1;

    public PackagesAdapter(Context context, ArrayList<PackagesModal> packagesModalArrayList) {
        this.context = context;
        this.packagesModalArrayList = packagesModalArrayList;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.package_list_adapter, viewGroup, false);
        return new ItemRowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder itemRowHolder, int i) {
        itemRowHolder.packageName.setText(packagesModalArrayList.get(i).getPackageName());
        // The tag carries the row index to the click listener, which reads the package fields for
        // the broadcast from it.
        itemRowHolder.packageName.setTag(i);
        itemRowHolder.packageName.setChecked(lastSelectedPosition == i);
    }

    @Override
    public int getItemCount() {
        return packagesModalArrayList.size();
    }

    /**
     * Both JSON arrays are sent as their string form, because the intent carries them as strings.
     * Rules and details must be non-null or toString throws.
     */
    private void updateintent(String code,String packageId,String packageCode,JSONArray rules,JSONArray details){
        Intent intent = new Intent("packages");
        intent.putExtra("type", "packages");
        intent.putExtra("value", code);
        intent.putExtra("packageId", packageId);
        intent.putExtra("packageCode", packageCode);
        intent.putExtra("rules", rules.toString());
        intent.putExtra("details", details.toString());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        RadioButton packageName;

        public ItemRowHolder(@NonNull View itemView) {
            super(itemView);
            packageName = (RadioButton) itemView.findViewById(R.id.packageName);
            packageName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    // The position is stored before notifyDataSetChanged, so the rebind unchecks
                    // the earlier row and checks this one. For example, moving from row 0 to row 2
                    // leaves only row 2 checked.
                    lastSelectedPosition =   getAdapterPosition();
                    notifyDataSetChanged();

                    updateintent(packageName.getText().toString(),packagesModalArrayList.get(position).getPackageId(),packagesModalArrayList.get(position).getPackageCode(),packagesModalArrayList.get(position).getRules(),packagesModalArrayList.get(position).getDetails());

                }
            });
        }
    }
}
