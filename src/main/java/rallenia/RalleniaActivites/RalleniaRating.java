/*
 * Collects a star rating and a free-text comment for a booking and posts them to the feedback
 * endpoint. onCreate wires the views, reads the booking id from the launching intent and keeps the
 * caption, prompt and picture in step with the rating bar, while the submit button calls
 * SendFeedback. Volley delivers the reply on the main thread. A reply whose "error" flag is false
 * leads to ThankYou, which after a short delay shows a thank-you dialog and moves on to
 * Nav_Rallenia_Activity. Transport failures go to VolleyErrors, which shows a toast.
 */
package rallenia.RalleniaActivites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import com.belrevex.customview.CustomEditText;
import com.belrevex.customview.CustomTextview;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RalleniaRating extends AppCompatActivity {
    /**
     * Created on the main thread in onCreate, so runnables posted by ThankYou run on the UI
     * thread.
     */
    Handler mHandler;
    RatingBar rb_ratingbar;
    CustomTextview tv_rating, tv_submitbtn;
    CustomEditText et_feedback;
    TextView experience;

    SharedPreferences sharedPreferences;
    /**
     * Taken from the "bookingId" intent extra and sent unchanged as booking_id; it stays null if
     * the launching intent lacks that extra.
     */
    String bookingId;
    /**
     * Loaded once in onCreate from AppPrefs; its user id is read only when the request body is
     * built.
     */
    Ridermodal.UserDetail userDetail;
    Context context;
    /**
     * Its message is set in onCreate, and both of SendFeedback's listeners dismiss it, on a reply
     * and on a failure.
     */
    ProgressDialog progressDialog;
    ImageView imageView;
    RequestQueue requestQueue;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        rb_ratingbar = (RatingBar) findViewById(R.id.rb_ratingbar);
        tv_rating = (CustomTextview) findViewById(R.id.tv_rating);
        et_feedback = (CustomEditText) findViewById(R.id.et_feedback);
        experience=(TextView)findViewById(R.id.experience);
        imageView=(ImageView) findViewById(R.id.imageView);
        context = this;
        // The default preferences supply the "language" value sent as lan; an absent value is sent
        // as an empty string.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        userDetail = AppPrefs.getuserDetail(context);
        mHandler = new Handler();
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Processing...");
        bookingId = getIntent().getStringExtra("bookingId");
        // Each rating change picks one of five tiers by pairing a whole star with the half star
        // below it, so 3.5 and 4 both give "A nice ride!" and image4.
        rb_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The comparisons are exact float matches, so a rating of 0, or any value off the
                // half-star steps, matches no branch and leaves the previous caption, prompt and
                // image on screen.
                if (rating == 1 || rating == 0.5)
                {
                    tv_rating.setText("Really bad!");
                    experience.setText("Tell us what went wrong ?");
                    imageView.setImageResource(R.drawable.image1);
                }
                else if (rating == 2 || rating == 1.5)
                {
                    tv_rating.setText("Tough one!");
                    imageView.setImageResource(R.drawable.image2);
                    experience.setText("Tell us what went wrong ?");
                }
                else if (rating == 3 || rating == 2.5)
                {
                    tv_rating.setText("An ok ok service!");
                    experience.setText("Tell us what went wrong ?");
                    imageView.setImageResource(R.drawable.image3);
                }
                else if (rating == 4 || rating == 3.5)
                {
                    tv_rating.setText("A nice ride!");
                    // The top two tiers ask a different question from the lower three, which all
                    // ask what went wrong.
                    experience.setText("Why wasn't this a great ride ?");
                    imageView.setImageResource(R.drawable.image4);
                }
                else if (rating == 5 || rating == 4.5) {
                    tv_rating.setText("A great service!");
                    experience.setText("What went perfect for you ?");
                    imageView.setImageResource(R.drawable.image5);
                }
            }
        });
        // Tapping it sends at once with whatever rating and comment are current, including a
        // rating of 0 or an empty comment.
        tv_submitbtn = (CustomTextview) findViewById(R.id.tv_submitbtn);
        tv_submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendFeedback();
            }
        });
    }
    /**
     * Builds a form-encoded POST and queues it; the method returns at once and the outcome arrives
     * later through the two listeners.
     */
    private void SendFeedback()
    {
        progressDialog.show();
        StringRequest request = new StringRequest(
                Request.Method.POST,
                ApiUrls.FEEDBACK,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String s) {
                        // Dismissed first, so the dialog closes whatever the body turns out to
                        // contain.
                        progressDialog.dismiss();
                        Log.e("feedback response",s);
                        try
                        {
                            JSONObject object = new JSONObject(s);
                            // A non-JSON body makes the constructor throw, and getBoolean throws
                            // if "error" is missing or not a boolean; both land in the catch. Only
                            // a reply with error false moves on, and any other reply leaves the
                            // form as it is and shows a toast.
                            if (!object.getBoolean("error"))
                            {
                                ThankYou();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Feedback could not be submitted. Please try again.", Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Feedback could not be submitted. Please try again.", Toast.LENGTH_SHORT).show();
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
            // Volley calls this when it encodes the body, so the rating and comment are read at
            // send time, not when the listener was built.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "user");
                params.put("lan", sharedPreferences.getString("language", ""));
                params.put("user_id", String.valueOf(userDetail.getUserid()));
                // getRating returns a float, so four stars go out as "4.0" and three and a half as
                // "3.5".
                params.put("rating", String.valueOf(rb_ratingbar.getRating()));
                params.put("comments", et_feedback.getText().toString());
                params.put("booking_id", bookingId);
                Log.e("feedback param",String.valueOf(params));
                return params;
            }
        };
        // The request goes on the activity's single queue, which is stopped in onDestroy.
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy()
    {
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Waits 500 ms on the main-thread handler before showing the dialog and navigating, so that
     * work runs after the current reply callback has returned.
     */
    private void ThankYou()
    {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(RalleniaRating.this);
                builder.setTitle(getApplicationContext().getResources().getString(R.string.thank));
                builder.setIcon(R.drawable.ic_done_black_24dp);
                builder.setMessage(getApplicationContext().getResources().getString(R.string.service));
                final Intent intent = new Intent(RalleniaRating.this, Nav_Rallenia_Activity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The dialog is built every time but shown only while the activity is not
                // finishing.
                if (!isFinishing())
                {
                    builder.setPositiveButton(android.R.string.ok, null);
                    // Navigation follows once the dialog is dismissed, and finish removes this
                    // screen so back does not return to the rating form.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog)
                        {
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.show();
                }
                else
                {
                    startActivity(intent);
                    finish();
                }
            }
        },500);
    }


    /**
     * Maps the Volley error subclass to a short toast. Network, auth-failure and no-connection
     * errors all give the no-internet text, a server error gives a fixed English message, and any
     * other error type shows nothing.
     */
    private void VolleyErrors(VolleyError error)
    {
        // In Volley, NoConnectionError extends NetworkError, so a missing connection is caught by
        // this first branch.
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
}
