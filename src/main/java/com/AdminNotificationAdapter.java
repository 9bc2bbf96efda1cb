/*
 * Binds AdminNotificationModal rows to message, date and time text views, and opens a dialog with
 * the full message when a message is tapped. The adapter keeps the caller's list by reference, so
 * getItemCount and the click handler always read the list's current contents.
 */
package com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrevex.R;

import java.util.ArrayList;

public class AdminNotificationAdapter extends RecyclerView.Adapter<AdminNotificationAdapter.ItemRowHolder>{
    private final ArrayList<AdminNotificationModal> adminNotificationModalArrayList;
    private final Context context;

    public AdminNotificationAdapter(Context context, ArrayList<AdminNotificationModal> adminNotificationModalArrayList) {
        this.context = context;
        this.adminNotificationModalArrayList = adminNotificationModalArrayList;
    }

    @NonNull
    @Override
    public ItemRowHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater li = LayoutInflater.from(viewGroup.getContext());
        // With a null parent, the layout_* attributes on the row layout's root are not applied;
        // RecyclerView gives the row its default layout params instead.
        View view = li.inflate(R.layout.admin_notification_adapter, null);
        return new ItemRowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemRowHolder holder, int position) {
        AdminNotificationModal adminNotificationModal = adminNotificationModalArrayList.get(position);
        holder.message.setText(adminNotificationModal.getMessage());
        holder.date.setText(adminNotificationModal.getDate());
        holder.time.setText(adminNotificationModal.getTime());
        // position is read back by the click listener to show the full message
        holder.message.setTag(position);
    }

    @Override
    public int getItemCount() {
        return adminNotificationModalArrayList.size();
    }

    public class ItemRowHolder extends RecyclerView.ViewHolder {
        TextView message, date, time;

        public ItemRowHolder(@NonNull View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.message);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);

            // The listener is attached once per holder, not on each bind. It finds its row through
            // the tag, so it shows the message at whichever position the holder was last bound to.
            message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Notification Message");
                    // The Integer cast depends on onBindViewHolder having set the tag before any
                    // tap.
                    builder.setMessage(adminNotificationModalArrayList.get((Integer) v.getTag()).getMessage());
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create();
                    builder.show();
                }
            });
        }
    }
}
