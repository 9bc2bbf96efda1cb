/*
 * Lists the user's running bookings from the local database and opens tracking for the one tapped.
 * While the dialog is shown, the RunningBookingHead service is stopped. When the dialog is
 * cancelled or dismissed, it asks the Newdashboard host to update the head service. The list
 * starts empty, and an AsyncTask loads the bookings, replaces the shared list's contents and
 * refreshes the adapter on the main thread.
 */
package com.belrevex.Dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrevex.Adapters.Runningbookingadapter;
import com.belrevex.Fragments.Cabtype;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.RunningBookingHead;
import com.belrevex.activities.MainActivity;

import rallenia.RalleniaActivites.Newdashboard;

import java.util.ArrayList;

public class RunningBookingDialog extends Dialog implements AdapterView.OnItemClickListener
{

    Context context;
    RunningBookingDialog dia;
    MyApplication myapp;
    ListView lv_runningbooking;
    Runningbookingadapter adapter;
    Cabtype cabtype;
    /**
     * Shared by the adapter and onItemClick. Only its contents change, never the reference, so the
     * adapter keeps seeing the current rows.
     */
    ArrayList<NotificationModal.NotificationModalDetail> notificationModalDetailArrayList = new ArrayList<>();
    /**
     * The context must be a Newdashboard, because updateService casts it when the dialog closes.
     */
    public RunningBookingDialog(Context cx)
    {
        super(cx);
        context = cx;
        dia = this;
        myapp = ((MyApplication) context.getApplicationContext());
    }


    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle sis)
    {
        super.onCreate(sis);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);
        final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_runningbooking, null);
        setContentView(layout);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.windowAnimations = R.style.Error_dialog_style;
        wmlp.gravity = Gravity.CENTER;
        // Width fills the screen so the booking rows get the full width.
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(
                new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        updateService();
                    }
                }
        );
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
        updateService();
            }
        });
        // the floating booking head is hidden while this list is shown
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                context.stopService(new Intent(context, RunningBookingHead.class));
            }
        });


        lv_runningbooking = (ListView) layout.findViewById(R.id.lv_runningbooking);
        lv_runningbooking.setOnItemClickListener(this);

        // The adapter is bound to the empty list first and shows rows once the background load
        // fills it.
        adapter = new Runningbookingadapter(context,notificationModalDetailArrayList);
        lv_runningbooking.setAdapter(adapter);

        // Reads the database off the main thread; the shared list is replaced and the
        // adapter is told in onPostExecute.
        new AsyncTask<Void, Void, ArrayList<NotificationModal.NotificationModalDetail>>() {
            @Override
            protected ArrayList<NotificationModal.NotificationModalDetail> doInBackground(Void... voids)
            {
                // Runs on a background thread and returns the database handler's booking list as
                // is.
                return myapp.getDatabaseHandler().getAllBookings();
            }

            @Override
            protected void onPostExecute(ArrayList<NotificationModal.NotificationModalDetail> notificationarraylist)
            {
                super.onPostExecute(notificationarraylist);
                notificationModalDetailArrayList.clear();
                // An empty result leaves the list cleared, so the dialog shows no rows.
                if (notificationarraylist.size()>0)
                {
                    notificationModalDetailArrayList.addAll(notificationarraylist);
                }
                if (adapter!=null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }.execute();

    }

    /**
     * The cast throws ClassCastException if the dialog was created with any context other than
     * Newdashboard.
     */
    private void updateService() {
        Newdashboard dashboard = (Newdashboard) context;
        dashboard.updateHeadService();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes the list that onPostExecute fills together with notifyDataSetChanged, so
        // positions match the rows shown.
        NotificationModal.NotificationModalDetail notificationModalDetail = notificationModalDetailArrayList.get(position);
        // Opens MainActivity with the booking id in the "bookingId" extra, then dismisses, which
        // runs updateService through the dismiss listener.
        Intent trackingIntent = new Intent(context, MainActivity.class);
        trackingIntent.putExtra("bookingId",notificationModalDetail.getBooking_id());
        context.startActivity(trackingIntent);
        dismiss();
    }
}
