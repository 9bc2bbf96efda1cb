/*
 * Drives the app's navigation drawer and toolbar for a MainActivity host. It looks up the drawer,
 * the toolbar and the menu rows, routes their clicks, and fills the drawer header with the stored
 * rider's name, email, phone and photo. Clicks on logout, rate-us and language go straight to the
 * LeftmenuListner's menuClick. The other rows build a fragment that is handed to the listener's
 * addFragment after the drawer closes. The payment row instead expands or collapses a submenu,
 * which is reset whenever the drawer closes, and setup and several clicks cast the activity to
 * MainActivity.
 */
package com.belrevex.Utilities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrevex.Fragments.About_Frag;
import com.belrevex.Fragments.Creditcard_Frag;
import com.belrevex.Fragments.Offers_Discount_Frag;
import com.belrevex.Fragments.Profile_Frag;
import com.belrevex.Fragments.RideHistory_Frag;
import com.belrevex.Fragments.Support_Frag;
import com.belrevex.Fragments.Wallet_Frag;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.activities.MainActivity;
import com.belrevex.customview.CustomTextview;
import com.facebook.FacebookSdk;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import rallenia.RalleniaActivites.Newdashboard;

/**
 * One object is the click listener for the menu button and for each drawer row registered in
 * setupViews, and onClick dispatches on the clicked view's id.
 */
public class LeftmenuHandler implements View.OnClickListener {
    /**
     * Setup runs at once, so the activity's content view with the drawer, toolbar and navigation
     * view must already be inflated, or the findViewById lookups return null and the listener
     * calls that follow throw.
     */
    public LeftmenuHandler(AppCompatActivity activity, LeftmenuListner leftmenuListner) {
        this._activity = activity;
        this.leftmenuListner = leftmenuListner;
        setupViews();
    }

    DrawerLayout drawerLayout;
    LinearLayout toolbar,ll_bookride,l1_lang, ll_myrides, ll_about, ll_payment, ll_profile, ll_support, ll_rallenia,
            ll_offer, ll_rateus, ll_logout,ll_paymentoption,ll_creditpayment,ll_walletpayment;
    ImageView iv_menubtn,iv_profilepic,iv_arrowbtnpayment;
    RelativeLayout notificationLayout;
    ProgressBar pb_iamge;
    NavigationView navigationview;
    CustomTextview tv_header;
    /**
     * Read once from AppPrefs in setupViews, and the header is always filled from this copy, so
     * later changes to the stored profile do not reach this instance.
     */
    Ridermodal.UserDetail userDetail;
    TextView tv_username, phoneno, email;
    SharedPreferences sharedPreferences;
    AppCompatActivity _activity;
    /**
     * Receiver of drawer navigation, replaceable through setLeftmenuListner. Each call into it is
     * guarded by a null check, so with no listener the rows only perform their own side effects.
     */
    LeftmenuListner leftmenuListner;
    MapHandler mapHandler;

    public LeftmenuListner getLeftmenuListner() {
        return leftmenuListner;
    }

    public void setLeftmenuListner(LeftmenuListner leftmenuListner) {
        this.leftmenuListner = leftmenuListner;
    }

    private void setupViews() {
        mapHandler = ((MainActivity) _activity).getMapHandler();
        mapHandler = new MapHandler(_activity, "");
        // The map's group view and second marker are hidden while the activity holds a booking id,
        // and shown otherwise.
        if (((MainActivity) _activity).bookingId != null) {
            mapHandler.frag_group.setVisibility(View.GONE);
            mapHandler.marker2.setVisibility(View.GONE);
        } else {
            mapHandler.marker2.setVisibility(View.VISIBLE);
            mapHandler.frag_group.setVisibility(View.VISIBLE);
        }

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);
        toolbar = (LinearLayout) _activity.findViewById(R.id.toolbar);

        userDetail = AppPrefs.getuserDetail(_activity);

        drawerLayout = (DrawerLayout) _activity.findViewById(R.id.drawer);
        // Opening the drawer refreshes the header from userDetail every time. Closing it collapses
        // the payment submenu and resets its arrow, so the drawer always reopens with the submenu
        // collapsed.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                setprofile();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if(ll_paymentoption!=null){
                    ll_paymentoption.setVisibility(View.GONE);
                    iv_arrowbtnpayment.setImageResource(android.R.drawable.arrow_down_float);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        iv_menubtn = (ImageView) toolbar.findViewById(R.id.iv_menubtn);
        tv_header = (CustomTextview) toolbar.findViewById(R.id.tv_header);

        navigationview = (NavigationView) _activity.findViewById(R.id.navigationview);

        iv_profilepic = (ImageView) navigationview.findViewById(R.id.iv_profilepic);
        tv_username = (TextView) navigationview.findViewById(R.id.tv_username);
        phoneno = (TextView) navigationview.findViewById(R.id.phoneno);
        email = (TextView) navigationview.findViewById(R.id.email);

