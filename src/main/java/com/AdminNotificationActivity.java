/*
 * Shows the signed-in user's notifications on a screen of its own. onCreate wires the views, opens
 * a progress dialog and calls getAllNotifications, which posts the user id to the notification
 * endpoint through PostMethod. The response callback closes both dialogs, rebuilds
 * adminNotificationModalArrayList from the JSON and hands it to a new AdminNotificationAdapter on
 * the RecyclerView. Tapping notificationLayout sends the same request again, and the menu button
 * closes the screen.
 */
package com;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import volley.PostMethod;
import volley.ResponseData;
import volley.VerticalSpaceItemDecoration;

public class AdminNotificationActivity extends AppCompatActivity {
    ImageView iv_menubtn;
    RelativeLayout toolbar , notificationLayout;
    Context context;
    RestClient restClient;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    Ridermodal.UserDetail userDetail;

    /**
     * The adapter holds this list by reference. It is cleared before each successful response is
     * parsed, so a repeat request replaces the rows rather than appending to them.
     */
    ArrayList<AdminNotificationModal> adminNotificationModalArrayList = new ArrayList<>();
    AdminNotificationAdapter adminNotificationAdapter;

    /**
     * format5 reads the date half of "created" as year-month-day, and format writes it back with a
     * short month name first and the year last.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format5 = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format= new SimpleDateFormat("MMM dd, yyyy");

    /**
     * timeFormat1 reads the time half and timeFormat2 rewrites it in 12-hour form without seconds;
     * for example 09:05:30 parses with no AM/PM marker and comes out as 09:05 AM.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat1 = new SimpleDateFormat("HH:mm:ss");

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat2 = new SimpleDateFormat("hh:mm a");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_admin_notification);
        context = this;

        notificationLayout = findViewById(R.id.notificationLayout);
        toolbar = findViewById(R.id.toolbar);
        iv_menubtn = findViewById(R.id.iv_menubtn);

        restClient = new RestClient(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing...");
        // This dialog is dismissed only in the request callbacks. It is separate from the one
        // RestClient shows inside getAllNotifications.
        progressDialog.show();
        // Must be loaded before getAllNotifications below, which reads getUserid from it.
        userDetail = AppPrefs.getuserDetail(this);

        toolbar.setVisibility(View.VISIBLE);
        iv_menubtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAllNotifications();
            }
        });
        // The list is configured before the first request so that the adapter set in the callback
        // lands on a ready RecyclerView.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(10));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        getAllNotifications();
    }

    private void getAllNotifications() {
        restClient.showProgDialog(context.getResources().getString(R.string.wait));
        final Map<String, String> params = new HashMap<>();
        // type and lan are fixed values; only user_id varies per user.
        params.put("type", "R");
        params.put("lan", "en");
        params.put("user_id", String.valueOf(userDetail.getUserid()));

        final PostMethod postMethod = new PostMethod(ApiUrls.notificationDetail, params, context);
        postMethod.startPostMethod(new ResponseData() {
            @Override
            public void response(String response) {
                // Both dialogs close before parsing, so they go away even when the parse below
                // throws.
                progressDialog.dismiss();
                restClient.hideProgDialog();
                Log.e("getChat resp", response);
                try {
                    JSONObject main = new JSONObject(response);
                    // optBoolean gives false when "error" is absent, so such a response counts as
                    // success. When it is true, the list and the current adapter are left as they
                    // were.
                    if (!main.optBoolean("error")) {
                        adminNotificationModalArrayList.clear();
                        JSONArray array = main.optJSONArray("data");
                        // If "data" is missing, array is null and the call throws; the catch below
                        // logs it.
                        for (int i=0;i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            AdminNotificationModal adminNotificationModal = new AdminNotificationModal();
                            adminNotificationModal.setMessage(object.optString("notification"));

                            // "created" holds the date and the time separated by a space
                            String[] values = object.optString("created").split(" ");
                            adminNotificationModal.setDate(format.format(format5.parse(values[0])));
                            adminNotificationModal.setTime(timeFormat2.format(timeFormat1.parse(values[1])));
                            adminNotificationModalArrayList.add(adminNotificationModal);
                        }
                        // A fresh adapter is built for every successful response instead of
                        // notifying the old one.
                        adminNotificationAdapter = new AdminNotificationAdapter(context, adminNotificationModalArrayList);
                        recyclerView.setAdapter(adminNotificationAdapter);
                    }
                } catch (Exception e) {
                    // A malformed entry, such as a "created" value with no space, stops the loop
                    // here, and no adapter is set from this response.
                    e.printStackTrace();
                    if (recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void error(VolleyError error) {
                // Network failures are logged and both dialogs are closed.
                progressDialog.dismiss();
                restClient.hideProgDialog();
                error.printStackTrace();
            }
        });
    }
}
