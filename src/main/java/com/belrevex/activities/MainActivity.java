/*
 * Runs the rider's home screen. It hosts a map-driven booking layout, a single full-screen
 * fragment container, three booking-mode tabs (daily, rental, outstation), the left menu, and the
 * handling of push notifications. onCreate reads the intent, builds the helpers through findViews
 * and starts application-level lookups. Whenever addFragment shows a fragment it hides the map
 * layout, and onBackPressed undoes that in reverse. The fragment back stack in fm is shared state:
 * clearStack, addFragment and onBackPressed all read its entry count and names. Fragments are
 * tagged with their simple class name so they can be found by tag. onResume and onStop flip a
 * "useronapp" preference that notificationReceive checks before it reacts.
 */
package com.belrevex.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.AdminNotificationFrag;
import com.android.volley.VolleyError;
import com.belrevex.Dialogs.AdminAlertDialog;
import com.belrevex.Dialogs.Logout_confirmDialog;
import com.belrevex.Dialogs.MessageDialog;
import com.belrevex.Fragments.LocationSeletionFragment;
import com.belrevex.Fragments.Rating_Frag;
import com.belrevex.Fragments.RideDetailComplete;
import com.belrevex.Locationservice;
import com.belrevex.Modals.AppVersionModel;
import com.belrevex.Modals.NotificationModal;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.ErrorReporter;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.MapHandler;
import com.belrevex.Utilities.Utils;
import com.zendetra.pusher.PusherConnectionListner;
import com.zendetra.pusher.PusherHandler;
import com.google.gson.Gson;

import rallenia.RalleniaActivites.Newdashboard;

import fcm.NotificationListner;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import volley.PostMethod;
import volley.ResponseData;