        ll_bookride = (LinearLayout) navigationview.findViewById(R.id.ll_bookride);
        ll_myrides = (LinearLayout) navigationview.findViewById(R.id.ll_myrides);
        ll_payment = (LinearLayout) navigationview.findViewById(R.id.ll_payment);
        ll_profile = (LinearLayout) navigationview.findViewById(R.id.ll_profile);
        ll_offer = (LinearLayout) navigationview.findViewById(R.id.ll_offer);
        ll_support = (LinearLayout) navigationview.findViewById(R.id.ll_support);
        ll_about = (LinearLayout) navigationview.findViewById(R.id.ll_about);
        ll_rateus = (LinearLayout) navigationview.findViewById(R.id.ll_rateus);
        l1_lang=(LinearLayout)navigationview.findViewById(R.id.ll_lang);
        ll_logout = (LinearLayout) navigationview.findViewById(R.id.ll_logout);
        ll_rallenia = (LinearLayout) navigationview.findViewById(R.id.ll_dashboard);
        pb_iamge = (ProgressBar) navigationview.findViewById(R.id.pb_iamge);

        // The field for the language row is l1_lang, but its view id is ll_lang, which is the
        // value onClick switches on.
        iv_menubtn.setOnClickListener(this);
        ll_rallenia.setOnClickListener(this);
        ll_bookride.setOnClickListener(this);
        ll_myrides.setOnClickListener(this);
        ll_payment.setOnClickListener(this);
        ll_profile.setOnClickListener(this);
        ll_offer.setOnClickListener(this);
        ll_support.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_rateus.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        l1_lang.setOnClickListener(this);

        ll_paymentoption=(LinearLayout)navigationview.findViewById(R.id.ll_paymentoption);
        ll_creditpayment=(LinearLayout)navigationview.findViewById(R.id.ll_creditpayment);
        ll_walletpayment=(LinearLayout)navigationview.findViewById(R.id.ll_walletpayment);
        iv_arrowbtnpayment=(ImageView)navigationview.findViewById(R.id.iv_arrowbtnpayment);

        // The submenu rows have no case in onClick, so they fall through to handleClick, where
        // they open the card and wallet screens.
        ll_creditpayment.setOnClickListener(this);
        ll_walletpayment.setOnClickListener(this);

