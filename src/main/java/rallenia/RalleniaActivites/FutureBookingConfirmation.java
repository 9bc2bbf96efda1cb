/*
 * Shows the details of a scheduled booking, passed in as JSON, and lets the user confirm it, hand
 * it to Pnractivity for rescheduling, or cancel it. onCreate fills the labels from the "detJson"
 * extra and takes the booking id from it. The continue button leads to ConfirmBooking, the
 * reschedule button to Pnractivity, and the cancel button and the back key to a yes/no dialog
 * ending in CancelBooking. ConfirmBooking, RescheduleBooking and CancelBooking all POST to the
 * same bookingAction endpoint with the shared bookingId and the stored language, told apart by
 * action_id. Each routes transport failures to VolleyErrors, and a successful reply ends at
 * Nav_Rallenia_Activity.
 */
package rallenia.RalleniaActivites;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.android.volley.toolbox.Volley;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FutureBookingConfirmation extends AppCompatActivity
{
    /**
     * A public constant named as a count of minutes.
     */
    public final static int mintimeforScheduleinMinute = 30;
    /**
     * Also named in minutes; 129600 minutes equals 90 days.
     */
    public final static int maxtimeforScheduleinMinute = 129600;
    ImageView reschedule, cancel,continueBooking;
    RatingBar rb_ratingbar;
    SharedPreferences sharedPreferences;
    Ridermodal.UserDetail userDetail;
    Context context;
    Handler mHandler;
    /**
     * These labels are filled in onCreate from the fields of detJson.
     */
    TextView berth, ok,coach,bags,tv_Pnrno,Time;
    ProgressDialog progressDialog;
    EditText comments;
    /**
     * bookingId starts as the intent extra and is then replaced from the JSON; detJson keeps the
     * raw string so it can be passed on to Pnractivity unchanged.
     */
    String bookingId,detJson;
    AlertDialog alertDialog;
    private RequestQueue requestQueue;
    /**
     * Produces the booking_date sent by RescheduleBooking as year-month-day, with two-digit month
     * and day.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The single H leaves the hour unpadded, so 9:05 gives "9:05:00" while 14:30 gives "14:30:00".
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat timeFormat1 = new SimpleDateFormat("H:mm:ss");
    TextView trainName, stationName,date;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.future_booking_confirmation);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        context = this;
        userDetail = AppPrefs.getuserDetail(context);
        mHandler = new Handler();
        progressDialog= new ProgressDialog(context);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);

        stationName=(TextView) findViewById(R.id.stationName);
        bags=(TextView) findViewById(R.id.bags);
        date=(TextView) findViewById(R.id.date);
        reschedule= (ImageView) findViewById(R.id.reschedule);
        cancel=(ImageView) findViewById(R.id.cancel);
        tv_Pnrno=(TextView) findViewById(R.id.tv_Pnrno);
        berth=(TextView) findViewById(R.id.berth);
        coach=(TextView) findViewById(R.id.coach);
        ok=(TextView) findViewById(R.id.ok);
        continueBooking=(ImageView) findViewById(R.id.continueBooking);
        Time=(TextView) findViewById(R.id.Time);


        // Provisional value; the parse below overwrites it whenever detJson is valid JSON.
        bookingId=getIntent().getStringExtra("bookingId");
        // String.valueOf turns a missing extra into the text "null". That text is not a JSON
        // object, so the parse below throws and the labels keep their layout text.
        detJson=String.valueOf(getIntent().getStringExtra("detJson"));

        // Builds an android.resource URI for the bundled raw sound fullring, obtains a Ringtone
        // for it and calls stop on that object.
        Uri alarmSound = Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.fullring);
        final android.media.Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), alarmSound);
        r.stop();

        try {
            // Any parse failure is caught and printed, leaving the labels as laid out and
            // bookingId as taken from the intent.
            JSONObject object1= new JSONObject(detJson);
            // optString returns an empty string for an absent key, so a missing field shows as a
            // blank label.
            stationName.setText(object1.optString("station_code"));
            bags.setText(object1.optString("no_of_bags"));
            tv_Pnrno.setText(object1.optString("train_name_number"));
            berth.setText(object1.optString("berth"));
            coach.setText(object1.optString("coach"));

            // The date and time are shown exactly as the JSON holds them, with no reformatting.
            date.setText(object1.optString("booking_date"));
            Time.setText(object1.optString("booking_time"));
            // Replaces the intent's booking id. If the JSON parses but has no booking_id,
            // bookingId becomes an empty string, and that is what every action then sends.
            bookingId=object1.optString("booking_id");
            Log.e("payment", "" + detJson);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


        continueBooking.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
               ConfirmBooking();
            }
        });

        // Only opens Pnractivity with the same details JSON; this screen is not finished and stays
        // on the back stack.
        reschedule.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(),Pnractivity.class);
                // A missing original extra was already turned into "null" in onCreate, so
                // Pnractivity receives that text in the same case.
                intent.putExtra("detJson", String.valueOf(detJson));
                startActivity(intent);
            }
        });
        // Goes through the same yes/no dialog as the back key before anything is sent.
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                cancelDialog();
            }
        });
    }
    /**
     * Sends action_id 1 for the current bookingId. A success reply shows a dialog whose OK opens
     * Nav_Rallenia_Activity and finishes this screen, while an error reply toasts the server's
     * message.
     */
    private void ConfirmBooking() {
        progressDialog.show();

        StringRequest request = new StringRequest(
                Request.Method.POST,
                ApiUrls.bookingAction,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        progressDialog.dismiss();
                        Log.e("confirm response", s);
                        try {
                            JSONObject object = new JSONObject(s);
                            // A missing or non-boolean "error", or a non-JSON body, throws into the
                            // catch, which toasts the something-wrong text.
                            if (!object.getBoolean("error")) {
                                // The builder keeps its default cancelability, so dismissing the
                                // dialog with back leaves the user on this screen without
                                // navigating.
                                final AlertDialog.Builder dialog = new AlertDialog.Builder(FutureBookingConfirmation.this);
                                dialog.setMessage(getApplicationContext().getResources().getString(R.string.reqsub));
                                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(FutureBookingConfirmation.this, Nav_Rallenia_Activity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                            }
                            else
                                {
                                    // optString yields an empty string when "message" is absent,
                                    // so the toast is then blank.
                                    Toast.makeText(context, "" + object.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(context, R.string.somethingwrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        volleyError.printStackTrace();
                        VolleyErrors(volleyError);
                    }
                }
        ) {
            // Read when Volley encodes the body, so booking_id is whatever bookingId holds at send
            // time.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("booking_id", bookingId);
                params.put("lan", sharedPreferences.getString("language", ""));
                // The three actions share one endpoint and differ only in this value: 1 here, 2 in
                // RescheduleBooking and 3 in CancelBooking.
                params.put("action_id", "1");

                Log.e("payment param", String.valueOf(params));
                return params;

            }
        };

        getRequestQueue().add(request);

    }
    /**
     * Asks the server to move the booking to the moment held in calendar, sending action_id 2 with
     * the date and time formatted separately. The view only anchors the Snackbar shown on an error
     * reply, and success shows a dialog leading to Nav_Rallenia_Activity.
     */
    private void RescheduleBooking(final Calendar calendar, final View view)
    {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                ApiUrls.bookingAction,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        progressDialog.dismiss();
                        Log.e("reschedule response", s);
                        try {
                            JSONObject object = new JSONObject(s);
                            // Only an explicit false moves on; a parse failure or a missing flag
                            // falls to the catch and shows nothing.
                            if (!object.getBoolean("error")) {
                                final AlertDialog.Builder dialog = new AlertDialog.Builder(FutureBookingConfirmation.this);
                                dialog.setMessage("Your request has been rescheduled.");
                                dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        Intent intent = new Intent(FutureBookingConfirmation.this, Nav_Rallenia_Activity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                dialog.show();
                            }
                            else {
                                // The Snackbar text is fixed and does not use any message from the
                                // reply.
                                Snackbar snackbar = Snackbar.make(view, "Please make sure you are agree with terms and conditions", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        volleyError.printStackTrace();
                        VolleyErrors(volleyError);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("lan", sharedPreferences.getString("language", ""));
                params.put("action_id", "2");
                params.put("booking_id", bookingId);
                // Both values come from the same Calendar instant, so a calendar set to 14:30
                // sends booking_time "14:30:00" alongside its year-month-day date.
                params.put("booking_date", format.format(calendar.getTime()));
                params.put("booking_time", timeFormat1.format(calendar.getTime()));
                Log.e("feedback param",String.valueOf(params));
                return params;
            }
        };
        getRequestQueue().add(request);

    }

    /**
     * Only Yes sends the cancel request; No just closes the dialog and leaves the booking as it
     * was.
     */
    private void cancelDialog() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(FutureBookingConfirmation.this);
        dialog.setMessage("Are you sure you want to cancel your booking?");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                CancelBooking();
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Sends action_id 3. A success reply goes straight to Nav_Rallenia_Activity with no dialog, and
     * an error reply shows the generic something-wrong toast.
     */
    private void CancelBooking()
    {
        progressDialog.show();
        StringRequest request = new StringRequest(
                Request.Method.POST,
                ApiUrls.bookingAction,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        progressDialog.dismiss();
                        Log.e("cancel response", s);
                        try {
                            JSONObject object = new JSONObject(s);
                            // Navigation and finish happen only after the server reports success,
                            // so a failed cancel keeps the user on this screen.
                            if (!object.getBoolean("error")) {
                                Intent intent = new Intent(FutureBookingConfirmation.this, Nav_Rallenia_Activity.class);
                                startActivity(intent);
                                finish();
                            }
                            else {

                                Toast.makeText(FutureBookingConfirmation.this, R.string.somethingwrong, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(context, R.string.somethingwrong, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        volleyError.printStackTrace();
                        VolleyErrors(volleyError);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("lan", sharedPreferences.getString("language", ""));
                params.put("action_id", "3");
                params.put("booking_id", bookingId);
                Log.e("detail param", String.valueOf(params));
                return params;
            }
        };
        // All three requests share one queue created from the application context.
        getRequestQueue().add(request);
    }
    private RequestQueue getRequestQueue()
    {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }
    @Override
    protected void onDestroy()
    {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    /**
     * Maps the Volley error subclass to a toast: network, auth-failure and no-connection errors
     * give the no-internet text, a server error gives a fixed English message, and any other type
     * shows nothing.
     */
    private void VolleyErrors(VolleyError error)
    {
        if (error instanceof NetworkError)
        {
            String message = getApplicationContext().getResources().getString(R.string.nointernet);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
        else if(error instanceof ServerError){
            Toast.makeText(getApplicationContext(),"The server could not be found. Please try again after some time!!",Toast.LENGTH_SHORT ).show();
        }
        else if(error instanceof AuthFailureError){
            String message = getApplicationContext().getResources().getString(R.string.nointernet);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

        }else if(error instanceof ParseError){
            String message = getApplicationContext().getResources().getString(R.string.parsingerror);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

        }else if(error instanceof NoConnectionError){
            String message = getApplicationContext().getResources().getString(R.string.nointernet);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

        }else if(error instanceof TimeoutError){
            String message = getApplicationContext().getResources().getString(R.string.connectiontimeout);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Does not call super, so back never closes the screen by itself. It asks the same question as
     * the cancel button, and Yes cancels the booking on the server; the screen is left only if
     * that request succeeds.
     */
    @Override
    public void onBackPressed() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(FutureBookingConfirmation.this);
        dialog.setMessage("Are you sure you want to cancel your booking?");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                CancelBooking();
            }
        });
        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
