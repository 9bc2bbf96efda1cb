/*
 * Loads the user's wheelchair bookings with status 1 from the same booking-history endpoint as the
 * ongoing fragment and lists them, falling back to an empty-state text. onCreateView binds the
 * list and the text, shows a progress dialog and starts getBookings. onResume and
 * setUserVisibleHint fetch again whenever the page is resumed or swiped into view. The response
 * listener turns each array element into a BookingHistoryModels row and passes the whole list to a
 * new UpcomingAdapter. The fragment itself is the request tag, which lets onDestroyView cancel
 * anything still pending.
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
import com.android.volley.RequestQueue;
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

public class WheelchairUpcomingBookings extends Fragment {
    /**
     * Created and shown only in onCreateView and dismissed by either listener. Later refreshes
     * from onResume run without it, and a dismiss on a closed dialog has no effect.
     */
    ProgressDialog progressDialog;
    Ridermodal.UserDetail userDetail;
    TextView noBookings;
    ListView list;
    SharedPreferences sharedPreferences;

    /**
     * Reused across refreshes and view re-creation for the lifetime of the fragment. Only a reply
     * with at least one element clears and refills it.
     */
    ArrayList<BookingHistoryModels> bookingHistoryModelsArrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getParams reads getUserid() from this later, when Volley encodes the body, so a null
        // here would fail on the network thread rather than at this line.
        userDetail= AppPrefs.getuserDetail(getActivity());
        View view =inflater.inflate(R.layout.rallenia_upcoming_bookings,container,false);
        list = (ListView) view.findViewById(R.id.list);
        // The lan parameter is read from this default preferences file on each request, so a
        // language change is picked up at the next refresh.
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        noBookings = (TextView) view.findViewById(R.id.noBookings);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Processing...");
        progressDialog.show();
        // onResume runs right after onCreateView and also calls getBookings, so opening the page
        // sends two identical requests. The first answer to arrive dismisses the dialog.
        getBookings();
        return view;
    }

    /**
     * Queues one POST request. The response listener rebuilds the list, and the error listener
     * only reports with a toast. Both run on the main thread, where touching the views is allowed.
     */
    private void getBookings() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.wheelchairBookinghistorylist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("accepted response",response);

                try {
                    // A non-array body throws here, and the catch below then shows the empty-state
                    // text instead of keeping the previous list.
                    JSONArray jsonArray = new JSONArray(response);
                    // For an empty array the old rows stay in the list field and the current
                    // adapter, but the ListView is hidden behind the empty-state text.
                    if(jsonArray.length()>0)
                    {
                        // Without this clear, each resume or tab switch would add the same
                        // bookings again below the existing ones.
                        bookingHistoryModelsArrayList.clear();
                        noBookings.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);

                        for(int i=0;i<jsonArray.length();i++)
                        {
                            // A non-object element throws and aborts the whole reply. Missing keys
                            // do not throw, because optString gives an empty string for them.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BookingHistoryModels bookingHistoryModels = new BookingHistoryModels();
                            bookingHistoryModels.setRalleniaName(jsonObject.optString("rallenia_name"));
                            bookingHistoryModels.setRalleniaId(jsonObject.optString("rallenia_id"));
                            bookingHistoryModels.setTrainname(jsonObject.optString("train_name_number"));
                            bookingHistoryModels.setBags(jsonObject.optString("no_of_bags"));
                            bookingHistoryModels.setTrainname(jsonObject.optString("train_name_number"));
                            String date = jsonObject.optString("booking_date");
                            // Takes the text up to the first space: "X Y" becomes "X". With no
                            // space the value is kept unchanged, and an empty value stays empty.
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
                            bookingHistoryModelsArrayList.add(bookingHistoryModels);
                        }

                        // Replaces the adapter on each successful reply. The ongoing fragment
                        // passes "Ongoing" in place of "Accepted", with the same "wheelchair"
                        // argument.
                        UpcomingAdapter upcomingAdapter = new UpcomingAdapter(getActivity(),
                                bookingHistoryModelsArrayList,"Accepted","wheelchair");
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
                    // Reached by a non-array body or a failure partway through the loop. Both show
                    // the empty-state text and hide the ListView, whatever rows were loaded
                    // before.
                    noBookings.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list is left as it was. Only the dialog closes and, for the types checked
                // below, a toast appears.
                progressDialog.dismiss();
                error.printStackTrace();
                // The first matching branch wins. Error types not listed produce no message at
                // all. The application context lets the toast show even if the fragment has been
                // detached.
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
                Map<String,String> params = new HashMap<>();
                // Status 1 is the only parameter that differs from the ongoing fragment's request.
                // The map becomes a form-encoded POST body when Volley sends it.
                params.put("status","1");
                params.put("type","user");
                // An unset language still sends the lan key, with an empty string as its value.
                params.put("lan",sharedPreferences.getString("language",""));
                params.put("user_id",String.valueOf(userDetail.getUserid()));
                Log.e("accepted param",String.valueOf(params));
                return params;
            }
        };

        // A single RequestQueue on the application context is shared by every call, so resumes
        // and tab switches reuse its threads.
        stringRequest.setTag(this);
        PostMethod.getRequestQueue(FacebookSdk.getApplicationContext()).add(stringRequest);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refetches on every resume without showing the progress dialog. The first resume follows
        // onCreateView's own call.
        getBookings();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check leaves a hint that arrives before resume to the onResume that comes
        // next. Calling onResume here also invokes super.onResume a second time.
        if(isVisibleToUser && isResumed()){
            onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // A reply for a view that is gone is dropped; onCreateView asks again.
        PostMethod.getRequestQueue(FacebookSdk.getApplicationContext()).cancelAll(this);
        // Once the request is cancelled, its listeners no longer run, so a dialog that is still up
        // must be dismissed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }
}