        // Starts collapsed with the down arrow, the same state onDrawerClosed restores.
        if(ll_paymentoption!=null){
            ll_paymentoption.setVisibility(View.GONE);
            iv_arrowbtnpayment.setImageResource(android.R.drawable.arrow_down_float);
        }

    }

    public void setHeader(String header) {
        tv_header.setText(header);
    }

    /**
     * Hiding uses INVISIBLE, so the button keeps its space in the toolbar. The drawer is locked
     * closed while the button is hidden and unlocked when it shows, so a swipe cannot open it
     * either.
     */
    public void setMenuVisiblity(boolean isVisible) {
        if (isVisible) {
            iv_menubtn.setVisibility(View.VISIBLE);
        } else {
            iv_menubtn.setVisibility(View.INVISIBLE);
        }
        handleDrawerLock(!isVisible);
    }

    private void handleDrawerLock(boolean iscenterfrag) {
        if (iscenterfrag) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }

    }

    /**
     * Closes the drawer only if it is open and returns whether it did, which lets a caller tell
     * whether the drawer took the action.
     */
    public boolean handleDrawer() {
        if (drawerLayout.isDrawerOpen(navigationview)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_menubtn:
                if (drawerLayout.isDrawerOpen(navigationview)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(navigationview);
                }
                break;
            // These three rows close the drawer and pass the row view to menuClick, leaving the
            // action to the listener. With no listener set, the drawer stays open.
            case R.id.ll_logout:
                if (getLeftmenuListner() != null) {
                    drawerLayout.closeDrawers();
                    getLeftmenuListner().menuClick(ll_logout);
                }
                break;
            case R.id.ll_rateus:
                if (getLeftmenuListner() != null) {
                    drawerLayout.closeDrawers();
                    getLeftmenuListner().menuClick(ll_rateus);
                }
                break;
            case R.id.ll_lang:
                if(getLeftmenuListner()!=null)
                {
                    drawerLayout.closeDrawers();
                    getLeftmenuListner().menuClick(l1_lang);
                }
                break;
            // Every other id, including the submenu rows and the dashboard row, goes to
            // handleClick.
            default:
                handleClick(v);
                break;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void handleClick(View v) {
        // Written before the switch, so each row handled here, even the payment toggle, resets the
        // stored bookingType to daily.
        PreferenceManager.getDefaultSharedPreferences(_activity).edit().putString("bookingType","daily").apply();
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.ll_about:
                ((MainActivity) _activity).hideDailyRental();
                fragment = new About_Frag();
                ((About_Frag) fragment).setLeftmenuHandler(this);
                break;
            case R.id.ll_bookride:
                ((MainActivity) _activity).goToBookRide();
                // Navigation for book ride is done by the activity, and addFragment below still
                // receives null for this row.
                fragment = null;
                ((MainActivity) _activity).setDailyRental();
                break;
            case R.id.ll_payment:
                ((MainActivity) _activity).hideDailyRental();
                // The payment row only toggles the submenu and its arrow. The early return keeps
                // the drawer open and skips addFragment.
                if (ll_paymentoption.getVisibility() == View.GONE) {
                    ll_paymentoption.setVisibility(View.VISIBLE);
                    iv_arrowbtnpayment.setImageResource(android.R.drawable.arrow_up_float);
                } else {
                    ll_paymentoption.setVisibility(View.GONE);
                    iv_arrowbtnpayment.setImageResource(android.R.drawable.arrow_down_float);
                }
                return;
            case R.id.ll_creditpayment:
                ((MainActivity) _activity).hideDailyRental();
                fragment = new Creditcard_Frag();
                ((Creditcard_Frag) fragment).setLeftmenuHandler(this);
                break;
            case R.id.ll_walletpayment:
                ((MainActivity) _activity).hideDailyRental();
                fragment = new Wallet_Frag();
                ((Wallet_Frag) fragment).setLeftmenuHandler(this);
                break;
            case R.id.ll_myrides:
                ((MainActivity) _activity).hideDailyRental();
                fragment = new RideHistory_Frag();
                ((RideHistory_Frag) fragment).setLeftmenuHandler(this);
                break;
            case R.id.ll_offer:
                ((MainActivity) _activity).hideDailyRental();
                // Unlike the other screens, the offers fragment is given no reference back to this
                // handler.
                fragment = new Offers_Discount_Frag();
                break;
            case R.id.ll_profile:
                ((MainActivity) _activity).hideDailyRental();
                fragment = new Profile_Frag();
                ((Profile_Frag) fragment).setLeftmenuHandler(this);
                break;
            case R.id.ll_support:
                ((MainActivity) _activity).hideDailyRental();
                fragment = new Support_Frag();
                ((Support_Frag) fragment).setLeftmenuHandler(this);
                break;
            case R.id.ll_dashboard:
                // Starts the dashboard activity with its declared parent activities on the back
                // stack, built from the Facebook SDK's application context. The fragment stays
                // null, so addFragment below is still called with null.
                Intent intent = new Intent(_activity, Newdashboard.class);
                android.support.v4.app.TaskStackBuilder stackBuilder = android.support.v4.app.TaskStackBuilder
                        .create(FacebookSdk.getApplicationContext());
                stackBuilder.addNextIntentWithParentStack(intent);
                stackBuilder.startActivities();
                break;
        }

        // Every fragment is added with back stack and animation turned on and a removeCount of 0.
        if (getLeftmenuListner() != null) {
            drawerLayout.closeDrawers();
            getLeftmenuListner().addFragment(fragment, true, true, 0);
        }

    }

    /**
     * Implemented by the host to carry out navigation: addFragment receives the screen to show
     * (null for book ride and dashboard), and menuClick receives the row view for actions handled
     * outside this class.
     */
    public interface LeftmenuListner {
        void addFragment(Fragment fragment, boolean addToBackstack, boolean addAnimation, int removeCount);

        void menuClick(View view);
    }

    /**
     * Fills the header text first, then shows the spinner while Ion loads the photo
     * asynchronously, and the callback hides it again. Names are joined with a space and trimmed,
     * so a first name Ann with an empty last name shows as "Ann".
     */
    private void setprofile() {
        pb_iamge.setVisibility(View.GONE);
        String fname = userDetail.getFirstname() + " " + userDetail.getLastname();
        String mailid = userDetail.getEmail();
        String userphone = userDetail.getPhone();
        tv_username.setText(fname.trim());
        email.setText(mailid.trim());
        phoneno.setText(userphone.trim());

        pb_iamge.setVisibility(View.VISIBLE);
        // Falls back to the server's placeholder image when the stored image string fails
        // Utils.checkValidString.
        String image = ApiUrls.server("https://rides.example/html/admin/webroot/img/noimage.jpg");
        if (Utils.checkValidString(userDetail.getImage())) {
            image = userDetail.getImage();
        }
        Ion.with(_activity)
                .load(image).asBitmap()
                .setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        pb_iamge.setVisibility(View.GONE);
                        if (result != null) {
                            // On success the bitmap is cropped to a circle sized by the drawer
                            // dimension. A null result shows the bundled user drawable instead.
                            Bitmap b = Utils.getCircleimg(result, _activity.getResources().getDimensionPixelSize(R.dimen.profile_pic_size_drawer));
                            iv_profilepic.setImageBitmap(b);
                        } else {
                            iv_profilepic.setImageResource(R.drawable.user);
                        }
                    }
                });
    }
}