public class MainActivity extends AppCompatActivity implements ApiHitListener, PusherConnectionListner, NotificationListner, LeftmenuHandler.LeftmenuListner {
    static {
        // Turns on AppCompat vector drawables loaded from resources. It sits in a static block so
        // it runs once when the class loads, before any layout of this activity is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Keeps the last driver-cancelled dialog so that a later notification can dismiss it before
     * opening a new one.
     */
    MessageDialog messageDialog;
    FrameLayout frag_container_full;
    MapHandler mapHandler;
    PusherHandler pusherHandler;
    LeftmenuHandler leftmenuHandler;
    MyApplication myApplication;
    public String bookingId;
    Ridermodal.UserDetail userDetail;
    RestClient restClient;
    FragmentManager fm;
    AdminAlertDialog adminAlertDialog;
    Dialog showdialog;
    Context context;
    /**
     * Starts empty and is replaced from the intent extras in onCreate before findViews hands it to
     * MapHandler. Bundle.getString returns null when the key is absent, so it can end up null.
     */
    String trackingdata = "";
    View runningBookingview;

    /**
     * Request code passed with the location permission request. onRequestPermissionsResult only
     * logs and does not compare against it.
     */
    public static final int premissionRequest = 112;
    RelativeLayout notificationLayout;
    TextView notificationNumber, daily, rental, outstation;
    ImageView iv_headerlogo;
    /**
     * Current booking mode. The three tab methods set it to "daily", "rental" or "outstation" and
     * pass it to mapHandler.showLayout.
     */
    public String bookingType="daily";


    public LeftmenuHandler getLeftmenuHandler() {
        return leftmenuHandler;
    }

    SharedPreferences sharedPreferences;

    public MapHandler getMapHandler() {
        return mapHandler;
    }

    public FragmentManager getFm() {
        return fm;
    }


    String jumpTo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Default preferences of the app. The language dialog writes the chosen code under
        // "language" here.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        context = MainActivity.this;
        notificationLayout = (RelativeLayout) findViewById(R.id.notificationLayout);
        notificationNumber = (TextView) findViewById(R.id.notificationNumber);
        daily = (TextView) findViewById(R.id.daily);
        rental = (TextView) findViewById(R.id.rental);
        outstation = (TextView) findViewById(R.id.outstation);
        iv_headerlogo = (ImageView) findViewById(R.id.iv_headerlogo);
        iv_headerlogo.setVisibility(View.VISIBLE);
        ErrorReporter errorReporter = new ErrorReporter();
        // Init is called before CheckErrorAndSendMail on the same reporter, so the check runs
        // against an initialised instance.
        errorReporter.Init(this);
        errorReporter.CheckErrorAndSendMail(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Read before findViews, because findViews passes trackingdata to the MapHandler
            // constructor.
            trackingdata = bundle.getString("trackingdata");
        }

        // Must run before anything touches mapHandler, fm, restClient or leftmenuHandler, since
        // findViews creates all of them.
        findViews();

        pusherHandler = PusherHandler.getInstance();
        myApplication = ((MyApplication) getApplication());
        myApplication.getDatabaseHandler();
        myApplication.callGetlang();
        myApplication.callGetCountries();
        // userDetail is cached here and later gates NotificationCount. When it is null, the city
        // lookup is skipped and no count request is sent.
        userDetail = AppPrefs.getuserDetail(this);
        if (userDetail != null && Utils.checkValidString(userDetail.getCountry())) {
            myApplication.callGetCities(userDetail.getCountry());
        }
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdminNotificationFrag fragment = new AdminNotificationFrag();
                // With isClear true and key 0, addFragment empties the whole back stack before
                // showing the notification list. The badge text is then cleared because the user
                // is viewing the notifications.
                MainActivity.this.addFragment(fragment, true, true, 0);
                notificationNumber.setText("");
                iv_headerlogo.setVisibility(View.VISIBLE);
            }
        });

        outstation.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
            outstationView();
            }
        });

        rental.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                rentalView();
            }
        });

        daily.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                dailyView();
            }
        });

        // Runs once at creation. onResume calls NotificationCount again, so the badge is fetched
        // twice on first launch.
        NotificationCount();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void outstationView() {
        // Highlights the outstation tab, resets the other two tabs to white text with no
        // background, and hides the drop marker before switching the layout.
        mapHandler.getAddressChooserFrag().ShowDestinationLayout();
        outstation.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.circle));
        outstation.setTextColor(MainActivity.this.getResources().getColor(R.color.reddishOrange));
        rental.setBackground(null);
        rental.setTextColor(MainActivity.this.getResources().getColor(R.color.white));
        daily.setBackground(null);
        daily.setTextColor(MainActivity.this.getResources().getColor(R.color.white));
        mapHandler.hideDropMarker();
        bookingType="outstation";
        gotToOutstationBookingView();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void gotToOutstationBookingView() {
        mapHandler.showLayout(bookingType);
        // Passing key 0 pops every back stack entry, so any open fragment is removed and the map
        // layout for the new mode is shown.
        clearStack(0);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void dailyView() {
        // Unlike the other two modes, daily does not hide the drop marker.
        mapHandler.getAddressChooserFrag().ShowDestinationLayout();
        daily.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.circle));
        daily.setTextColor(MainActivity.this.getResources().getColor(R.color.reddishOrange));
        outstation.setBackground(null);
        outstation.setTextColor(MainActivity.this.getResources().getColor(R.color.white));
        rental.setBackground(null);
        rental.setTextColor(MainActivity.this.getResources().getColor(R.color.white));
        bookingType="daily";
        mapHandler.showLayout(bookingType);
        clearStack(0);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void rentalView() {
        // Only the rental mode sends a local broadcast, on action "bookingType" with extra
        // type="rental". Receivers registered for that action learn the mode this way rather than
        // through ShowDestinationLayout.
        Intent intent=new Intent("bookingType");
        intent.putExtra("type","rental");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        rental.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.circle));
        rental.setTextColor(MainActivity.this.getResources().getColor(R.color.reddishOrange));
        daily.setBackground(null);
        daily.setTextColor(MainActivity.this.getResources().getColor(R.color.white));
        outstation.setBackground(null);
        outstation.setTextColor(MainActivity.this.getResources().getColor(R.color.white));
        mapHandler.hideDropMarker();
        bookingType="rental";
        gotToRentalBookingView();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void gotToRentalBookingView() {
        mapHandler.showLayout(bookingType);
        clearStack(0);
    }


    /**
     * Posts type "R", lan "en" and the user id to the count endpoint and shows the returned "data"
     * value on the badge. The request is sent asynchronously, and the badge updates only inside
     * the callback.
     */
    public void NotificationCount(){
        Map<String, String> params = new HashMap<>();
        params.put("type", "R");
        params.put("lan", "en");
        // userDetail comes from prefs in onCreate. If it is null, no request is made.
        if (userDetail == null) {
            return;
        }
        // Added after the null check, because getUserid needs a non-null userDetail.
        params.put("user_id", String.valueOf(userDetail.getUserid()));
        Log.e("Notification_URL", "" + ApiUrls.getNotificationCount);
        Log.e("notify_count param", "" + params);

        PostMethod postMethod = new PostMethod(ApiUrls.getNotificationCount, params, MainActivity.this);
        postMethod.startPostMethod(new ResponseData() {
            @Override
            public void response(String s) {
                Log.e("notification count resp", s);
                try {
                    JSONObject object = new JSONObject(s);
                    // optBoolean returns false when "error" is missing, so such a reply counts as
                    // success. optString gives "" when "data" is missing, which blanks the badge.
                    // A reply that is not valid JSON is caught and leaves the badge unchanged.
                    if (!object.optBoolean("error")) {

                        notificationNumber.setText(object.optString("data"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(VolleyError volleyError) {
                volleyError.printStackTrace();
            }
        });

    }

    /**
     * Creates the REST client, the fragment manager reference, the left menu and the MapHandler.
     * It then sets the map markers depending on whether a bookingId came in the intent.
     */
    private void findViews() {
        restClient = new RestClient(this);
        fm = getSupportFragmentManager();
        leftmenuHandler = new LeftmenuHandler(this, this);
        frag_container_full = (FrameLayout) findViewById(R.id.frag_container_full);
        // Receives trackingdata, which onCreate has already read from the extras.
        mapHandler = new MapHandler(this, trackingdata);
        try {
            Log.e("MainBookingId", "Booking ID:------" + getIntent().getStringExtra("bookingId"));
            // A non-null bookingId hides both markers. It also makes onBackPressed finish the
            // activity straight away.
            if (getIntent().getStringExtra("bookingId") != null) {
                bookingId = getIntent().getStringExtra("bookingId");
                mapHandler.marker2.setVisibility(View.GONE);
                mapHandler.marker.setVisibility(View.GONE);
            } else {
                mapHandler.frag_group.setVisibility(View.VISIBLE);
                mapHandler.marker2.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * key is a back stack index. The entry at that index and every entry above it are popped, so
     * key 0 empties the stack. The key must be below the current entry count.
     */
    public void clearStack(int key) {
        if (fm.getBackStackEntryCount() > 0) {
            android.support.v4.app.FragmentManager.BackStackEntry first = fm.getBackStackEntryAt(key);
            // Commits an empty transaction with state loss allowed. popBackStackImmediate then
            // pops synchronously, so the stack is already trimmed when this method returns.
            fm.beginTransaction().commitAllowingStateLoss();
            fm.popBackStackImmediate(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // If no username is stored, this clears prefs, starts the login screen and finishes. The
        // rest of onResume still runs in this call.
        checkUserLogin();
        NotificationCount();
        // Registers for notifications only while visible. onStop passes null to unregister.
        myApplication.setNotificationListnerforActivity(this);
        // notificationReceive ignores everything while this flag is false. It is true from
        // onResume until onStop.
        AppPrefs.setBooleanKeyvaluePrefs(MainActivity.this, "useronapp", true);
        // Starts Locationservice only when it is not already listed as running. onDestroy stops
        // it.
        if (!isMyServiceRunning()) {
            Utils.printLog("MY service== start");
            startService(new Intent(this, Locationservice.class));
        }
    }

    private void checkUserLogin() {
        // A missing or invalid username wipes all stored prefs before going to login.
        if (!Utils.checkValidString(AppPrefs.getStringKeyvaluePrefs(MainActivity.this, "username"))) {
            AppPrefs.clearPrefsdata(MainActivity.this);
            goToLogin();
        }
    }

    public boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches only a service whose class name is the app package name plus
            // ".Locationservice". The first match returns true, and no match returns false.
            if ((getPackageName() + ".Locationservice").equals(service.service.getClassName())) {
                Utils.printLog("MY service== running");
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        myApplication.setNotificationListnerforActivity(null);
        AppPrefs.setBooleanKeyvaluePrefs(MainActivity.this, "useronapp", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pusherHandler != null) pusherHandler.destroyPusher();
        stopService(new Intent(this, Locationservice.class));
    }


    /**
     * Optionally clears the stack from key, then replaces the full-screen container's content and
     * hides the map layout. The tag and the back stack name are both the fragment's simple class
     * name, which onBackPressed relies on when it looks up the top fragment. A null fragment still
     * clears the stack but adds nothing.
     */
    @Override
    public void addFragment(
            Fragment fragment, boolean addToBackStack, boolean isClear, int key) {
        if (fm.getBackStackEntryCount() > 0 && isClear) {
            clearStack(key);
        }
        if (fragment != null) {
            try {
                if (frag_container_full.getVisibility() == View.GONE) {
                    frag_container_full.setVisibility(View.VISIBLE);
                }
                mapHandler.hideLayout();
                FragmentTransaction fragTransaction = fm.beginTransaction();
                // replace removes whatever fragment was in the container, so only one fragment is
                // ever hosted there at a time.
                fragTransaction.replace(R.id.frag_container_full, fragment, fragment.getClass().getSimpleName());
                if (addToBackStack) {
                    fragTransaction.addToBackStack(fragment.getClass().getSimpleName());
                }
                // commit() throws if state was already saved. That exception, like any other here,
                // is caught and printed, and the fragment is not shown.
                fragTransaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Differs from addFragment in four ways: it calls clearStack whenever isClear is set
     * (clearStack checks the count itself), it slides in from the bottom, it does not hide the map
     * layout, and exceptions propagate to the caller.
     */
    public void addFragment2(
            Fragment fragment, boolean addToBackStack, boolean isClear, int key) {
        if (isClear) {
            clearStack(key);
        }
        if (fragment != null) {
            if (frag_container_full.getVisibility() == View.GONE) {
                frag_container_full.setVisibility(View.VISIBLE);
            }
            FragmentTransaction fragTransaction = fm.beginTransaction();
            fragTransaction.setCustomAnimations(R.anim.enterfrombottom, R.anim.exittobottom);
            fragTransaction.replace(R.id.frag_container_full, fragment, fragment.getClass().getSimpleName());
            if (addToBackStack) {
                fragTransaction.addToBackStack(fragment.getClass().getSimpleName());
            }
            fragTransaction.commit();
        }
    }

    @Override
    public TransitionManager getContentTransitionManager() {
        return super.getContentTransitionManager();
    }

    @Override
    public void menuClick(View view) {
        switch (view.getId()) {
            case R.id.ll_dashboard:
                Intent intent = new Intent(MainActivity.this, Newdashboard.class);
                // Starts the dashboard with its parent stack synthesised. This activity is not
                // finished and stays underneath.
                android.support.v4.app.TaskStackBuilder.create(getApplicationContext()).addNextIntentWithParentStack(intent).startActivities();
                break;
            case R.id.ll_lang:
                ShowDialoglanguage(getApplicationContext());
                break;
            case R.id.ll_logout:

                Logout_confirmDialog logout_confirmDialog = new Logout_confirmDialog(this, new Logout_confirmDialog.LogoutListner() {
                    @Override
                    public void Logoutsuccess(Dialog dialog) {
                        // keep the referral code across the prefs wipe
                        SharedPreferences sharedPreferences =
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // The referral code is read before clearPrefsdata and written back after
                        // it. This keeps it even when that call wipes the default preferences.
                        String referalCode = sharedPreferences.getString("referralCode", "");
                        AppPrefs.clearPrefsdata(MainActivity.this);
                        sharedPreferences.edit().putString("referralCode", referalCode).apply();
                        goToLogin();
                    }
                });
                logout_confirmDialog.show();
                break;
            case R.id.ll_rateus:
                goToRateUs();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for fine and coarse location together, tagged with premissionRequest.
     */
    public void makePremission() {
        ActivityCompat.requestPermissions(MainActivity.this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        }, premissionRequest);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Arrays print their type and identity hash, not their elements, so these logs do not show
        // which permissions were granted.
        Utils.printLog("permissions  " + permissions.toString());
        Utils.printLog("grantResults  " + grantResults.toString());
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBackPressed() {
        // When the screen was opened for a specific booking, back closes it without looking at
        // fragments or the map.
        if (bookingId != null) {
            finish();
            return;
        }
        if (fm.getBackStackEntryCount() > 0) {
            // The top entry's name equals the fragment tag given in addFragment, so
            // findFragmentByTag recovers the fragment shown last.
            String top = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            Fragment fragment = fm.findFragmentByTag(top);
            if (null != fragment) {
                // Back is swallowed on the completed-ride screen, and on the rating screen until a
                // rating has been given.
                if (fragment instanceof RideDetailComplete || (fragment instanceof Rating_Frag && !((Rating_Frag) fragment).isRatinggiven())) {
                    return;
                }
            }
        }
        // An open drawer consumes the back press before any fragment or map handling.
        if (leftmenuHandler.handleDrawer())
            return;

        // With two or more entries, the normal pop applies and the header logo is hidden.
        if (fm.getBackStackEntryCount() > 1) {
            iv_headerlogo.setVisibility(View.GONE);
            super.onBackPressed();
        } else {
            // With at most one entry and the map layout hidden, the daily tab is highlighted and
            // the "new" layout is shown. No fragment is popped in this case.
            if (!mapHandler.checkMapvisible()) {
                iv_headerlogo.setVisibility(View.GONE);
                mapHandler.getAddressChooserFrag().ShowDestinationLayout();
                daily.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.circle));
                daily.setTextColor(MainActivity.this.getResources().getColor(R.color.reddishOrange));
                outstation.setBackground(null);
                outstation.setTextColor(MainActivity.this.getResources().getColor(R.color.white));
                rental.setBackground(null);
                rental.setTextColor(MainActivity.this.getResources().getColor(R.color.white));
                mapHandler.showLayout("new");
            } else {
                // onBackPress returning false means the map handler did not consume the press. At
                // this point the stack holds zero or one entry.
                if (!mapHandler.onBackPress()) {
                    if (fm.getBackStackEntryCount() > 0) {
                        // Index 0 is also the top here, because this branch is only reached with
                        // at most one entry.
                        String top = fm.getBackStackEntryAt(0).getName();
                        Fragment fragment = fm.findFragmentByTag(top);
                        // The location picker is popped and the container hidden, which brings the
                        // map back.
                        if (fragment instanceof LocationSeletionFragment) {
                            super.onBackPressed();
                            if (frag_container_full.getVisibility() == View.VISIBLE) {
                                iv_headerlogo.setVisibility(View.GONE);
                                frag_container_full.setVisibility(View.GONE);
                            }
                        } else {
                            // Any other single fragment stays. Back only makes sure the container
                            // is visible and the map layout is hidden.
                            if (frag_container_full.getVisibility() != View.VISIBLE) {
                                frag_container_full.setVisibility(View.VISIBLE);
                                mapHandler.hideLayout();
                            }
                        }
                    } else {
                        // With an empty stack, the default back handling runs and the container is
                        // hidden if it was showing.
                        super.onBackPressed();
                        if (frag_container_full.getVisibility() == View.VISIBLE) {
                            iv_headerlogo.setVisibility(View.GONE);
                            frag_container_full.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // When the map handler consumed the press, the tabs are reset to the daily
                    // look and the "new" layout is shown.
                    mapHandler.getAddressChooserFrag().ShowDestinationLayout();
                    daily.setBackground(MainActivity.this.getResources().getDrawable(R.drawable.circle));
                    daily.setTextColor(MainActivity.this.getResources().getColor(R.color.reddishOrange));
                    rental.setBackground(null);
                    rental.setTextColor(MainActivity.this.getResources().getColor(R.color.white));
                    outstation.setBackground(null);
                    outstation.setTextColor(MainActivity.this.getResources().getColor(R.color.white));
                    mapHandler.showLayout("new");
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setDailyRental() {
        iv_headerlogo.setVisibility(View.GONE);
        mapHandler.getAddressChooserFrag().ShowDestinationLayout();
        daily.setBackground(this.getResources().getDrawable(R.drawable.circle));
        daily.setTextColor(this.getResources().getColor(R.color.reddishOrange));
        rental.setBackground(null);
        rental.setTextColor(this.getResources().getColor(R.color.white));
        outstation.setBackground(null);
        outstation.setTextColor(this.getResources().getColor(R.color.white));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void hideDailyRental() {
        iv_headerlogo.setVisibility(View.VISIBLE);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void showDailyRental() {
        iv_headerlogo.setVisibility(View.GONE);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void goToBookRide() {
        // Acts only when the map layout is hidden. It then shows the "new" layout and empties the
        // back stack.
        if (!mapHandler.checkMapvisible()) {
            mapHandler.showLayout("new");
            clearStack(0);
        }
    }

    private void goToLogin() {
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK makes the login screen the only activity left in the
        // task. finish() also closes this one at once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void goToRateUs() {
        // Tries the store app through the market scheme first. If no app handles it,
        // ActivityNotFoundException falls back to the store's web page.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Utils.printLog("uri==" + uri);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1000 is handled. RESULT_OK shows a short toast, and any other result
        // asks the user to enable location.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(myApplication, "Location On", Toast.LENGTH_SHORT).show();
            } else {
                restClient.showToast("Please Enable Location it is required.");
            }
        }
    }

    /**
     * Adds one to the badge: empty text counts as 0, so "" becomes "1" and "4" becomes "5". The
     * badge is expected to hold only digits or nothing.
     */
    public void showAdminAlert() {
        String type;
        int value = 0;
        if (!notificationNumber.getText().toString().matches("")) {
            value = Integer.parseInt(notificationNumber.getText().toString());
        }
        notificationNumber.setText((value + 1) + "");
        type = AppPrefs.getStringKeyvaluePrefs(MainActivity.this, "adminalert");
        if (!Utils.checkValidJSON(type)) {
            return;
        }
    }

    public void handleDriverPayment(NotificationModal.NotificationModalDetail modal) {
        // Forwards the payment notification only when the container currently holds a
        // RideDetailComplete. Otherwise it is dropped.
        if (fm.getBackStackEntryCount() > 0) {
            Fragment fragment = fm.findFragmentById(R.id.frag_container_full);
            if (fragment != null && fragment instanceof RideDetailComplete) {
                ((RideDetailComplete) fragment).handleDriverPayment(modal);
            }
        }
    }

    @Override
    public void notificationReceive(NotificationModal.NotificationModalDetail modal) {
        // Acts only while the activity is between onResume and onStop. Outside that window every
        // notification is ignored here.
        if (AppPrefs.getBooleanKeyvaluePrefs(MainActivity.this, "useronapp")) {
            String notification_type = modal.getNotification_type();

            // Admin alerts and driver payments are handled locally and return early, so they are
            // never passed to the application's listener.
            if (notification_type.equals("adminalert")) {
                showAdminAlert();
                return;
            } else if (notification_type.equals("driver_payment")) {
                handleDriverPayment(modal);
                return;
            }

            // All other types go to the application's listener first. The returned flag only
            // matters for driver_cancelled.
            boolean isAlreadyhandled = ((MyApplication) getApplication()).sendNotificationToNotificationListner(modal);
            String booking_id = modal.getBooking_id();
            String ride_type = modal.getRide_type();

            if (notification_type.equals("trip_started")) {
                restClient.showToast("Booking id " + booking_id + " The trip has started. Enjoy the ride");
            } else if (notification_type.equals("completed")) {
                restClient.showToast("Booking id " + booking_id + "The trip has completed. Thanks for using service.");

                // Opens the completed-ride screen, clearing the back stack, only when the map's
                // cab-type view exists and is visible. Otherwise only the toast appears.
                if (mapHandler.getCabtype() != null && mapHandler.getCabtype().isVisible()) {
                    iv_headerlogo.setVisibility(View.VISIBLE);
                    RideDetailComplete rideDetailComplete = new RideDetailComplete();
                    rideDetailComplete.setBookingId(booking_id);
                    rideDetailComplete.setBookingType(ride_type);
                    addFragment(rideDetailComplete, true, true, 0);
                }
            } else if (notification_type.equals("driver_cancelled")) {
                // Shown only when the application listener did not handle the notification. Any
                // earlier dialog is dismissed first, so at most one stays on screen.
                if (!isAlreadyhandled) {
                    if (null != messageDialog && (messageDialog.isShowing()))
                        messageDialog.dismiss();
                    messageDialog = new MessageDialog(this, "Booking Id:" + modal.getBooking_id() + "\n" + "Sorry, No drivers found. Try later", new MessageDialog.MessageDialogListner() {
                        @Override
                        public void buttonClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    });
                    messageDialog.show();

                }
            }
        }
    }

    @Override
    public void pusherConnected() {

    }

    @Override
    public void pusherDisconnected() {

    }

    @Override
    public void onSuccessResponse(int requestCode, Object response) {
        // The progress dialog is hidden for every response, before the body is checked.
        restClient.hideProgDialog();
        String resp = (String) response;
        if (Utils.checkValidJSON(resp)) {
            Gson gson = new Gson();
            if (requestCode == ApiIds.ID_GETAPP_VERSION) {
                AppVersionModel appVersionModel = gson.fromJson(resp, AppVersionModel.class);
                // Parses the server's version as an integer and compares it with the installed
                // one. For example, data "12" against installed 11 logs the difference. A version
                // that is equal or lower does nothing.
                if (!appVersionModel.isError() && Integer.valueOf(appVersionModel.getData()) > Utils.getVersionInfo(this)) {
                    Log.e("Success Response",appVersionModel.getData() + " \nold Version:"+Utils.getVersionInfo(this));
                }
            }
        } else {
            // A body that is not valid JSON is reported as a failure with code 200.
            restClient.showFailresponse("Error", 200, response);
        }
    }


    @Override
    public void onFailResponse(int requestCode, int errorCode, Object response) {

    }

    @Override
    public void onRestError(int requestCode, Exception error) {

    }

    @Override
    public void networkNotAvailable() {

    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; only the close icon or a language
     * choice ends it. Each choice applies the locale, stores its code under "language" and
     * finishes the activity.
     */
    public void ShowDialoglanguage(Context context){
        showdialog = new Dialog(MainActivity.this);
        showdialog.setContentView(R.layout.languagedialog);
        showdialog.setCancelable(false);

        TextView english=showdialog.findViewById(R.id.english);
        TextView hindi=showdialog.findViewById(R.id.hindi);
        TextView marathi=showdialog.findViewById(R.id.marathi);
        TextView gujrati=showdialog.findViewById(R.id.gujrati);
        TextView bengali=showdialog.findViewById(R.id.bengali);
        ImageView close=showdialog.findViewById(R.id.close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog.dismiss();
            }
        });

        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setApplicationlanguage("en");
                sharedPreferences.edit().putString("language","en").apply();
                finish();
            }
        });
        hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setApplicationlanguage("hi");
                sharedPreferences.edit().putString("language","hi").apply();
                finish();
            }
        });

        gujrati.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setApplicationlanguage("gu");
                sharedPreferences.edit().putString("language","gu").apply();
                finish();
            }
        });

        marathi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setApplicationlanguage("mr");
                sharedPreferences.edit().putString("language","mr").apply();
                finish();
            }
        });

        bengali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setApplicationlanguage("bn");
                sharedPreferences.edit().putString("language","bn").apply();
                finish();
            }
        });

        showdialog.show();
    }

    /**
     * Lowercases the code, sets it as the locale of this activity's Resources, then restarts the
     * app from SplashActivity with its parent stack and finishes. Below Jelly Bean the splash is
     * not started, and the activity is only finished.
     */
    public void setApplicationlanguage(String languageType) {
        Resources res = this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // setLocale exists from API 17. Older releases assign the public locale field instead.
            conf.setLocale(new Locale(languageType.toLowerCase()));

        } else {
            conf.locale = new Locale(languageType.toLowerCase());
        }
        // updateConfiguration applies the new locale to this Resources object, so screens inflated
        // after the restart pick up the chosen language strings.
        res.updateConfiguration(conf, dm);
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            android.app.TaskStackBuilder.create(getApplicationContext()).addNextIntentWithParentStack(intent).startActivities();
        }
        this.finish();
    }

}
