/*
 * Fetches the user's wheelchair bookings with status 0 from the booking-history endpoint and shows
 * them in a ListView, or shows an empty-state text when there are none. onCreateView binds the
 * views, shows a progress dialog and calls getBookings. onResume and setUserVisibleHint call it
 * again, so the list refreshes each time the fragment resumes or becomes the visible page.
 * getBookings posts form parameters through a Volley queue, and its response listener rebuilds the
 * shared list field and attaches a new UpcomingAdapter. Each request is tagged with the fragment,
 * so onDestroyView can cancel it.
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

public class WheelchairOngoingBookings extends Fragment {
    /**
     * Only onCreateView shows the dialog, but both listeners dismiss it on every reply. For
     * requests started from onResume, that dismiss usually finds it already closed and does
     * nothing.
     */
    ProgressDialog progressDialog;
    /**
     * getParams dereferences this when the request body is built, after onCreateView has returned,
     * so it must be non-null by then.
     */
    Ridermodal.UserDetail userDetail;
    TextView noBookings;
    ListView list;
    SharedPreferences sharedPreferences;
    /**
     * Belongs to the fragment instance, not to the view, so it outlives view re-creation. Only a
     * non-empty reply clears it; an empty or unparsable reply leaves the old rows in it while the
     * ListView is hidden.
     */
    ArrayList<BookingHistoryModels> bookingHistoryModelsArrayList  = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userDetail= AppPrefs.getuserDetail(getActivity());
        View view =inflater.inflate(R.layout.rallenia_upcoming_bookings,container,false);
        // Source of the lan parameter. It is the default preferences file of the application
        // context, so the value is shared with any other code that reads the language key there.
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        list = (ListView) view.findViewById(R.id.list);
        noBookings = (TextView) view.findViewById(R.id.noBookings);
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Processing...");
        // The dialog goes up before the request is queued. onResume follows onCreateView in the
        // fragment lifecycle and calls getBookings too, so a first display sends two requests, and
        // whichever reply comes first dismisses the dialog.
        progressDialog.show();
        getBookings();

        return view;
    }

    /**
     * Builds a POST StringRequest whose body comes from getParams and whose listeners run on the
     * main thread, then queues it. The results reach the screen only through the listeners'
     * changes to the views.
     */
    private void getBookings() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.wheelchairBookinghistorylist, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("confirmed response",response);

                try {
                    // The body must be a top-level JSON array. An object or plain text throws here
                    // and lands in the catch, which shows the empty-state text.
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array takes the else branch. There the list field and the current
                    // adapter stay untouched and are only hidden.
                    if(jsonArray.length()>0)
                    {
                        // Clearing first stops a repeated refresh from appending a second copy of
                        // the rows already shown.
                        bookingHistoryModelsArrayList.clear();
                        noBookings.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            // getJSONObject throws if an element is not an object, which sends the
                            // whole reply to the catch. optString returns an empty string for a
                            // missing key, so absent fields appear blank rather than failing.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            BookingHistoryModels bookingHistoryModels = new BookingHistoryModels();
                            bookingHistoryModels.setRalleniaName(jsonObject.optString("rallenia_name"));
                            bookingHistoryModels.setRalleniaId(jsonObject.optString("rallenia_id"));
                            bookingHistoryModels.setTrainname(jsonObject.optString("train_name_number"));
                            bookingHistoryModels.setBags(jsonObject.optString("no_of_bags"));
                            String date = jsonObject.optString("booking_date");
                            // Keeps the text before the first space, so a value like "A B" becomes
                            // "A". A value with no space is kept whole, and a missing key gives ""
                            // because splitting an empty string yields one empty element.
                            String mydate = date.split(" ")[0];
                            bookingHistoryModels.setDate(mydate);
                            bookingHistoryModels.setCallcoolie(jsonObject.optString("rallenia_phone"));
                            bookingHistoryModels.setEstimatedPrice(jsonObject.optString("estimated_price"));
                            bookingHistoryModels.setStation(jsonObject.optString("station_name"));
                           bookingHistoryModels.setActualPrice(jsonObject.optString("actual_price"));
                            bookingHistoryModels.setBookingTime(jsonObject.optString("booking_time"));
                            bookingHistoryModels.setPaymentType(jsonObject.optString("payment_type"));
                            bookingHistoryModels.setBookingId(jsonObject.optString("id"));
                            bookingHistoryModels.setCoach(jsonObject.optString("coach"));
                            bookingHistoryModels.setBerth(jsonObject.optString("berth"));

                            bookingHistoryModelsArrayList.add(bookingHistoryModels);
                        }

                        // A fresh adapter wraps the same list object on every non-empty reply. The
                        // upcoming fragment passes "Accepted" where this one passes "Ongoing".
                        UpcomingAdapter upcomingAdapter = new UpcomingAdapter(getActivity(),
                                bookingHistoryModelsArrayList,"Ongoing","wheelchair");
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
                    // Any exception inside the try, including one partway through the loop, ends
                    // here with the empty-state text shown and the list hidden.
                    noBookings.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }

            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only dismiss the dialog and show a toast. The ListView and the
                // empty-state text keep whatever the last successful reply set.
                progressDialog.dismiss();
                error.printStackTrace();
                // Checks run in order and the first match wins. An error of a type not tested
                // here, such as a plain VolleyError, shows no toast. Toasts use the application
                // context, so they do not need the fragment to be attached.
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
                // Status 0 selects the set this fragment lists; the upcoming fragment sends 1 to
                // the same URL. Volley form-encodes this map into the POST body when the request
                // is sent, on its network thread.
                params.put("status","0");
                params.put("type","user");
                params.put("user_id",String.valueOf(userDetail.getUserid()));
                // If no language was saved, lan is still sent, with an empty value.
                params.put("lan",sharedPreferences.getString("language",""));
                Log.e("confirmed param",String.valueOf(params));
                return params;
            }
        };

        // One RequestQueue on the application context is shared by every call.
        stringRequest.setTag(this);
        PostMethod.getRequestQueue(FacebookSdk.getApplicationContext()).add(stringRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreateView. It does not show
        // the progress dialog.
        getBookings();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive while the fragment is not resumed. In that case the onResume that
        // follows does the fetch. Calling onResume directly also runs super.onResume again.
        if(isVisibleToUser && isResumed()){
            onResume();
        }
    }

    @Override
    public void onDestroyView() {
        // A reply for a view that is gone is dropped; onCreateView asks again.
        PostMethod.getRequestQueue(FacebookSdk.getApplicationContext()).cancelAll(this);
        // The cancelled request's listeners will not run, so nothing else would close a dialog
        // that is still showing at this point.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }
}
