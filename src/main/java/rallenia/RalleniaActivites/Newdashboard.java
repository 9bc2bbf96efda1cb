/*
 * Runs the home screen shown after sign-in. It holds a grid of service tiles, and each tile writes
 * the shared "app" preference and then opens its own activity. It also shows an auto-scrolling ad
 * carousel, the user's profile card and a notification badge. onCreate wires the views, requests
 * missing runtime permissions, starts an app-version check through restClient and fetches the
 * notification count. While the screen is visible (onResume to onStop), it registers with
 * MyApplication as listener for the cab and rallenia running-booking head services, starts them and
 * refreshes the rallenia booking count from the server. The services hand their overlay views back
 * through the listener callbacks, and later count updates write into those views.
 */
package rallenia.RalleniaActivites;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AdminNotificationActivity;
import com.Elnolix.Wheelchairnav;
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
import com.bumptech.glide.Glide;
import com.belrevex.Dialogs.RunningBookingDialog;
import com.belrevex.Dialogs.UpdateNewVersionUpdate;
import com.belrevex.Modals.AppVersionModel;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;
import com.belrevex.RunningBookingHead;
import com.belrevex.ShareActivity;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.belrevex.customview.CustomTextview;
import com.google.gson.Gson;

import rallenia.Adapter.AdsAdapter;
import rallenia.modal.AdsModal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import services.RunningBookingHeadcoolie;

import volley.PostMethod;
import volley.ResponseData;

/**
 * Acts as listener for both running-booking head services, and as the ApiHitListener that
 * restClient (built with this) reports its results to.
 */
public class Newdashboard extends AppCompatActivity implements RunningBookingHeadcoolie.RunningBookingHeadListnercoolie, RunningBookingHead.RunningBookingHeadListner,ApiHitListener {
    RelativeLayout bookcab,bookcoolie;
    ImageView menu;
    MyApplication myApplication;
    /**
     * Overlay views handed over by the rallenia and cab head services through
     * RunningBookingStartRallenia and RunningBookingstart; both stay null until those callbacks run.
     */
    View runningBookingViewRallenia,runningBookingview;
    /**
     * Badge inside the rallenia overlay; it is assigned when the head shows and in
     * updateHeadServiceRallenia, and written by the response in getBookings.
     */
    CustomTextview tv_count_rallenia;
    LinearLayout med,food;
    ImageView profile,share,close;
    TextView firstname, text,notificationNumber;
    LeftmenuHandler leftmenuHandler;
    LinearLayout linearclose;
    EditText mail, phone;
    Context context;
    FrameLayout frame1, frame2;
    RelativeLayout livetrain;
    Intent intent;
    Dialog dialog;
    RelativeLayout notificationLayout;
    RestClient restClient;
    /**
     * The carousel tick posted by autoScroll, kept so onPause and onDestroy can remove it from
     * handler.
     */
    Runnable runnable;
    SharedPreferences sharedPreferences;
    RecyclerView recyclerView;
    RelativeLayout wheelchair;
    /**
     * Signed-in user loaded from AppPrefs; read in onCreate and reloaded at the start of every
     * getBookings call.
     */
    Ridermodal.UserDetail userDetail;
    /**
     * Carousel entries; onCreate adds exactly two, and the scroll listener uses their count as the
     * wrap period.
     */
    ArrayList<AdsModal> adsModalArrayList = new ArrayList<>();
    /**
     * Created along with the activity on the main thread, so autoScroll's posts run on the UI
     * thread, where recyclerView may be touched.
     */
    final Handler handler = new Handler();

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    private void ShowPopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Service Unavailable");
        builder.setMessage("Due to Corona virus (COVID-19), this service is not available.");

