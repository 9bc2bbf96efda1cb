/*
 * Runs a rider sign-up screen: on start it asks the server for the cities of country "7", listens
 * for a Play install referrer, and waits for the register button. A tap on register checks the
 * terms box, builds a Ridermodal.UserDetail from the form, validates it, swaps the typed city for
 * the ID of the picked list entry and sends it with the referral code through RestClient. Every
 * server answer comes back through the ApiHitListener callbacks, which branch on the request ID. A
 * successful registration opens an OTP dialog, then a success alert that posts a welcome
 * notification and opens Newdashboard. A second flow builds an upload dialog whose button picks a
 * photo from the camera or gallery and keeps it as a Base64 JPEG string.
 */
package com.belrevex.Fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.belrevex.Dialogs.DialogOTPVerify;
import com.belrevex.Modals.CityListmodal;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.google.gson.Gson;

import rallenia.RalleniaActivites.Newdashboard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Register extends AppCompatActivity implements ApiHitListener {
    /**
     * Form inputs bound in onCreate; country, referralCodeView and state are read or cleared
     * elsewhere, but only some of them are bound by findViewById here.
     */
    EditText email, password, firstName, lastName, country, phone, referralCodeView, state;
    /**
     * The city box holds two things: its text is the typed or picked name, and its tag holds the
     * list position of the last picked entry, which doRegister needs before it will send.
     */
    AutoCompleteTextView city;
    /**
     * upload is not bound in onCreate; showDialog assigns it from the upload dialog, and
     * onActivityResult makes it visible once an image has been loaded.
     */
    Button upload, register, adharbrows, uploadcooliedoc;
    TextView tv_signInBtn;
    /**
     * img is also bound late: the dialog's capture button points it at the dialog's image view so
     * onActivityResult draws the picked photo there.
     */
    ImageView back, img, Adharimage;
    CheckBox terms;
    RestClient restClient;
    String coolieid,i;
    Context context;
    View rootView;
    CityListmodal cityListmodal;
    ImageView showpassword,hidepassword;
    Typeface tf;
    Typeface typeface;
    /**
     * Holds the success alert built in goToapp.
     */
    private Dialog dialog;
    SharedPreferences sharedPreferences;
    ProgressDialog progressDialog;
    private Bitmap bitmap;
    /**
     * Client for the Play install referrer; it is started in onCreate and ended only after a
     * successful read.
     */
    InstallReferrerClient mReferrerClient;
    /**
     * Filled from the registration response, then completed by the OTP success callback;
     * doRegister uses its own local of the same name, not this field.
     */
    Ridermodal.UserDetail userDetail;
    /**
     * Referral code sent with registration; the install referrer may set it, and a non-blank entry
     * in referralCodeView overrides it on the register tap.
     */
    String referralCode = "";
    String Password;
    TextInputLayout firstNameLayout, lastNameLayout, cityLayout, countryLayout, phoneLayout, emailLayout, passwordLayout, stateLayout;
    private InputStream inputStreamImg;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a camera capture
     * from a gallery pick.
     */
    private final int PICK_IMAGE_CAMERA = 1, PICK_IMAGE_GALLERY = 2;
    /**
     * Request code for the camera permission prompt raised from the upload dialog.
     */
    private final int MY_PERMISSIONS_REQUEST_CAMERA = 3;
    /**
     * File the last image was written to or read from; for a camera capture it is set even if the
     * write fails, but imgPath is not.
     */
    private File destination = null;
    private String imgPath = null;
    /**
     * adharimage receives the Base64 JPEG of the last picked image; username comes from the
     * "phonenumber" preference in showDialog.
     */
    String adharimage = "", Clickimage = "",username;

    /**
     * Binds the views, sets up the two progress indicators, starts the city request and the
     * referrer connection, and wires all click and touch handlers; views must be bound before the
     * listeners that use them.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // Default shared preferences: the install referrer stores "referralCode" here and the
        // upload flow stores "adharcard".
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        context = this;

        // This activity is passed as the listener, so every RestClient result returns to
        // onSuccessResponse, onFailResponse, onRestError or networkNotAvailable.
        restClient = new RestClient(context, this);
        // A second, local progress dialog used only around registration; callbacks dismiss it next
        // to RestClient's own dialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please wait");
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);

        mReferrerClient = InstallReferrerClient.newBuilder(this).build();

        adharbrows = findViewById(R.id.adharBrows);
        Adharimage = findViewById(R.id.adharImageview);
        register = findViewById(R.id.register);
        tv_signInBtn = findViewById(R.id.tv_signInBtn);
        password = findViewById(R.id.password);
        terms = findViewById(R.id.terms);
        phone = findViewById(R.id.phone);
        country = findViewById(R.id.country);
        referralCodeView = findViewById(R.id.referralCodeView);
        city = findViewById(R.id.city);
        email = findViewById(R.id.email);
        lastName = findViewById(R.id.lastName);
        firstName = findViewById(R.id.firstName);
        firstNameLayout = findViewById(R.id.firstNameLayout);
        lastNameLayout = findViewById(R.id.lastNameLayout);
        emailLayout = findViewById(R.id.emailLayout);
        cityLayout = findViewById(R.id.cityLayout);
        phoneLayout = findViewById(R.id.phoneLayout);
        countryLayout = findViewById(R.id.countryLayout);
        showpassword=findViewById(R.id.show);
        hidepassword=findViewById(R.id.hide);
        // The sign-in link just closes this screen and returns to whatever started it.
        tv_signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Fires the city request at once; the list is filled only when the ID_GETCITY reply
        // reaches onSuccessResponse, so the city box has no suggestions until then.
        getCitiesFromServer("7");
        // The two icons swap roles: tapping "show" masks the password and reveals "hide", and
        // tapping "hide" unmasks it and reveals "show".
        showpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showpassword.setVisibility(View.GONE);
                hidepassword.setVisibility(View.VISIBLE);
            }
        });
        hidepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showpassword.setVisibility(View.VISIBLE);
                hidepassword.setVisibility(View.GONE);

            }
        });

        // Asynchronous: the referral code may still be empty if the user taps register before this
        // callback runs.
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        try {
                            ReferrerDetails response = mReferrerClient.getInstallReferrer();
                            // Only referrer strings without "utm_source" count as a referral code;
                            // for those, referralCode keeps whatever it had, normally "".
                            if (!response.getInstallReferrer().contains("utm_source")) {
                                // The first referral code is stored and used once; when a code is
                                // already saved, referralCode is reset to "" so the stored one is
                                // not sent again.
                                if(sharedPreferences.getString("referralCode","").equalsIgnoreCase("")){
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    referralCode = response.getInstallReferrer();
                                    editor.putString("referralCode", referralCode).apply();
                                }else {
                                    referralCode = "";
                                }
                            }
                            Log.e("referralCode", referralCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The connection is ended only in the OK branch; the other response codes
                        // leave it as is.
                        mReferrerClient.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });

        // Shows the full suggestion list on a touch-down, so a city can be picked without typing
        // first.
        city.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with 255 (MotionEvent.ACTION_MASK) strips the pointer index bits, and 0
                // is ACTION_DOWN, so the list opens once per touch, not on every move.
                if (((event.getAction() & 255)) == 0) {
                    city.showDropDown();
                }
                // Returning true consumes every touch, so the field's own touch handling does not
                // run.
                return true;
            }
        });

        // Picking an entry stores its position as the tag; doRegister refuses to send while the
        // tag is still null.
        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is later used as an index into cityListmodal.getData() to find the
                // city ID.
                city.setTag(position);
                Log.e("CityId","" + cityListmodal.getData().get(position).getId());
            }
        });

        // Registration starts only once the terms box is checked; otherwise a snackbar explains
        // why nothing happened.
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!terms.isChecked()){
                    Snackbar.make(v, "Please make sure you are agree with terms and conditions", Snackbar.LENGTH_LONG).show();
                }else {
                    // A non-blank typed referral code wins over one from the install referrer; the
                    // check trims it, but the untrimmed text is what gets sent.
                    if (!referralCodeView.getText().toString().trim().matches(""))
                        referralCode = referralCodeView.getText().toString();
                    // All further checks and the request itself happen in doRegister.
                    doRegister();
                }
            }
        });
    }


    //method to get Cities
    public void getCitiesFromServer(String countryid){
        // Shows RestClient's progress dialog first; onSuccessResponse and the failure callbacks
        // hide it.
        restClient.showProgDialog();
        restClient.getCities(countryid);
    }

    /**
     * Builds the city suggestions from the JSON stored under the "cities" key in AppPrefs, not
     * from the response object handed to onSuccessResponse.
     */
    private void showCities() {
        // A missing or invalid string falls through to the "no city" toast, as does a reply with
        // an error flag or an empty list.
        String cities= AppPrefs.getStringKeyvaluePrefs(context,"cities");
        if (Utils.checkValidString(cities)){
           cityListmodal=new Gson().fromJson(cities,CityListmodal.class);
            // Suggestions are built only when the reply has no error flag and at least one city.
            if (!cityListmodal.isError()&&cityListmodal.getData()!=null&&cityListmodal.getData().size()>0){
                Log.e("cities",cities+"");
                Log.e("cityListmodal.getData()",cityListmodal.getData().get(0).getId()+"");
                // Names are added in the same order as cityListmodal.getData(), so an unfiltered
                // adapter position matches a list index.
                ArrayList<String> arrayList=new ArrayList<>();
                for (int i=0;i<cityListmodal.getData().size();i++){
                    arrayList.add(cityListmodal.getData().get(i).getName());
                }
                // Each suggestion row uses the spinneritem layout and shows its name in the
                // stationtext view.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinneritem, R.id.stationtext, arrayList);
                city.setAdapter(adapter);
            }else{
                // Shown when the stored reply has an error flag or no cities.
                Toast.makeText(context, getApplicationContext().getResources().getString(R.string.nocity),Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(context, getApplicationContext().getResources().getString(R.string.nocity),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the form into a UserDetail, runs the empty and format checks, requires a picked city,
     * fills in device data and the city ID, then sends the request; each failing check shows an
     * error and returns before anything is sent.
     */
    private void doRegister(){
        Ridermodal.UserDetail userDetail=new Ridermodal.UserDetail();
        userDetail.setEmail(email.getText().toString().trim());
        userDetail.setPassword(password.getText().toString());
        userDetail.setFirstname(firstName.getText().toString().trim());
        // Leading zeros are stripped before validation, so the length check counts what remains:
        // "07123456789" becomes "7123456789", ten characters, which passes.
        if (phone.getText().toString().trim().startsWith("0")) {
            userDetail.setPhone(phone.getText().toString().trim().replaceFirst("^0+", ""));
        }else
            userDetail.setPhone(phone.getText().toString().trim());
        // A placeholder so the object is complete during validation; it is replaced by "1" once
        // the checks pass.
        userDetail.setLanguage("English");
        // The typed city name is set only so checkEmpty can reject a blank box; it is swapped for
        // the city ID further down.
        userDetail.setCity(city.getText().toString().trim());

        // The empty check runs first, so checkValid never sees a null email, password or phone.
        if (!checkEmpty(userDetail)||!checkValid(userDetail))
            return;

        // the city must have been picked from the list, not only typed
        if (city.getTag() == null) {
            restClient.showErrorDialog(getApplicationContext().getResources().getString(R.string.selectcity));
            return;
        }

        Utils.hideKeyboard((Activity) context);
        // Device ID and token are read from AppPrefs under "deviceid" and "devicetoken"; nothing
        // here checks that they are set.
        userDetail.setDevice_id(AppPrefs.getStringKeyvaluePrefs(context,"deviceid"));
        userDetail.setDevice_token(AppPrefs.getStringKeyvaluePrefs(context,"devicetoken"));
        userDetail.setLanguage("1");
       // The tag holds the position stored by the city item listener; for example, tag 2 selects
       // the ID of the third entry in cityListmodal.
       int tag = (int)city.getTag();
       // Replaces the city name with that ID, so the server receives an ID, not a name.
       userDetail.setCity(cityListmodal.getData().get(tag).getId());
        // The country is the same "7" used for the city request, so the city IDs match the country
        // sent.
        userDetail.setCountry("7");
        // Keeps the request object on the button so the OTP callback can copy back the device ID,
        // token and password.
        register.setTag(userDetail);
        Utils.hideKeyboard((Activity) context);
        // Both progress indicators are shown; onSuccessResponse and the failure callbacks dismiss
        // both.
        restClient.showProgDialog(context.getResources().getString(R.string.wait));
       progressDialog.show();
        // The result returns asynchronously as ID_REGISTER through onSuccessResponse or one of the
        // failure callbacks.
        restClient.registerRider(userDetail,referralCode);
    }

    //method to check if any field is empty
    private boolean checkEmpty(Ridermodal.UserDetail userDetail) {
        // Fields are checked in form order, and only the first blank one is reported, each with
        // its own message.
        if (!Utils.checkValidString(userDetail.getEmail())){
            restClient.showErrorDialog(getApplicationContext().getResources().getString(R.string.entervalidemail));
            return false;
        }
        if (!Utils.checkValidString(userDetail.getPassword())){
            restClient.showErrorDialog(getApplicationContext().getResources().getString(R.string.password));
            return false;
        }
        if (!Utils.checkValidString(userDetail.getFirstname())){
            restClient.showErrorDialog(getApplicationContext().getResources().getString(R.string.enterfirst));
            return false;
        }

        if (!Utils.checkValidString(userDetail.getPhone())){
            restClient.showErrorDialog(getApplicationContext().getResources().getString(R.string.entermb));
            return false;
        }

        // Here the city is still the typed name, so this rejects only a blank box; a picked entry
        // is enforced in doRegister.
        if (!Utils.checkValidString(userDetail.getCity())){
            restClient.showErrorDialog(getApplicationContext().getResources().getString(R.string.selectcity));
            return false;
        }
        return true;
    }

    /**
     * Format checks that assume checkEmpty has passed: a valid email pattern, a password of at
     * least 6 characters, and a phone of at least 10 characters after leading zeros are stripped.
     */
    private boolean checkValid(Ridermodal.UserDetail userDetail){
        if (!Patterns.EMAIL_ADDRESS.matcher(userDetail.getEmail()).matches()) {
            restClient.showErrorDialog(getApplicationContext().getResources().getString(R.string.entervalidemail));
            return false;
        }
        // The count is on the raw password, so spaces count: "12345 " is 6 characters and passes.
        if (userDetail.getPassword().length()< 6) {
            restClient.showErrorDialog(getApplicationContext().getResources().getString(R.string.newps));
            return false;
        }
        // The count is on characters, not digits, since nothing here checks that the phone is
        // numeric.
        if (userDetail.getPhone().length()<10){
            restClient.showErrorDialog("Please enter nine digit for  phone no.");
            return false;
        }
        return true;
    }

    /**
     * Single entry point for successful HTTP replies; invalid JSON gives a generic toast, and
     * valid JSON is routed by request ID to the city list, the registration result or the upload
     * result.
     */
    @Override
    public void onSuccessResponse(int requestID, Object result) {
        // RestClient's dialog is hidden on every reply; the local progressDialog is dismissed only
        // in the registration and invalid-JSON branches.
        restClient.hideProgDialog();
        String response=(String)result;
        Log.e("reg",response+"");
        // If the reply is not valid JSON, no branch below runs and the user sees only the generic
        // error toast.
        if (Utils.checkValidJSON(response)) {
            // cities list
            if (requestID== ApiIds.ID_GETCITY) {
                // The city list is filled from prefs by showCities, not from this response string.
                showCities();
            }
            // rider registration
            if (requestID== ApiIds.ID_REGISTER) {
                // The spinner is dismissed before the reply is parsed, so it closes even when the
                // reply carries an error flag.
                progressDialog.dismiss();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.commit();
                Gson gson= new Gson();
                // The reply is parsed into Ridermodal; a set error flag shows the server's message
                // and stops here.
                Ridermodal ridermodal = gson.fromJson(response, Ridermodal.class);
                if (ridermodal.isError()) {
                    restClient.showErrorDialog(ridermodal.getMessage());
                    return;
                }
                // The server's copy of the user; a null data block shows the usermodal error
                // instead of the OTP step.
                userDetail = ridermodal.getData();

                if (userDetail!=null) {
                    // Referral details, when present, are saved as JSON under "referraldata"
                    // before the OTP step.
                    if (ridermodal.getReferaldetails() != null) {
                        AppPrefs.setStringKeyvaluePrefs(context, "referraldata", gson.toJson(ridermodal.getReferaldetails()));
                    }
                    // The OTP dialog gets the phone as typed, with any leading zeros that
                    // doRegister stripped for the request.
                    new DialogOTPVerify(context, phone.getText().toString(), new DialogOTPVerify.OTPVerifyListner() {
                        @Override
                        public void Sendsuccess(Dialog dialog) {
                            // Saves the returned user to AppPrefs before the lines below copy in
                            // the device ID, token and password from the request object kept on
                            // the button.
                            AppPrefs.saveUserdetail(context,userDetail);
                            // The object stored by doRegister through register.setTag.
                            Ridermodal.UserDetail tempData = (Ridermodal.UserDetail) register.getTag();
                            userDetail.setDevice_id(tempData.getDevice_id());
                            userDetail.setDevice_token(tempData.getDevice_token());
                            userDetail.setPassword(tempData.getPassword());
                            userDetail.setPhone(phone.getText().toString());
                            // goToapp shows the success alert first; the OTP dialog is dismissed
                            // right after.
                            goToapp();
                            dialog.dismiss();
                        }
                    }).show();
                }else
                    restClient.showErrorDialog(getApplicationContext().getResources().getString(R.string.usermodal));
            }


            else if (requestID==ApiIds.ID_Adhar){
                // Marks the upload as done under "adharcard" with commit, which writes at once
                // rather than in the background.
                SharedPreferences.Editor editor= sharedPreferences.edit();
                editor.putString("adharcard","yes");
                editor.commit();
                // Waits 1.5 seconds, then clears the form and opens LoginActivity, closing this
                // screen.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        firstName.setText("");
                        phone.setText("");
                        email.setText("");
                        city.setText("");
                        country.setText("");
                        password.setText("");

                        Intent i = new Intent(Register.this, com.belrevex.activities.LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                }, 1500);
            }

        } else {
            // Invalid JSON from any request dismisses the local spinner and shows a generic error
            // toast.
            progressDialog.dismiss();
            Toast.makeText(context, getApplicationContext().getResources().getString(R.string.somethingwrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Any HTTP error code, for any request, gets the same registration error toast after both
     * spinners are closed.
     */
    @Override
    public void onFailResponse(int requestID, int httpcode, Object result) {
        progressDialog.dismiss();
        restClient.hideProgDialog();
        Toast.makeText(context, getApplicationContext().getResources().getString(R.string.regerror), Toast.LENGTH_SHORT).show();
    }

    /**
     * Closes both spinners; an unknown-host error gets the internet message in a dialog, and any
     * other exception gets the registration error toast.
     */
    @Override
    public void onRestError(int requestID, Exception exception) {
        restClient.hideProgDialog();
        progressDialog.dismiss();
        if (exception instanceof UnknownHostException){
            String text = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(text);
        } else {
            Toast.makeText(context, getApplicationContext().getResources().getString(R.string.regerror), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes both spinners and shows the no-network toast when RestClient reports no connection.
     */
    @Override
    public void networkNotAvailable() {
        progressDialog.dismiss();
       restClient.hideProgDialog();
        Toast.makeText(context, getApplicationContext().getResources().getString(R.string.nonet), Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the success alert; its OK button posts a welcome notification, opens Newdashboard and
     * finishes this screen, so the user cannot come back here with Back.
     */
    private void goToapp() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(getApplicationContext().getResources().getString(R.string.sucreg));
        alert.setIcon(R.drawable.checked);
        alert.setPositiveButton(getApplicationContext().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The builder and the channel below use the same ID string, so on API 26 and up
                // the notification is posted to that channel.
                String NOTIFICATION_CHANNEL_ID = "123";
                // The tap target is an implicit intent with the action "Local Notification".
                Intent notificationIntent = new Intent("Local Notification");
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // One custom RemoteViews layout, holding the app icon and a welcome line, is used
                // for both the normal and the expanded views.
                RemoteViews contentView = new RemoteViews(Register.this.getPackageName(), R.layout.notification_layout);
                contentView.setImageViewResource(R.id.image, R.drawable.appiconcab);
                contentView.setTextViewText(R.id.text, "Welcome to Cab-O-Rallenia");

                // Create notification builder.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);

                // The notification cancels itself when tapped and plays the default notification
                // sound.
                builder.setAutoCancel(true).setSmallIcon(R.drawable.appiconcab).setContentTitle("Cab-O-Rallenia").setContent(contentView).setCustomBigContentView(contentView).setAutoCancel(true)
                        .setSound(defaultSoundUri).setContentIntent(pIntent);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // From API 26 a notification needs a registered channel to appear, so the channel
                // is created before notify.
                if (Build.VERSION.SDK_INT >= 26) {
                    String CHANNEL_ID = "123";
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                            "New User",
                            NotificationManager.IMPORTANCE_HIGH);

                    channel.setDescription("Welcome New User");
                    channel.enableLights(true);
                    channel.setLightColor(Color.RED);
                    channel.enableVibration(true);

                    if (notificationManager != null) {
                        notificationManager.createNotificationChannel(channel);
                    }

                }

                // Uses the fixed notification ID 1, so posting again replaces the earlier welcome
                // note instead of adding a second one.
                notificationManager.notify(1, builder.build());

                // The dashboard opens and this screen is finished in the same tap.
                Intent intent= new Intent(Register.this, Newdashboard.class);
                startActivity(intent);
                finish();

            }
        });
       // The alert is kept in the dialog field.
       dialog =alert.create();
       dialog.show();
    }


    /**
     * Handles both image sources: compresses the picture to JPEG at quality 50, Base64-encodes it
     * into adharimage, shows it in img and reveals the upload button; any failure is only logged,
     * so earlier values stay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clears the stream field on every result; nothing here assigns it again.
        inputStreamImg = null;
        // The camera branch does not check resultCode, so a cancelled capture lands in the catch
        // block below.
        if (requestCode == PICK_IMAGE_CAMERA) {
            try {
                Uri selectedImage = data.getData();
                // The camera intent was started without an output URI, so the "data" extra holds
                // only a small thumbnail bitmap.
                bitmap = (Bitmap) data.getExtras().get("data");

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 50 on a 0 to 100 scale; the same bytes are written to disk and encoded
                // below.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);

                Log.e("Activity", "Pick from Camera::>>> ");

                // Example: a capture taken at 14:05:09 on the 3rd gives names like
                // IMG_yyyyMMdd_140509.jpg, unique down to the second.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                // Saves into a folder named after the app under external storage.
                destination = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name), "IMG_" + timeStamp + ".jpg");
                FileOutputStream fo = null;
                imgPath = null;
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(stream.toByteArray());
                    fo.close();
                    // imgPath is set only after the write succeeds, so it stays null if writing
                    // fails.
                    imgPath = destination.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream again if an exception skipped the close inside the try.
                    if (fo != null) {
                        try {
                            fo.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // img and upload are assigned in showDialog, so this result is meant to arrive
                // while that dialog is open.
                img.setVisibility(View.VISIBLE);
                upload.setVisibility(View.VISIBLE);

                // Flag 0 is Base64.DEFAULT, which wraps lines, so the string holds line breaks.
                String img_str = Base64.encodeToString(stream.toByteArray(), 0);
                Log.e("encode", "" + img_str);
                adharimage = img_str;
                img.setImageBitmap(bitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (requestCode == PICK_IMAGE_GALLERY && data != null) {
            // The gallery branch runs only when data is not null; a cancelled pick does nothing.
            Uri selectedImage = data.getData();
            try {

                // Loads the full-size image, not a thumbnail, then compresses it at the same
                // quality as the camera branch.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                Log.e("Activity", "Pick from Gallery::>>> ");
                // Resolves the content URI to a file path through the MediaStore DATA column.
                imgPath = getRealPathFromURI(selectedImage);
                destination = new File(imgPath.toString());
                img.setVisibility(View.VISIBLE);

                // Encoded with the same flag as the camera branch, so both sources produce the
                // same string format.
                adharimage = Base64.encodeToString(stream.toByteArray(), 0);
                img.setImageBitmap(bitmap);
                upload.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


    }
    /**
     * Offers camera, gallery or cancel, but only after the camera permission is granted; without
     * it nothing is shown.
     */
    private void selectImage() {
        try {
            PackageManager pm = getPackageManager();
            // Checks the permission through the PackageManager for this package.
            int hasPerm = pm.checkPermission(android.Manifest.permission.CAMERA, getPackageName());
            if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                final CharSequence[] options = {getApplicationContext().getResources().getString(R.string.takephoto),
                        getApplicationContext().getResources().getString(R.string.choosegallery),
                        getApplicationContext().getResources().getString(R.string.cancel)};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Select Option");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Choices are matched by their label text against the same string
                        // resources, so the order of the options array does not matter.
                        if (options[item].equals(getApplicationContext().getResources().getString(R.string.takephoto))) {
                            dialog.dismiss();
                            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePictureIntent, PICK_IMAGE_CAMERA);

                        } else if (options[item].equals(getApplicationContext().getResources().getString(R.string.choosegallery))) {
                            dialog.dismiss();
                            Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pickPhoto, PICK_IMAGE_GALLERY);

                        } else if (options[item].equals(getApplicationContext().getResources().getString(R.string.cancel))) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            Toast.makeText(Register.this,getApplicationContext().getResources().getString(R.string.cameraerror), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns the file path from the DATA column of the first row for the given URI.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        // managedQuery hands the cursor to the activity to manage.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // Only the first row is read, as one content URI names one image.
        cursor.moveToFirst();
        res = cursor.getString(column_index);
        return res;
    }

    /**
     * Shows a message with OK running the given listener; the Cancel button has no listener and
     * just closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getApplicationContext().getResources().getString(R.string.ok), okListener)
                .setNegativeButton(getApplicationContext().getResources().getString(R.string.cancel), null)
                .create()
                .show();
    }

    /**
     * Builds a title-less dialog from the OTP verification layout, with setCancelable(false) so
     * the back key does not close it.
     */
    public void showotpdialog(Activity activity, String msg){
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_otpverification);
    }

    /**
     * Builds the upload dialog: the upload button starts hidden until onActivityResult loads an
     * image, and the capture button goes through the camera permission before offering image
     * sources.
     */
    public void showDialog(Activity activity, String msg){
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.uploadadhardialog);
        ImageView camera=dialog.findViewById(R.id.adharimage);
        Button click=dialog.findViewById(R.id.click);
        // Binds the activity's upload field to this dialog's button, so onActivityResult can
        // reveal it.
        upload=dialog.findViewById(R.id.uploadadhar);
        upload.setVisibility(View.GONE);
        // Reads the stored phone number and password into fields for use with the upload.
        username= AppPrefs.getStringKeyvaluePrefs(context,"phonenumber");
        Password=AppPrefs.getStringKeyvaluePrefs(context,"password");


        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points img at this dialog's image view before the picker opens, so the result is
                // drawn inside the dialog.
                img=camera;
                // With the permission, the source picker opens at once; without it, the system
                // prompt is shown and selectImage is not called.
                if (checkPermission()) {
                    selectImage();
                } else {
                    requestPermission();
                }
            }
            // Same check as selectImage, but through ContextCompat against this activity.
            private boolean checkPermission() {
                return (ContextCompat.checkSelfPermission(Register.this, android.Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED);
            }

            private void requestPermission() {
                ActivityCompat.requestPermissions(Register.this, new String[]{android.Manifest.permission.CAMERA},MY_PERMISSIONS_REQUEST_CAMERA);
            }

        });

        dialog.show();

    }

}
