/*
 * Loads the user's completed wheelchair bookings from the server and lists them, or shows the
 * empty-state text instead. onCreateView shows a progress dialog and starts getBookings, and
 * onResume and the tab becoming visible start it again. Each request posts the status, type,
 * language and user id. Its reply, a JSON array, is parsed into BookingHistoryModels that refill
 * the shared list, and then a new UpcomingAdapter is set. The request is tagged with this fragment
 * so that onDestroyView can cancel any request still in flight.
 */
package com.Elnolix.wheelfragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;
import com.facebook.FacebookSdk;

import rallenia.Adapter.UpcomingAdapter;
import rallenia.modal.BookingHistoryModels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import volley.PostMethod;

/**
 * Tab 1 of the wheelchair bookings pager: the user's completed wheelchair bookings (status "2"),
 * rendered by UpcomingAdapter in "Completed" mode, which shows a pending payment from
 * payment_status "0". The twin of WheelchairUpcomingBookings.
 */
public class WheelchairCompletedBookings extends Fragment {
    ProgressDialog progressDialog;
    Ridermodal.UserDetail userDetail;
    TextView noBookings;
    ListView list;
    SharedPreferences sharedPreferences;

    /**
     * Reused across requests: a non-empty reply clears and refills it, while an empty or
     * unparseable reply leaves the old rows in place and only hides the list.
     */
    ArrayList<BookingHistoryModels> bookingHistoryModelsArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userDetail= AppPrefs.getuserDetail(getActivity());
        View view =inflater.inflate(R.layout.rallenia_upcoming_bookings,container,false);
        list = (ListView) view.findViewById(R.id.list);
        // Read in getParams for the language sent with each request.
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        noBookings = (TextView) view.findViewById(R.id.noBookings);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Processing...");
        // The dialog is shown only here; refreshes started from onResume run without it, although
        // their replies still call dismiss.
        progressDialog.show();
        getBookings();
        return view;
    }

    private void getBookings() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.wheelchairBookinghistorylist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog goes away whatever the reply holds.
                progressDialog.dismiss();
                Log.e("completed response",response);

                try {
                    // The body must be a JSON array. An object or any other text throws and lands
                    // in the catch, which shows the empty state just as an empty array does.
                    JSONArray jsonArray = new JSONArray(response);
                    if(jsonArray.length()>0)
                    {
                        bookingHistoryModelsArrayList.clear();
                        noBookings.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);

                        // Each element becomes one model. Every field is read with optString, so a
                        // missing key does not throw.
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BookingHistoryModels bookingHistoryModels = new BookingHistoryModels();
                            bookingHistoryModels.setRalleniaName(jsonObject.optString("rallenia_name"));
                            bookingHistoryModels.setRalleniaId(jsonObject.optString("rallenia_id"));
                            bookingHistoryModels.setTrainname(jsonObject.optString("train_name_number"));
                            bookingHistoryModels.setBags(jsonObject.optString("no_of_bags"));
                            String date = jsonObject.optString("booking_date");
                            // Keeps the text before the first space, so a booking_date sent as a
                            // date and a time keeps only the date; a value with no space is kept
                            // whole.
                            String mydate = date.split(" ")[0];
                            bookingHistoryModels.setDate(mydate);
                            bookingHistoryModels.setEstimatedPrice(jsonObject.optString("estimated_price"));
                            bookingHistoryModels.setStation(jsonObject.optString("station_name"));
                            bookingHistoryModels.setActualPrice(jsonObject.optString("actual_price"));
                            bookingHistoryModels.setBookingTime(jsonObject.optString("booking_time"));
                            bookingHistoryModels.setPaymentType(jsonObject.optString("payment_type"));
                            bookingHistoryModels.setBookingId(jsonObject.optString("id"));
                            bookingHistoryModels.setCoach(jsonObject.optString("coach"));
                            bookingHistoryModels.setCallcoolie(jsonObject.optString("rallenia_phone"));
                            bookingHistoryModels.setBerth(jsonObject.optString("berth"));
                            bookingHistoryModels.setPaymentStatus(jsonObject.optString("payment_status"));
                            bookingHistoryModelsArrayList.add(bookingHistoryModels);
                        }

                        // A fresh adapter over the same list is set on every non-empty reply.
                        UpcomingAdapter upcomingAdapter = new UpcomingAdapter(getActivity(),
                                bookingHistoryModelsArrayList,"Completed","wheelchair");
                        list.setAdapter(upcomingAdapter);
                    }
                    else
                    {
                        noBookings.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    noBookings.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                if (error instanceof NetworkError) {
                    String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    String message= "The server could not be found. Please try again after some time!!";
                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.parsingerror);
                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.connectiontimeout);
                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so the language and user
                // id are read at send time rather than when the request is created.
                Map<String,String> params = new HashMap<>();
                params.put("status","2");
                params.put("type","user");
                params.put("lan",sharedPreferences.getString("language",""));
                // userDetail is loaded from AppPrefs in onCreateView, before any request is sent.
                params.put("user_id",String.valueOf(userDetail.getUserid()));
                Log.e("completed param",String.valueOf(params));
                return params;
            }
        };

        // cancelAll in onDestroyView matches this tag, so only this fragment's requests are
        // cancelled.
        stringRequest.setTag(this);
        PostMethod.getRequestQueue(FacebookSdk.getApplicationContext()).add(stringRequest);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Fetches again on every resume, so coming back to the screen reloads the list from the
        // server.
        getBookings();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager keeps neighbouring tabs resumed while they are hidden, so selecting this tab
        // would not call onResume. This check fetches again when the tab becomes visible, and
        // isResumed keeps it from running before the views exist.
        if(isVisibleToUser && isResumed()){
            onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // A reply for a view that is gone is dropped; onCreateView asks again.
        PostMethod.getRequestQueue(FacebookSdk.getApplicationContext()).cancelAll(this);
        // Dismissed here so the dialog does not stay on screen after the view is gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }
}