        builder.setIcon(R.drawable.appiconcab);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create();
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdashboard);
        intent = getIntent();
        // Default preferences hold the "vehicleId", "phone", "app" and "bookingType" values
        // written below, and the "language" value read in getBookings.
        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        userDetail = AppPrefs.getuserDetail(this);
        myApplication= (MyApplication) getApplication();
        frame1=findViewById(R.id.frame1);
        share=findViewById(R.id.share);
        close=findViewById(R.id.close);
        text=findViewById(R.id.text);
        notificationLayout = findViewById(R.id.notificationLayout);
        notificationNumber = findViewById(R.id.notificationNumber);
        context = this;
        restClient = new RestClient(Newdashboard.this, this);

        // One editor is captured by every tile click listener below; each put is followed by
        // apply, so the value reaches the in-memory preferences at once.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clears any vehicle id left over from an earlier flow each time the dashboard is created.
        editor.putString("vehicleId", "").apply();
        profile=findViewById(R.id.dp);
        menu=findViewById(R.id.menu);
        firstname=findViewById(R.id.firstName);
        linearclose=findViewById(R.id.linearclose);
        mail=findViewById(R.id.mail);
        phone=findViewById(R.id.phone);
        bookcab=findViewById(R.id.bookcab);
        bookcoolie=findViewById(R.id.bookcoolie);
        food=findViewById(R.id.food);
        med=findViewById(R.id.med);
        livetrain=findViewById(R.id.livetrain);
        wheelchair=findViewById(R.id.bookwheelchair);
        recyclerView=findViewById(R.id.recyclerView);
        adsModalArrayList.add(new AdsModal(ApiUrls.server("http://dashboard-host.example/adv/image1.png"),"Image"));
        adsModalArrayList.add(new AdsModal(ApiUrls.server("http://dashboard-host.example/adv/image2.png"),"Image"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.scrollToPosition(1073741823);
        recyclerView.setLayoutManager(linearLayoutManager);
        AdsAdapter adapter = new AdsAdapter(context, adsModalArrayList);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenWidthPX = Math.round(screenWidth);
        // Wraps the carousel around: with two ads, reaching first visible position 2, 4, 6 and so
        // on jumps the list back to position 0. Position 0 itself is excluded so the start does
        // not keep resetting onto itself.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int pos = linearLayoutManager.findFirstVisibleItemPosition();
                if (pos != 0 && pos % adsModalArrayList.size() == 0) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }


            }
        });
        // Snaps every fling and scrollBy to a whole page, so exactly one ad is shown at a time.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        // Starts the timed scroll with the full screen width in pixels, so each tick advances one
        // full page, e.g. 1080 px on a display 1080 pixels wide.
        autoScroll(screenWidthPX);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Newdashboard.this, ProfileActivity.class);
                startActivity(intent);
            }
        });

        // Runtime permissions exist only from API 23 on; older versions grant them at install
        // time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermissions();
        }


        // The profile card is filled only when a stored user exists; the phone number is also
        // copied into preferences under "phone".
        if (userDetail != null) {
            mail.setText(userDetail.getEmail());
            firstname.setText(userDetail.getFirstname());
            phone.setText(userDetail.getPhone());
            editor.putString( "phone",userDetail.getPhone() ).apply();
            Log.e("PHONE","dddd"+userDetail.getPhone());

            String image = "";
            // Falls back to a server placeholder image when the stored image string is not valid;
            // Glide's error drawable covers a failed load of either one.
            if (Utils.checkValidString(userDetail.getImage())) {
                image = userDetail.getImage();
            } else {
                image = ApiUrls.server("https://dashboard-host.example/html/admin/webroot/img/noimage.jpg");
            }
            Glide.with(context)
                    .load(image)
                    .circleCrop()
                    .error(R.drawable.ic_person_black_24dp)
                    .into(profile);

        }
        // Every service tile writes "app"="hide" before starting its activity; the cab tile also
        // sets "bookingType" to "daily".
        bookcoolie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString( "app","hide" ).apply();
                Intent intent=new Intent(Newdashboard.this, Nav_Rallenia_Activity.class);
                startActivity(intent);
            }
        });

        bookcab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString( "app","hide" ).apply();
                editor.putString( "bookingType","daily" ).apply();
                Intent intent=new Intent(Newdashboard.this, MainActivity.class);
                startActivity(intent);
            }
        });
        wheelchair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString( "app","hide" ).apply();
                Intent intent=new Intent(Newdashboard.this, Wheelchairnav.class);
                startActivity(intent);
            }
        });

        food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString( "app","hide" ).apply();
                Intent intent=new Intent(Newdashboard.this, Foodactivity.class);
                startActivity(intent);
            }
        });
        med.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString( "app","hide" ).apply();
                Intent intent=new Intent(Newdashboard.this, Medicalactivity.class);
                startActivity(intent);
            }
        });

        livetrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.putString( "app","hide" ).apply();
                Intent intent=new Intent(Newdashboard.this, Livetrain.class);
                startActivity(intent);
            }
        });
        // Asynchronous version check; the answer comes back through onSuccessResponse.
        restClient.getAppVersionCode();
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(Newdashboard.this, ShareActivity.class);
                // Passes the referral code and user id of the stored user to the share screen.
                intent.putExtra("code",userDetail.getReferal_code());
                intent.putExtra("userId",userDetail.getUserid());
                startActivity(intent);
            }
        });
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Newdashboard.this, AdminNotificationActivity.class);
                startActivity(intent);
                // The badge is cleared once the notification list has been opened, and the next
                // NotificationCount call refills it.
                notificationNumber.setText("");
            }
        });
        NotificationCount();
    }

    /**
     * Fetches the admin notification count with a POST of type "R", language "en" and the user id,
     * then shows the server's "data" string unchanged in the badge. If "error" is true or the body
     * is not JSON, the badge keeps its old text; network failures are only logged.
     */
    public void NotificationCount() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "R");
        params.put("lan", "en");
        params.put("user_id", String.valueOf(userDetail.getUserid()));
        Log.e("Notification_URL", ApiUrls.getNotificationCount + "");
        Log.e("notify_count param", params + "");
        new PostMethod(ApiUrls.getNotificationCount, params, Newdashboard.this).startPostMethod(new ResponseData() {
            @Override
            public void response(String res) {
                Log.e("notification count resp", res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // optBoolean returns false when "error" is absent, so a response without the
                    // flag is treated as a success.
                    boolean error = jsonObject.optBoolean("error");
                    if (!error) {
                        String data = jsonObject.optString("data");
                        notificationNumber.setText(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Opens this package's store listing; it is the action behind the update dialog.
     */
    private void goToRateUs() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Utils.printLog("uri==" + uri);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The store opens as a separate document task and is not kept in the back stack.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Collects only the permissions not yet granted (camera, fine location, storage read, phone
     * call) and requests them in one system dialog with request code 123, the code that
     * onRequestPermissionsResult matches.
     */
    private void checkAndRequestPermissions() {

        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int locationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int callPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (callPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }


        // Skipping an empty list keeps the dialog from appearing when everything is already
        // granted.
        if (!listPermissionsNeeded.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 123);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only answers to the request raised by checkAndRequestPermissions (code 123). An
        // empty grantResults means the request was cancelled, and nothing is done.
        if (requestCode == 123) {
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    switch (permissions[i]){
                        case Manifest.permission.CAMERA:
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                        case Manifest.permission.CALL_PHONE:
                            int cameraPermission = grantResults[i];
                            break;
                        // grantResults uses 0 for PERMISSION_GRANTED. Any other value re-runs
                        // checkAndRequestPermissions, which asks again for every permission still
                        // missing, not only location, unless the user chose not to be asked again.
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            int accessFineLocation = grantResults[i];
                            if (accessFineLocation == 0) {

                            }else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                // Location is required, so ask again until it is granted
                                checkAndRequestPermissions();
                            }
                            break;
                    }
                }
            }

        }
    }
    /**
     * Called by the rallenia head service with its overlay view; the view is stored so
     * updateHeadServiceRallenia can find the count badge in it.
     */
    @Override
    public void RunningBookingStartRallenia(View binding_count) {
        this.runningBookingViewRallenia=binding_count;
        tv_count_rallenia = (CustomTextview) binding_count.findViewById(R.id.tv_count_rallenia);
    }

    /**
     * Tapping the rallenia overlay opens the Runningbookingcoolie dialog over this screen.
     */
    @Override
    public void RunningBookingRalleniaClick() {
        new Runningbookingcoolie(Newdashboard.this).show();
    }
    /**
     * Refreshes the cab overlay. If the head-service check fails, the cab service is started.
     * Otherwise the count comes from the local database: it is shown when positive, and the
     * service is stopped when it is zero.
     */
    public  void updateHeadService() {
        if (!isMyHeadServiceRunning()) {
            startService(new Intent(this, RunningBookingHead.class));
        } else {
            if (runningBookingview != null) {

                CustomTextview tv_count = (CustomTextview) runningBookingview.findViewById(R.id.tv_count);

                int count = myApplication.getDatabaseHandler().getBookingcount();
                if(count>0){
                    tv_count.setText("" + count);
                }else{
                    if(isMyHeadServiceRunning()){
                        stopService(new Intent(Newdashboard.this, RunningBookingHead.class));
                    }
                }
            }
        }
    }
    /**
     * Starts the rallenia service when the check fails; otherwise it looks up the overlay badge and
     * lets a server refresh fill it. The check is the same RunningBookingHead lookup used
     * everywhere.
     */
    public void updateHeadServiceRallenia() {
        if (!isMyHeadServiceRunning()) {
            startService(new Intent(this, RunningBookingHeadcoolie.class));
        } else {
            if (runningBookingViewRallenia != null) {
                tv_count_rallenia = (CustomTextview) runningBookingViewRallenia.findViewById(R.id.tv_count_rallenia);
                getBookings();
            }
        }
    }
    /**
     * Listeners are registered here and cleared in onStop, so the head services reach this
     * activity only while it is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();

        myApplication.setRunningBookingHeadListner(this);
        myApplication.setRunningBookingHeadListnercoolie(this);
        // Both head services are started together when the cab head is not found; getBookings then
        // updates or stops the rallenia head.
        if (!isMyHeadServiceRunning()) {
            startService(new Intent(Newdashboard.this, RunningBookingHead.class));
            startService(new Intent(Newdashboard.this, RunningBookingHeadcoolie.class));
        }
        getBookings();

    }

    /**
     * Scans all running services (Integer.MAX_VALUE sets no limit) for one whose class name is
     * this package name plus ".RunningBookingHead". On a match it also calls startService for
     * RunningBookingHeadcoolie before returning true, so every caller that sees true has just
     * started the rallenia head too.
     */
    public boolean isMyHeadServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ((getPackageName() + ".RunningBookingHead").equals(service.service.getClassName())) {
                Utils.printLog("MY Head service== running");
                startService(new Intent(Newdashboard.this, RunningBookingHeadcoolie.class));
                return true;
            }
        }
        return false;
    }

    /**
     * Stops both head services and drops the listeners when the screen leaves view, so the
     * overlays do not outlive the dashboard.
     */
    @Override
    protected void onStop() {
        super.onStop();
        myApplication.setRunningBookingHeadListner(null);
        myApplication.setRunningBookingHeadListnercoolie(null);
        stopService(new Intent(Newdashboard.this, RunningBookingHeadcoolie.class));
        stopService(new Intent(Newdashboard.this, RunningBookingHead.class));
    }
    /**
     * Asks the server for the user's bookings in status "5" and shows how many came back on the
     * rallenia overlay badge. With none, or when the server flags an error, the rallenia head service
     * is stopped. Each call goes through the shared Volley queue and runs asynchronously, with
     * responses delivered on the main thread.
     */
    public void getBookings() {
        // Reloaded from preferences each time, so the id sent from getParams matches the user
        // currently stored.
        userDetail = AppPrefs.getuserDetail(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                ApiUrls.bookingList, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("ongoing response", response);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws when "error" is missing or not a boolean; the catch below
                    // then ignores the whole response.
                    boolean error = jsonObject.getBoolean("error");

                    if (!error) {
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // A missing "data" array leaves jsonArray null. That exception, like a
                        // null tv_count_rallenia before the rallenia head has shown, ends in the
                        // catch with no change to the UI.
                        int count = jsonArray.length();
                        if (count > 0) {
                            tv_count_rallenia.setText("" + count);
                            Log.e("COUNT",""+count);
                        } else {
                            // When isMyHeadServiceRunning returns true it has also started the
                            // rallenia service, and the next line stops it again.
                            if (isMyHeadServiceRunning()) {
                                stopService(new Intent(Newdashboard.this, RunningBookingHeadcoolie.class));
                            }
                        }
                    } else {
                        if (isMyHeadServiceRunning()) {
                            stopService(new Intent(Newdashboard.this, RunningBookingHeadcoolie.class));
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // NoConnectionError extends Volley's NetworkError, so a missing connection
                        // shows the no-internet toast from this first branch. Error types not
                        // listed here show nothing.
                        if (error instanceof NetworkError) {
                            Toast.makeText(getApplicationContext(), R.string.nointernet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(getApplicationContext(), "The server could not be found. Please try again after some time!!", Toast.LENGTH_SHORT).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(getApplicationContext(), R.string.nointernet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof ParseError) {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.parsingerror), Toast.LENGTH_SHORT).show();
                        } else if (error instanceof NoConnectionError) {
                            Toast.makeText(getApplicationContext(), R.string.nointernet, Toast.LENGTH_SHORT).show();
                        } else if (error instanceof TimeoutError) {
                            Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.connectiontimeout), Toast.LENGTH_SHORT).show();
                        }

                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parmas = new HashMap<>();
                parmas.put("status", "5");
                parmas.put("lan", sharedPreferences.getString("language", ""));
                parmas.put("type", "user");
                parmas.put("user_rallenia_id", String.valueOf(userDetail.getUserid()));
                Log.e("ongoing param",  String.valueOf(parmas));

                return parmas;
            }
        };
        RequestQueue requestQueue = PostMethod.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);

    }

    /**
     * Called by the cab head service with its overlay view; updateHeadService reads tv_count from
     * it.
     */
    @Override
    public void RunningBookingstart(View binding_count) {
        this.runningBookingview=binding_count;

    }

    /**
     * Tapping the cab overlay opens RunningBookingDialog.
     */
    @Override
    public void RunningBookingClick() {
        new RunningBookingDialog(Newdashboard.this).show();

    }
    /**
     * Posts a runnable that scrolls the carousel right by scrollX pixels and re-posts itself every
     * 10 seconds, with the first tick queued without delay. The loop runs until onPause or
     * onDestroy removes it from handler.
     */
    public void autoScroll(int scrollX) {
        runnable = new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollBy(scrollX, 0);
                handler.postDelayed(this, 10000);
            }
        };
        handler.postDelayed(runnable, 0);
    }

    @Override
    public void onSuccessResponse(int requestCode, Object response) {
        restClient.hideProgDialog();
        String result = (String) response;
        if (!Utils.checkValidJSON(result)) {
            restClient.showFailresponse("Error", 200, response);
            return;
        }
        switch (requestCode) {
            // Request code ApiIds.ID_GETAPP_VERSION carries the latest version number as a
            // string in "data".
            case ApiIds.ID_GETAPP_VERSION:
                AppVersionModel oldcommon = new Gson().fromJson(result, AppVersionModel.class);
                if (!oldcommon.isError()) {
                    // parseInt needs an integer string; anything else throws out of this callback.
                    int newversion_no = Integer.parseInt(oldcommon.getData());
                    int old_version = Utils.getVersionInfo(Newdashboard.this);
                    Log.e("newversion_no", "" + newversion_no);
                    Log.e("old_version", "" + old_version);
                    // Example: server "15" against installed version 14 shows the update dialog,
                    // and its confirm callback opens the store listing; equal or lower numbers
                    // show nothing.
                    if(newversion_no > old_version) {
                        new UpdateNewVersionUpdate(this, new UpdateNewVersionUpdate.LogoutListner() {
                            @Override
                            public void Logoutsuccess(Dialog dialog) {
                                goToRateUs();
                            }
                        }).show();
                    }
                }

        }
    }




    /**
     * Failed, errored and offline restClient calls get no handling here, so a failed version check
     * leaves the screen unchanged.
     */
    @Override
    public void onFailResponse(int requestCode, int failCode, Object response) {

    }

    @Override
    public void onRestError(int requestCode, Exception restError) {

    }

    @Override
    public void networkNotAvailable() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the carousel timer while the screen is not in the foreground.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any tick still pending, so the handler keeps no reference to the destroyed
        // activity.
        handler.removeCallbacks(runnable);
    }

}
