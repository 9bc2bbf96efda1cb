/*
 * Shows the live running status of one train for a chosen travel day. onCreate reads the train
 * name, number and dates from the launching intent, builds the date dialog once and posts a first
 * request. The refresh button and the dialog's proceed button post the same request again.
 * getAllDetails sends the train number, travelDate and the stored user id, then turns the reply's
 * route array into LiveTrainModal rows shown through a new LiveTrainAdapter. travelDate is the
 * shared state: the dialog's radio buttons rewrite it, and each request reads it when its
 * parameters are built.
 */
package rallenia.RalleniaActivites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.android.volley.toolbox.Volley;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;

import rallenia.Adapter.LiveTrainAdapter;
import rallenia.modal.LiveTrainModal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveTrainStatus extends AppCompatActivity {

    Context context;

    RecyclerView recyclerView;
    ImageView back, refresh;
    TextView trainName, date, currentStatus;
    Ridermodal.UserDetail userDetail;
    ProgressDialog progressDialog;
    /**
     * Each successful reply clears and refills this same list object, and hands it to the adapter,
     * so an existing adapter sees the current rows after notifyDataSetChanged.
     */
    ArrayList<LiveTrainModal> liveTrainModalArrayList = new ArrayList<>();
    LiveTrainAdapter liveTrainAdapter;
    /**
     * DateDialog builds this once and it is reused, so each tap on the date label shows the same
     * dialog with its last checked button.
     */
    Dialog alertDialog;
    /**
     * Sent as the date parameter. It starts as the raw selectedDate extra and is replaced by one
     * of the yyyy-MM-dd strings below once the user checks a radio button.
     */
    String travelDate;
    RequestQueue requestQueue;

    RadioButton yesterdayRB, todayRB, tomorrowRB;
    /**
     * The day before, the current day and the day after, as yyyy-MM-dd strings taken from the
     * device clock when DateDialog runs.
     */
    String today, tomorrow, yesterday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_train_status);
        context = this;
        userDetail = AppPrefs.getuserDetail(this);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        // This is shown before the first request and dismissed by either listener in
        // getAllDetails. It is not cancelable, so the screen stays blocked until a reply or error
        // arrives.
        progressDialog.show();

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Must be set before DateDialog runs, because DateDialog matches it against the three
        // generated dates.
        travelDate = getIntent().getStringExtra("selectedDate");

        refresh = findViewById(R.id.refresh);
        trainName = findViewById(R.id.trainName);
        date = findViewById(R.id.date);
        currentStatus = findViewById(R.id.currentStatus);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The label starts with the caller's display text, not with a value derived from
        // travelDate.
        date.setText(getIntent().getStringExtra("showDate"));
        // Only builds the dialog; the date label's click listener shows it later.
        DateDialog();

        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.show();
            }
        });

        trainName.setText(String.format("%s (%s)", getIntent().getStringExtra("trainName"), getIntent().getStringExtra("trainNumber")));

        // Refresh reuses the current travelDate, so after a dialog choice it asks for that day.
        refresh.setOnClickListener(view -> {
            progressDialog.show();
            getAllDetails(getIntent().getStringExtra("trainNumber"));
        });

        getAllDetails(getIntent().getStringExtra("trainNumber"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue halts its dispatchers, so requests still waiting are no longer
            // sent once the activity is gone.
            requestQueue.stop();
        }
    }

    private void DateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view1 = getLayoutInflater().inflate(R.layout.date_dialog, null);
        builder.setView(view1);
        builder.setCancelable(false);
        TextView proceed;
        RadioGroup radioGroup;
        proceed = (TextView) view1.findViewById(R.id.proceed);
        radioGroup = (RadioGroup) view1.findViewById(R.id.radioGroup);
        yesterdayRB = view1.findViewById(R.id.yesterday);
        todayRB = view1.findViewById(R.id.today);
        tomorrowRB = view1.findViewById(R.id.tomorrow);

        // The first format is for display on the radio buttons and the date label. The second is
        // the form the server receives: a four-digit year, two-digit month and two-digit day
        // joined by hyphens.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
        SimpleDateFormat passDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();

        // Calendar.add rolls the month and year as needed, so on the first day of a month this
        // yields the last day of the previous month.
        calendar.add(Calendar.DATE, -1);


        yesterday = passDateFormat.format(calendar.getTime());
        yesterdayRB.setText(dateFormat.format(calendar.getTime()));


        Date now = new Date();
        String currentDate = passDateFormat.format(now);

        today = currentDate;
        todayRB.setText(dateFormat.format(now));

        GregorianCalendar c = new GregorianCalendar();
        c.add(Calendar.DATE, 1);
        Date result = c.getTime();

        String tomorrowDate = passDateFormat.format(result);
        tomorrow = tomorrowDate;
        tomorrowRB.setText(dateFormat.format(result));

        // Using contains rather than equals still preselects a button when selectedDate holds
        // extra text around the yyyy-MM-dd value; if nothing matches, no button starts checked.
        // These setChecked calls run before the change listener is attached, so they leave
        // travelDate and the label unchanged.
        if(travelDate.contains(yesterday)){
            yesterdayRB.setChecked(true);
        }

        if(travelDate.contains(today)){
            todayRB.setChecked(true);
        }
        if(travelDate.contains(tomorrow)){
            tomorrowRB.setChecked(true);
        }

        // Because the dialog is not cancelable, this is the only way to close it. It sends a
        // request with whatever travelDate the radio buttons last set.
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                getAllDetails(getIntent().getStringExtra("trainNumber"));
                alertDialog.dismiss();
            }
        });

        // Any checked id other than yesterday or today is treated as tomorrow. Checking a button
        // updates the label and travelDate at once, before proceed is tapped.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.yesterday) {
                    date.setText(yesterdayRB.getText().toString());
                    travelDate = yesterday;
                } else if (checkedId == R.id.today) {
                    date.setText(todayRB.getText().toString());
                    travelDate = today;
                } else {
                    date.setText(tomorrowRB.getText().toString());
                    travelDate = tomorrow;
                }
            }
        });
        // The dialog is built last and stored in the field that both the date label listener and
        // the proceed listener use.
        alertDialog = builder.create();
    }

    private void getAllDetails(String trainNumber) {

        // The parameters come from getParams below, read when the request is sent, so they reflect
        // travelDate at that moment.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.live_train_status,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("liveTrain resp: ", response);
                        // Dismissed before parsing, so the spinner closes even when parsing fails.
                        progressDialog.dismiss();
                        // Cleared before parsing, so after a failed parse the list holds only the
                        // rows added before the exception.
                        liveTrainModalArrayList.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            recyclerView.setVisibility(View.VISIBLE);
                            String currStatus = jsonObject.optString("train_summary");
                            currentStatus.setText(currStatus);
                            // A reply without a route array leaves stationList null, and the
                            // length call then throws into the catch below.
                            JSONArray stationList = jsonObject.optJSONArray("route");
                            for (int i = 0; i < stationList.length(); i++) {
                                JSONObject object = stationList.getJSONObject(i);
                                LiveTrainModal modal = new LiveTrainModal();
                                modal.setTrainPosition(object.optString("running_status"));
                                // arrival is split on slashes: part 0 is the scheduled time, part
                                // 1 the actual time or No Delay, part 2 the delay. For example
                                // "10:00 / 10:20 / 20 min" gives 10:00, 10:20 and 20 min, while
                                // "10:00 / No Delay" gives 10:00, No Delay and a late value of No
                                // Delay.
                                String[] arrivalTime = object.optString("arrival").split("/");
                                modal.setScheduleArrival(arrivalTime[0].trim());
                                modal.setActualArrival(arrivalTime[1].trim());
                                if (!arrivalTime[1].trim().equalsIgnoreCase("No Delay")) {
                                    modal.setArrivalLateMinute(arrivalTime[2].trim());
                                } else {
                                    modal.setArrivalLateMinute(arrivalTime[1].trim());
                                }
                                modal.setHasArrived(object.optString("running_status"));
                                String[] departureTime = object.optString("departure").split("/");
                                modal.setActualDeparture(departureTime[1].trim());
                                modal.setScheduleDeparture(departureTime[0].trim());
                                // Unlike arrival, departure checks the part count. With only two
                                // parts, part 1 (for example No Delay) is also used as the late
                                // value.
                                if (departureTime.length > 2) {
                                    modal.setDepartureLateMinute(departureTime[2].trim());
                                } else {
                                    modal.setDepartureLateMinute(departureTime[1].trim());
                                }
                                // Only the text before the first slash is kept, untrimmed, so
                                // "Alpha / A" becomes "Alpha ". A name with no slash is used
                                // whole.
                                String[] stationName = object.optString("station").split("/");
                                if (stationName.length > 1) {
                                    modal.setStationName(stationName[0]);
                                } else {
                                    modal.setStationName(object.optString("station"));
                                }
                                // The whole-train summary sets the same not-started flag on every
                                // row.
                                if (currStatus.contains("Not Started")) {
                                    modal.setNotStarted(true);
                                } else {
                                    modal.setNotStarted(false);
                                }
                                liveTrainModalArrayList.add(modal);
                            }
                            // A new adapter is created on each successful reply rather than
                            // refreshing the old one.
                            liveTrainAdapter = new LiveTrainAdapter(context, liveTrainModalArrayList, recyclerView);
                            recyclerView.setAdapter(liveTrainAdapter);


                        } catch (Exception e) {
                            e.printStackTrace();
                            // The old adapter shares this list, so notifying it shows whatever the
                            // cleared list now holds.
                            if (liveTrainAdapter != null) {
                                liveTrainAdapter.notifyDataSetChanged();
                            }
                            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.parsingerror), Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        String toastMessage = null;
                        error.printStackTrace();
                        // The checks run in order and stop at the first match. Error types not
                        // listed here show no toast, though the spinner is still dismissed.
                        if (error instanceof NetworkError) {
                            toastMessage = getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ServerError) {

                            Toast.makeText(getApplicationContext(), "The server could not be found. Please try again after some time!!",
                                    Toast.LENGTH_SHORT).show();

                        } else if (error instanceof AuthFailureError) {

                            toastMessage = getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();

                        } else if (error instanceof ParseError) {

                            toastMessage = getApplicationContext().getResources().getString(R.string.parsingerror);
                            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();

                        } else if (error instanceof NoConnectionError) {

                            toastMessage = getApplicationContext().getResources().getString(R.string.nointernet);
                            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();

                        } else if (error instanceof TimeoutError) {

                            toastMessage = getApplicationContext().getResources().getString(R.string.connectiontimeout);
                            Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("train_number", trainNumber);
                params.put("date", travelDate);
                // The user id comes from the user details read from preferences in onCreate.
                params.put("user_id", String.valueOf(userDetail.getUserid()));
                // Read from the intent on each call rather than from a field.
                params.put("train_name", getIntent().getStringExtra("trainName"));

                Log.e("liveTrain param", String.valueOf(params));
                return params;
            }
        };
        // The request queue is created once and reused by later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        // The initial timeout is in milliseconds: one minute for the first try, then Volley's
        // default retry count and backoff allow one more try before a TimeoutError.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
}
