/*
 * Pops up a dialog that lists the user's ongoing rallenia bookings and lets the user open one. When
 * the dialog shows, it stops the RunningBookingHeadcoolie service. When it is cancelled or
 * dismissed, it calls updateHeadServiceRallenia on the hosting Newdashboard. getBookings posts the
 * user id and the saved language to the booking-list endpoint and refills
 * bookingHistoryModelsArrayList and the ListView adapter from the reply. Tapping a row opens
 * RalleniaBooked for that booking and dismisses the dialog, which again reaches the dashboard
 * through updateService.
 */
package rallenia.RalleniaActivites;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.belrevex.MyApplication;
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

import services.RunningBookingHeadcoolie;
import volley.PostMethod;

public class Runningbookingcoolie extends Dialog implements AdapterView.OnItemClickListener {

    Context context;
    /**
     * Kept in the same order as the adapter's rows, so onItemClick can index it by list position.
     * Each successful reply clears and refills it.
     */
    ArrayList<BookingHistoryModels> bookingHistoryModelsArrayList = new ArrayList<>();
    UpcomingAdapter upcomingAdapter;
    ListView list;
    Runningbookingcoolie dia;
    MyApplication myapp;
    SharedPreferences sharedPreferences;
    Ridermodal.UserDetail userDetail;
    ProgressDialog progressDialog;

    /**
     * The context must be a Newdashboard, because updateService casts it to that type. Its
     * application context is cast to MyApplication here.
     */
    public Runningbookingcoolie(Context context) {
        super(context);
        this.context = context;
        this.dia = this;
        myapp = (MyApplication) context.getApplicationContext();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView below, or the window throws; it removes
        // the title bar.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_semiblack);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.activity_runningbookingcoolie, null);
        // The default shared preferences supply the "language" value sent in getParams.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext());
        setContentView(view);
        // The window's own attribute object is edited before the dialog appears. The result is a
        // full-width dialog, centred, that uses the Error_dialog_style animations.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.windowAnimations = R.style.Error_dialog_style;
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        // Back presses and outside touches cancel the dialog. Dialog.cancel also dismisses it, so
        // both the cancel and the dismiss listener call updateService.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                updateService();
            }
        });
        // Loaded here for the dialog's lifetime and loaded again at the start of every getBookings
        // call.
        userDetail = AppPrefs.getuserDetail(context);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateService();
            }
        });

        // Runs each time the dialog becomes visible, pairing with the dismiss listener that passes
        // control back to the dashboard.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                context.stopService(new Intent(context, RunningBookingHeadcoolie.class));
            }
        });

        list = (ListView) view.findViewById(R.id.coolierunningbooking);


        // The dialog itself receives row taps through onItemClick.
        list.setOnItemClickListener(this);

        // doInBackground only builds and enqueues the Volley request. The reply comes later on the
        // main thread, which is where the listener changes the ListView. onPostExecute refreshes
        // the adapter only if one has already been set.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getBookings();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (upcomingAdapter != null)
                    upcomingAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Throws ClassCastException if the dialog was built with a context other than a Newdashboard.
     */
    private void updateService() {
        ((Newdashboard) context).updateHeadServiceRallenia();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the backing list directly; this matches the row because the adapter was
        // built over this same list.
        BookingHistoryModels bookingHistoryModel = bookingHistoryModelsArrayList.get(position);
        Intent cb = new Intent(context, RalleniaBooked.class);
        cb.putExtra("bookingId", bookingHistoryModel.getBookingId());
        cb.putExtra("from", "Ongoing");
        context.startActivity(cb);
        // Dismissing after starting RalleniaBooked fires the dismiss listener, and through it
        // updateService.
        dismiss();
    }

    /**
     * Sends one POST for the user's bookings and fills the list from the reply. It can be called
     * again: a successful reply replaces the earlier rows, and an error reply only hides the
     * ListView.
     */
    public void getBookings() {
        userDetail = AppPrefs.getuserDetail(context);
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST,
                ApiUrls.bookingList,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ongoing response", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // getBoolean throws if "error" is absent or not a boolean. The catch
                            // below then leaves the list and its visibility unchanged.
                            if (!obj.getBoolean("error")) {
                                // Clearing first makes a repeated call replace the rows instead of
                                // appending duplicates.
                                bookingHistoryModelsArrayList.clear();
                                list.setVisibility(View.VISIBLE);
                                JSONArray data = obj.optJSONArray("data");
                                // A missing "data" array makes optJSONArray return null, and the
                                // length call throws into the catch below after the list has
                                // already been emptied.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject booking = data.getJSONObject(i);
                                    BookingHistoryModels bookingHistoryModel = new BookingHistoryModels();
                                    // optString gives an empty string for absent fields, so every
                                    // model field is non-null text.
                                    bookingHistoryModel.setRalleniaName(booking.optString("rallenia_name"));
                                    bookingHistoryModel.setRalleniaId(booking.optString("rallenia_id"));
                                    bookingHistoryModel.setTrainname(booking.optString("train_name_number"));
                                    bookingHistoryModel.setBags(booking.optString("no_of_bags"));
                                    bookingHistoryModel.setDate(booking.optString("booking_date"));
                                    bookingHistoryModel.setCallcoolie(booking.optString("rallenia_phone"));
                                    bookingHistoryModel.setEstimatedPrice(booking.optString("estimated_price"));
                                    bookingHistoryModel.setStation(booking.optString("station_name"));
                                    bookingHistoryModel.setActualPrice(booking.optString("actual_price"));
                                    bookingHistoryModel.setBookingTime(booking.optString("booking_time"));
                                    bookingHistoryModel.setPaymentType(booking.optString("payment_type"));
                                    bookingHistoryModel.setBookingId(booking.optString("booking_id"));
                                    bookingHistoryModel.setCoach(booking.optString("coach"));
                                    bookingHistoryModel.setBerth(booking.optString("berth"));

                                    bookingHistoryModelsArrayList.add(bookingHistoryModel);
                                }
                                // A new adapter is created over the same list on each success;
                                // "running" and "rallenia" are passed through to UpcomingAdapter
                                // unchanged.
                                upcomingAdapter = new UpcomingAdapter(context, bookingHistoryModelsArrayList, "running", "rallenia");
                                list.setAdapter(upcomingAdapter);
                            } else {
                                list.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // Only the first matching branch runs; errors of other types only print
                        // their stack trace.
                        if (error instanceof NetworkError) {
                            String message = FacebookSdk.getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(FacebookSdk.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(FacebookSdk.getApplicationContext(), "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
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
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("status", "5");
                params.put("lan", sharedPreferences.getString("language", ""));
                params.put("type", "user");
                params.put("user_rallenia_id", String.valueOf(userDetail.getUserid()));
                Log.e("ongoing param", String.valueOf(params));
                return params;
            }
        };
        // One queue on the application context is shared by all calls.
        RequestQueue requestQueue = PostMethod.getRequestQueue(FacebookSdk.getApplicationContext());
        requestQueue.add(jsonObjReq);
    }

    /**
     * Number of bookings from the last successful reply; it stays zero until one is parsed, and
     * replies with "error" true leave it unchanged.
     */
    public int arraysize() {
        return bookingHistoryModelsArrayList.size();
    }
}
