/*
 * Lists the signed-in user's completed bookings. onCreateView loads the user detail and default
 * preferences, shows a progress dialog and calls getBookings, which posts to ApiUrls.bookingList
 * with status "2". onResume posts again, and setUserVisibleHint re-enters onResume when this page
 * turns visible while resumed. The reply handler dismisses the dialog, rebuilds
 * bookingHistoryModelsArrayList from the "data" array and binds it through an UpcomingAdapter
 * marked "Completed". An error flag or a parse failure swaps the list for the noBookings text.
 * Each request is tagged with this fragment so onDestroyView can cancel what is still queued.
 */
package rallenia.fragment;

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

public class RalleniaCompletedBookings extends Fragment {
    /**
     * Read in getParams for the stored "language" value, sent as "lan".
     */
    SharedPreferences sharedPreferences;
    /**
     * Supplies the user id sent with every request; it is set in onCreateView before the first
     * getBookings call, because getParams reads it when the request goes out.
     */
    Ridermodal.UserDetail userDetail;
    /**
     * Built anew with each view and closed by either Volley listener or by onDestroyView,
     * whichever runs first.
     */
    ProgressDialog progressDialog;
    /**
     * Kept across fetches and cleared at the start of each successful reply, so repeated fetches
     * replace the rows instead of adding duplicates.
     */
    ArrayList<BookingHistoryModels> bookingHistoryModelsArrayList = new ArrayList<>();
    ListView list;
    TextView noBookings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userDetail = AppPrefs.getuserDetail(getActivity());


        View view = inflater.inflate(R.layout.rallenia_upcoming_bookings, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        list = (ListView) view.findViewById(R.id.list);


        noBookings = view.findViewById(R.id.noBookings);
        // The dialog is shown only here, so fetches started later from onResume run without it,
        // and their dismiss call finds it already closed.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Processing...");
        progressDialog.show();

        // On first display this call and the one in onResume both post, so two requests go out;
        // each reply clears the list first, so the later one just redraws the rows.
        getBookings();

        return view;
    }

    private void getBookings() {
        // Volley calls the getParams override below when it builds the POST body, so the
        // preferences and user detail it reads must already be set.
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.bookingList, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.e("completed response", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing "error" key makes getBoolean throw, which lands in the catch and
                    // shows the empty text; only false counts as success.
                    if (!object.getBoolean("error")) {
                        bookingHistoryModelsArrayList.clear();
                        noBookings.setVisibility(View.GONE);
                        list.setVisibility(View.VISIBLE);
                        // optJSONArray gives null when "data" is absent or not an array, and the
                        // length call then throws into the catch. An empty array instead leaves
                        // the list visible with no rows.
                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            BookingHistoryModels bookingHistoryModels = new BookingHistoryModels();
                            // optString gives an empty string for a missing key, so an absent
                            // field becomes empty instead of raising an exception.
                            bookingHistoryModels.setRalleniaName(jsonObject.optString("rallenia_name"));
                            bookingHistoryModels.setRalleniaId(jsonObject.optString("rallenia_id"));
                            bookingHistoryModels.setTrainname(jsonObject.optString("train_name_number"));
                            bookingHistoryModels.setBags(jsonObject.optString("no_of_bags"));
                            bookingHistoryModels.setDate(jsonObject.optString("booking_date"));
                            bookingHistoryModels.setEstimatedPrice(jsonObject.optString("estimated_price"));
                            bookingHistoryModels.setStation(jsonObject.optString("station_name"));
                            bookingHistoryModels.setActualPrice(jsonObject.optString("actual_price"));
                            bookingHistoryModels.setBookingTime(jsonObject.optString("booking_time"));
                            bookingHistoryModels.setPaymentType(jsonObject.optString("payment_type"));
                            bookingHistoryModels.setBookingId(jsonObject.optString("booking_id"));
                            bookingHistoryModels.setCoach(jsonObject.optString("coach"));
                            bookingHistoryModels.setBerth(jsonObject.optString("berth"));
                            // The "rallenia_phone" value is stored in the model through
                            // setCallcoolie.
                            bookingHistoryModels.setCallcoolie(jsonObject.optString("rallenia_phone"));
                            // Of the three list fragments, only this completed one also stores
                            // "payment_status".
                            bookingHistoryModels.setPaymentStatus(jsonObject.optString("payment_status"));

                            bookingHistoryModelsArrayList.add(bookingHistoryModels);

                        }

                        // Each reply builds a fresh adapter around the shared list; the
                        // "Completed" and "rallenia" strings go to UpcomingAdapter as they stand.
                        UpcomingAdapter upcomingAdapter = new UpcomingAdapter(getActivity(), bookingHistoryModelsArrayList, "Completed","rallenia");
                        list.setAdapter(upcomingAdapter);
                    } else {
                        // With error true, the earlier rows stay in the array, but the list is
                        // hidden behind the noBookings text.
                        noBookings.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    noBookings.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed first, so it closes for every failure kind, including ones
                // that match no branch below and show no toast.
                progressDialog.dismiss();
                error.printStackTrace();
                if (error instanceof NetworkError) {
                    String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                    Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    // An authentication failure shows the same no-internet string as a network
                    // error.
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
        }) {
            @Override
            protected Map<String, String> getParams() {


                Map<String, String> params = new HashMap<String, String>();

                // All three list fragments post to the same URL; only this status value picks the
                // bookings returned: "2" here, "5" for ongoing and "1" for upcoming.
                params.put("status", "2");
                params.put("type", "user");
                // With no language stored, an empty "lan" value is sent.
                params.put("lan", sharedPreferences.getString("language",""));
                params.put("user_rallenia_id", String.valueOf(userDetail.getUserid()));
                Log.e("completed param", String.valueOf(params));

                return params;
            }

        };
        // The tag is the fragment itself, which is what the cancelAll call in onDestroyView
        // matches on.
        request.setTag(this);
        // The shared queue is fetched with the application context, not this fragment's activity.
        PostMethod.getRequestQueue(FacebookSdk.getApplicationContext()).add(request);
    }

    /**
     * Reloads the list each time the fragment resumes, on top of the fetch made when the view is
     * created.
     */
    @Override
    public void onResume() {
        super.onResume();
        getBookings();
    }

    /**
     * Pages in a ViewPager can stay resumed while off screen, so swiping back does not call
     * onResume by itself; calling it here reloads the list each time the page becomes visible. The
     * isResumed check keeps this from running before the view and fields exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isResumed()) {
                onResume();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // A reply for a view that is gone is dropped; onCreateView asks again.
        PostMethod.getRequestQueue(FacebookSdk.getApplicationContext()).cancelAll(this);
        // The reply that would have closed a dialog still showing was just cancelled, so it is
        // closed here instead.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }


}
