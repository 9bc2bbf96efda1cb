/*
 * Fragment form of the notification list. It sends the same request and does the same parsing as
 * the activity, and adds a noNotification panel shown when the server reports an error.
 * onCreateView builds the view only once and keeps it in v, so setup and the single request run
 * once per fragment instance. findViews must run before getAllNotifications, because the response
 * callback uses restClient, noNotification and recyclerView, which findViews assigns.
 */
package com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.belrevex.Adapters.PromotionAdapter;
import com.belrevex.Modals.PromotionmodalRest;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.LeftmenuHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import volley.PostMethod;
import volley.ResponseData;
import volley.VerticalSpaceItemDecoration;

    public class AdminNotificationFrag extends Fragment implements View.OnClickListener {
    /**
     * Cached root view. While it is non-null, onCreateView returns it without inflating again or
     * sending another request.
     */
    View v;
    Context context;
    RestClient restClient;
    ProgressDialog progressDialog;
    LeftmenuHandler leftmenuHandler;
    LinearLayout noNotification;
    CardView viewDashboard;
    RecyclerView recyclerView;
    PromotionAdapter adapter;
    ArrayList<PromotionmodalRest.Promotionmodal> promotionmodalArrayList = new ArrayList<>();
    Ridermodal.UserDetail userDetail;

    /**
     * Rows are appended on each successful response. getAllNotifications is called only from the
     * one-time setup in onCreateView.
     */
    ArrayList<AdminNotificationModal> adminNotificationModalArrayList = new ArrayList<>();
    AdminNotificationAdapter adminNotificationAdapter;

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format5 = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format= new SimpleDateFormat("MMM dd, yyyy");

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat1 = new SimpleDateFormat("HH:mm:ss");

    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat2 = new SimpleDateFormat("hh:mm a");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(v==null ){
             v = inflater.inflate(R.layout.fragment_admin_notification, container, false);
            // The host activity serves as the context. viewDashboard's listener casts it back to
            // Activity to finish it.
            context = getActivity();
            userDetail = AppPrefs.getuserDetail(context);
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Processing...");
            // Dismissed in the request callbacks below (response and error).
            progressDialog.show();
            findViews();
            getAllNotifications();
        }
        return v;
    }

    public void findViews() {
        // restClient is created here and not in onCreateView, which is why findViews has to come
        // before getAllNotifications.
        restClient = new RestClient(getActivity());
        noNotification = v.findViewById(R.id.noNotification);
        viewDashboard = v.findViewById(R.id.viewDashboard);
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration(10));
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The dashboard card starts hidden; its click handler below finishes the host activity.
        viewDashboard.setVisibility(View.GONE);
        viewDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    private void getAllNotifications() {
        // getActivity is non-null here because the call is made from onCreateView while the
        // fragment is attached.
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        final Map<String, String> params = new HashMap<>();
        params.put("type", "R");
        params.put("lan", "en");
        params.put("user_id", String.valueOf(userDetail.getUserid()));

        final PostMethod postMethod = new PostMethod(ApiUrls.notificationDetail, params, context);
        postMethod.startPostMethod(new ResponseData() {
            @Override
            public void response(String response) {
                progressDialog.dismiss();
                restClient.hideProgDialog();
                Log.e("getChat resp", response);
                try {
                    JSONObject main = new JSONObject(response);
                    // A missing "error" key also counts as success here, because optBoolean
                    // returns false. The list is made visible before parsing starts.
                    if (!main.optBoolean("error")) {

                        noNotification.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        JSONArray array = main.optJSONArray("data");
                        // A null "data" array throws here, and the catch below logs it.
                        for (int i=0;i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            AdminNotificationModal adminNotificationModal = new AdminNotificationModal();
                            adminNotificationModal.setMessage(object.optString("notification"));

                            // "created" holds the date and the time separated by a space
                            String[] values = object.optString("created").split(" ");
                            adminNotificationModal.setDate(format.format(format5.parse(values[0])));
                            // The time is rewritten in 12-hour form; for example 09:05:30 becomes
                            // 09:05 AM.
                            adminNotificationModal.setTime(timeFormat2.format(timeFormat1.parse(values[1])));
                            adminNotificationModalArrayList.add(adminNotificationModal);
                        }
                        adminNotificationAdapter = new AdminNotificationAdapter(context, adminNotificationModalArrayList);
                        recyclerView.setAdapter(adminNotificationAdapter);
                    }
                    else {
                        // On an error response, the empty-state panel replaces the list.
                        noNotification.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // By the time a parse failure lands here, no adapter has been set, so the
                    // empty-state panel replaces the list.
                    noNotification.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                // Request failures are logged and the progress dialogs closed; the views keep their current state.
                progressDialog.dismiss();
                restClient.hideProgDialog();
                error.printStackTrace();
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
