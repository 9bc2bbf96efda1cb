/*
 * Shows and edits the signed-in rider's profile. onCreate loads the stored user details from
 * AppPrefs, binds the views and fills them, then starts REST requests for cities, wallet balance,
 * average rating and rider rating. Every reply comes back through the ApiHitListener callbacks,
 * where onSuccessResponse branches on the ApiIds request code to fill the balance, trip count and
 * rating, or to save user details. Editing toggles on the editProfile button's text: the first tap
 * enables the fields, and the next tap validates and either sends the update or, for a changed
 * phone number, opens phone verification instead. The picked photo's path and the new password
 * travel between steps as view tags on dp and changePassword.
 */
package rallenia.RalleniaActivites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.Dialogs.DialogPhoneVerify;
import com.belrevex.Dialogs.ForgotPasswordDialog;
import com.belrevex.Dialogs.Logout_confirmDialog;
import com.belrevex.Dialogs.SelectionDialog;
import com.belrevex.Fragments.ChangePassword_Frag;
import com.belrevex.Fragments.EditProfile;
import com.belrevex.activities.LoginActivity;
import com.belrevex.Modals.CityListmodal;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Modals.WalletAmountModel;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.ApiUrls;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.DialogChoosePicture;
import com.belrevex.Utilities.LeftmenuHandler;
import com.belrevex.Utilities.Utils;
import com.belrevex.activities.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidObjectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for its own edit, photo and change-password buttons, as the callback
 * target for its RestClient, and as the listener that EditProfile notifies after a change.
 */
public class ProfileActivity extends AppCompatActivity implements View.OnClickListener, ApiHitListener, EditProfile.ProfileUpdateListner {


    /*Variables*/
    Activity activity;
    /**
     * Built in onCreate with this activity as listener, so each request's reply arrives in
     * onSuccessResponse, onFailResponse, onRestError or networkNotAvailable; it must exist before
     * findViews, which sends the first request.
     */
    RestClient restClient;
    View view;

    ImageView dp,back;
    TextView editDp,totaltrip,average, balance, editProfile, changePassword;
    /**
     * oldPass and newPass are reassigned each time the change-password dialog is built, so they
     * always point into the most recently inflated dialog layout.
     */
    EditText firstName, lastName,city, country, phone, email,language,oldPass,newPass,mail;
    TextInputLayout firstNameLayout,countryLayout,phoneLayout,emailLayout , maillayout, lastNameLayout, cityLayout;
    TextInputLayout oldPassLayout,newPassLayout;
    ProgressBar pb_iamge;
LinearLayout logout;
    /**
     * Set from the request code just before it is passed to showFailresponse; a request code with
     * no matching branch reuses whatever value an earlier reply left, or null if none has.
     */
    String errorMessage;
    /**
     * Kept as a field so both the cancel button and the successful password-change reply can
     * dismiss the same dialog.
     */
    AlertDialog changePasswordDialog;
    LeftmenuHandler leftmenuHandler;
    /**
     * Stored profile read in onCreate and re-read in profileChanged and after a password change;
     * its device, password, rating and end-ride fields are copied onto server replies, which do
     * not carry them.
     */
    Ridermodal.UserDetail userDetail;
/**
 * Held as a field so the delayed runnable can dismiss the success dialog it belongs to.
 */
AlertDialog temp;

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }
    /*Overriden methods*/
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: restClient must exist before findViews, because findViews sends the
        // city request, and setData needs both the bound views and userDetail.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_frag);
        userDetail = AppPrefs.getuserDetail(this);
        activity = this;
        restClient = new RestClient(activity, this);
        findViews();
        setData();
        callGetAvgrating();
        Riderrating();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void findViews() {
        // The reply to this request has no branch in onSuccessResponse; showCities instead reads
        // the list from the "cities" preference. The same "7" is later sent as the country in
        // UpdateProfile.
        restClient.getCities("7");
        editDp =  findViewById(R.id.editDp);
        // The photo-edit control stays hidden until edit mode is switched on and is hidden again
        // after a successful save.
        editDp.setVisibility(View.GONE);
        editProfile =findViewById(R.id.editProfile);
        changePassword = findViewById(R.id.changePassword);
        back = findViewById(R.id.backarrow);
        maillayout=findViewById(R.id.maillayout);
        emailLayout=findViewById(R.id.emailLayout);
        phoneLayout=findViewById(R.id.phoneLayout);
        logout=findViewById(R.id.logout);
        firstNameLayout=findViewById(R.id.firstNameLayout);
        mail=findViewById(R.id.mail);
        lastNameLayout= findViewById(R.id.lastNameLayout);
        cityLayout=findViewById(R.id.cityLayout);
        totaltrip=findViewById(R.id.totaltrip);
        average=findViewById(R.id.average);
        email =  findViewById(R.id.email);
        phone = findViewById(R.id.phone);
        lastName = findViewById(R.id.lastName);
        firstName = findViewById(R.id.firstName);
        city = findViewById(R.id.city);
        balance = findViewById(R.id.balance);
        language = findViewById(R.id.language);
        dp =  findViewById(R.id.dp);

        editDp.setOnClickListener(this);
        editProfile.setOnClickListener(this);
        changePassword.setOnClickListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.this.finish();
            }
        });

        // Turns the city field into a picker: touch-down opens showCities, and returning true
        // consumes every touch, so no keyboard or typing reaches the field. Android calls a touch
        // listener only on an enabled view, so the picker opens only after Edit Profile enables
        // the field.
        city.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK drops the pointer-index bits, so only the bare action
                // is compared.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        showCities();
                        break;
                }
                return true;
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Logout_confirmDialog(ProfileActivity.this, new Logout_confirmDialog.LogoutListner() {
                    @Override
                    public void Logoutsuccess(Dialog dialog) {
                        // keep the referral code across the prefs wipe
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        // Read before the wipe and written back after it; when no code was stored,
                        // an empty string is written under the key.
                        String registrationKey = prefs.getString("referralCode","");
                        AppPrefs.clearPrefsdata(ProfileActivity.this);
                        prefs.edit().putString("referralCode",registrationKey).apply();
                        Intent intent = new Intent(ProfileActivity.this, LoginActivity.class);
                        // TaskStackBuilder starts LoginActivity, with any declared parents, as a
                        // new task that clears the current one, so back does not return to this
                        // profile.
                        TaskStackBuilder.create(ProfileActivity.this).addNextIntentWithParentStack(intent).startActivities();
                    }
                }).show();
            }
        });

    }
    /*Setting the value to the views*/
    private void setData() {
        // With no stored user, every field stays blank and the wallet request is not sent.
        if (userDetail != null) {
            // The balance is filled in later, when the ID_WALLET_AMOUNT reply arrives in
            // onSuccessResponse.
            restClient.getWalletAmount();

            // mail and email both show the same stored address.
            mail.setText(userDetail.getEmail());
            email.setText(userDetail.getEmail());
            firstName.setText(userDetail.getFirstname());
            lastName.setText(userDetail.getLastname());
            phone.setText(userDetail.getPhone());


            // Resolves the stored city value to a city model; the model is kept as the field's tag
            // because UpdateProfile reads the city id from that tag, not from the displayed name.
            CityListmodal.Citymodal citymodal = Utils.getCity(this, userDetail.getCity());
            if (citymodal != null) {
                city.setText(citymodal.getName());
                city.setTag(citymodal);
            }
            com.belrevex.Modals.LangListmodal.Langmodal langmodal = Utils.getLang(this, userDetail.getLanguage());
            // Shows the language name when a match is found, otherwise the raw stored value.
            language.setText(langmodal != null ? langmodal.getName() : userDetail.getLanguage());


            String url;
            // A stored image that fails checkValidString falls back to the server's default
            // picture.
            if (Utils.checkValidString(userDetail.getImage())) {
                url = userDetail.getImage();
            } else {
                url = ApiUrls.server("https://rideservice.example/html/admin/webroot/img/noimage.jpg");

            }
            // Ion loads the image asynchronously; any failure yields a null bitmap, which shows
            // the bundled user drawable, and the exception is not used.
            Ion.with(this).load(url).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap bitmap) {
                    if (bitmap != null) {

                        // Cropped to a circle whose size in pixels comes from profile_pic_size, so
                        // it matches the picture set after picking from the gallery.
                        Bitmap bitmapImage = Utils.getCircleimg(bitmap, getApplicationContext().getResources().getDimensionPixelSize(R.dimen.profile_pic_size));
                        dp.setImageBitmap(bitmapImage);
                    } else {
                        dp.setImageResource(R.drawable.user);
                    }
                }
            });

        }
    }

    /**
     * Marked for API 23 because the editDp branch calls checkAndRequestPermissions, which uses the
     * activity's requestPermissions.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changePassword:


                // Not cancelable, so the dialog closes only through the cancel button or a
                // successful password-change reply.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View view = getLayoutInflater().inflate(R.layout.change_password_dialog, null);
                builder.setView(view);
                builder.setCancelable(false);

                Button change = (Button) view.findViewById(R.id.change);
                Button cancel = (Button) view.findViewById(R.id.cancel);

                oldPass = (EditText) view.findViewById(R.id.oldPass);
                newPass = (EditText) view.findViewById(R.id.newPass);
                oldPassLayout = (TextInputLayout)view.findViewById(R.id.oldPassLayout);
                newPassLayout = (TextInputLayout)view.findViewById(R.id.newPassLayout);


                change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks only for empty text, so spaces count as input; an error set on a
                        // layout is not cleared when the field is later filled.
                        if (oldPass.getText().toString().isEmpty())
                            oldPassLayout.setError(getApplicationContext().getResources().getString(R.string.reqfield));
                        else if (newPass.getText().toString().isEmpty())
                            newPassLayout.setError(getApplicationContext().getResources().getString(R.string.reqfield));
                        else {
                            // The new password is parked as a tag on the changePassword view so
                            // the ID_CHANGEPASSWORD success branch can write it into the stored
                            // user details.
                            changePassword.setTag(newPass.getText().toString());
                            updatePassword(oldPass.getText().toString(), newPass.getText().toString());
                        }
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changePasswordDialog.dismiss();
                    }
                });

                changePasswordDialog = builder.create();
                changePasswordDialog.show();

                break;
            case R.id.editDp:

                // Returns false after requesting the camera permission, so the picture dialog
                // opens only on a tap made once the permission is granted.
                if (checkAndRequestPermissions()) {
                    // The picker is stored on dp under dialogkey so onActivityResult can get it
                    // back; the filename prefix includes the user id.
                    DialogChoosePicture choosePicture = new DialogChoosePicture(activity, DialogChoosePicture.CHOOSE_IMAGE, "profile_" + userDetail.getUserid(), this);
                    dp.setTag(R.string.dialogkey, choosePicture);
                    choosePicture.showDialog();


                }
                break;

            case R.id.editProfile:
                // The mode is read from the button's text: "Edit Profile" in any letter case
                // switches to editing, and any other text, such as "Save", runs the save path. The
                // success dialog restores R.string.editprofile, so the toggle depends on that
                // string matching.
                if (editProfile.getText().toString().equalsIgnoreCase("Edit Profile")) {

                    firstName.setEnabled(true);
                    lastName.setEnabled(true);
                    phone.setEnabled(true);
                    city.setEnabled(true);

                   email.setEnabled(true);
                    editDp.setVisibility(View.VISIBLE);
                    editProfile.setText("Save");
                    editProfile.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_save_black_24dp, 0);
                } else {
                    // "city" is compared case-insensitively as the unselected placeholder text;
                    // any other text goes on to UpdateProfile.
                    if(city.getText().toString().equalsIgnoreCase("city")){
                        Toast.makeText(this, "please select city", Toast.LENGTH_SHORT).show();
                    }
                    else
                        UpdateProfile();
                }
                break;
            case R.id.iv_editprofile:
                goToEditProfile();

                break;

            case R.id.tv_changepass:
                goTochangePassword();
                break;

        }

    }

    /**
     * The progress dialog opened here is hidden at the start of whichever callback handles the
     * reply.
     */
    private void updatePassword(String oldPassword, String newPassword) {
        restClient.showProgDialog(getResources().getString(R.string.wait));
        restClient.changePassword(oldPassword, newPassword);
    }

    private void goTochangePassword() {
        ChangePassword_Frag changePassword_frag= new ChangePassword_Frag();
        ((MainActivity) getApplicationContext()).addFragment(changePassword_frag, true, false, 0);
    }

    private void goToEditProfile() {
        // Registering this activity means profileChanged runs after the fragment saves, which
        // reloads the views from preferences.
        EditProfile  editProfile= new EditProfile();
        editProfile.setProfileUpdateListner(this);
        ((MainActivity) getApplicationContext()).addFragment(editProfile, true, false, 0);
    }



    @Override
    public void profileChanged() {
        // Re-read from preferences because the editor saved the new details there, not into this
        // field.
        userDetail = AppPrefs.getuserDetail(this);
        setData();
    }
    private void callGetAvgrating() {
        // Of the two rating requests, only a reply tagged ID_Riderrating has a branch in
        // onSuccessResponse, which fills the total-trip and average-rating views.
        restClient.callAVgRating();


    }
    private void Riderrating() {
        restClient.riderrating();


    }
    private void callEndRidemessageFlag() {

        restClient.showProgDialog(getResources().getString(R.string.wait));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results are ignored entirely.
        if (resultCode == RESULT_OK) {
            // getDimension returns float pixels and the cast truncates them, for example 120.6
            // becomes 120.
            int dimenPixelSize = (int) getResources().getDimension(R.dimen.profile_pic_size);
            int converteddimenPixelSize = (int) getResources().getDimension(R.dimen.converted_imagesize);
            // Null when editDp was not tapped in this instance, in which case the result is
            // dropped.
            DialogChoosePicture dialogChoosePicture = (DialogChoosePicture) dp.getTag(R.string.dialogkey);
            if (dialogChoosePicture != null) {
                // image picked from the gallery
                if (requestCode == DialogChoosePicture.GALLERY) {

                    if (data != null) {
                        // The URI is updated only when data is present; getBitmap then works from
                        // whatever URI the picker already holds.
                        dialogChoosePicture.setImgUri(data.getData());
                        Log.e("GALLERY", String.valueOf(data.getData()));
                    }
                    // FileNotFoundException and InvalidObjectException are both subclasses of
                    // IOException, so they must be caught before it for their own messages to
                    // apply.
                    try {
                        Bitmap bitmap = dialogChoosePicture.getBitmap(dimenPixelSize, dimenPixelSize, true);

                        if (bitmap != null) {

                            // Saves a copy at converted_imagesize under a user-specific name; the
                            // path of that copy, not the preview, is what gets uploaded.
                            dialogChoosePicture.convertFileandSave(converteddimenPixelSize, converteddimenPixelSize, "Profilepic_" + userDetail.getUserid());

                            Bitmap bitmapImage = Utils.getCircleimg(bitmap, getResources().getDimensionPixelSize(R.dimen.profile_pic_size));
                            dp.setImageBitmap(bitmapImage);
                            // UpdateProfile reads this imagepathkey tag and sends it as the new
                            // profile picture path.
                            dp.setTag(R.string.imagepathkey, dialogChoosePicture.getFileconvertedPath());

                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        restClient.showToast("File not found.");
                    } catch (InvalidObjectException e) {
                        e.printStackTrace();
                        restClient.showToast("Image dimension not found.");
                    } catch (IOException e) {
                        e.printStackTrace();
                        restClient.showToast("IOException in getbimap");
                    } catch (Exception e) {
                        e.printStackTrace();
                        restClient.showToast("Excption in getbitmap");
                    }
                }
                // photo taken with the camera
                if (requestCode == DialogChoosePicture.CAMERA) {
                    if (resultCode == RESULT_OK) {
                        try {
                            dialogChoosePicture.convertFileandSave(converteddimenPixelSize, converteddimenPixelSize, "Profilepic_" + userDetail.getUserid());
                            // Unlike the gallery branch, the camera photo is shown as decoded from
                            // the saved file, without circle cropping.
                            dp.setImageBitmap(BitmapFactory.decodeFile(dialogChoosePicture.getFileconvertedPath()));
                            dp.setTag(R.string.imagepathkey, dialogChoosePicture.getFileconvertedPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                            restClient.showToast("Excption in saving image");
                        }
                    }
                }
            }
        }
    }



    private void showCities() {
        // Cities come from the "cities" preference rather than from a reply handled in this class.
        String cities = AppPrefs.getStringKeyvaluePrefs(this, "cities");
        if (Utils.checkValidString(cities)) {

            CityListmodal cityListModal = new Gson().fromJson(cities, CityListmodal.class);

            // An error flag, a null list and an empty list all lead to the same no-city dialog.
            if (!cityListModal.isError() && cityListModal.getData() != null && cityListModal.getData().size() > 0) {
                new SelectionDialog<CityListmodal.Citymodal>(this, getResources().getString(R.string.selectcity), cityListModal.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public <T> void itemSelected(Dialog dialog, int selectedItem, T item) {
                        dialog.dismiss();
                        CityListmodal.Citymodal citymodal = (CityListmodal.Citymodal) item;
                        city.setText(citymodal.getName());
                        // The model is kept as the tag so UpdateProfile can send its id.
                        city.setTag(citymodal);
                    }
                }).show();
            } else {
                restClient.showErrorDialog(getResources().getString(R.string.nocity));
            }
        } else {
            restClient.showErrorDialog(getResources().getString(R.string.nocity));
        }
    }



    private void UpdateProfile() {

        // Builds a new object from trimmed field text; checks run on the displayed values, and
        // only afterwards are language, city and country replaced with the ids the server
        // receives.
        Ridermodal.UserDetail userDetailserver = new Ridermodal.UserDetail();

        userDetailserver.setEmail(email.getText().toString().trim());
        userDetailserver.setFirstname(firstName.getText().toString().trim());
        userDetailserver.setLastname(lastName.getText().toString().trim());
        userDetailserver.setPhone(phone.getText().toString().trim());
        userDetailserver.setLanguage(language.getText().toString().trim());
        userDetailserver.setCity(city.getText().toString().trim());
        // The tag is present only after a gallery or camera picture was saved in this session.
        if (dp.getTag(R.string.imagepathkey) != null) {

            userDetailserver.setNewprofilepicpath((String) dp.getTag(R.string.imagepathkey));
            Log.i("Image", (String) dp.getTag(R.string.imagepathkey));
        }
        else
            Log.i("Image null", "Image not found");
        // checkEmpty runs before the email pattern check; each shows its own dialog and stops at
        // the first failure, so no request is sent.
        if (checkEmpty(userDetailserver)) {
            if (checkValid(userDetailserver)) {
                Utils.hideKeyboard(this);
                // Language and country are fixed values, and the city becomes the id of the model
                // stored in the city field's tag.
                userDetailserver.setLanguage("1");
                userDetailserver.setCity(((CityListmodal.Citymodal) this.city.getTag()).getId());
                userDetailserver.setCountry("7");
                // Seeds the "phone" preference with the stored phone on the first save, so the
                // next comparison has a baseline.
                if(AppPrefs.getStringKeyvaluePrefs(this,"phone").equals("") || AppPrefs.getStringKeyvaluePrefs(this,"phone").equals(null))
                {
                    AppPrefs.setStringKeyvaluePrefs(this,"phone",userDetail.getPhone());
                }
                // a changed phone number has to be verified before saving
                if(phone.getText().toString().equals(AppPrefs.getStringKeyvaluePrefs(this,"phone"))){
                    editProfile.setTag(userDetailserver);
                    Utils.hideKeyboard(this);
                    restClient.showProgDialog(getResources().getString(R.string.wait));
                    // The reply is handled in the ID_UPDATEPROFILE branch, which saves the
                    // returned details and leaves edit mode.
                    restClient.updateProfile(userDetailserver);
                }else{
                    // For example, with "555-01" stored and "555-02" typed, no update is sent; the
                    // verify dialog opens, and its success callback only closes it.
                    new DialogPhoneVerify(this, phone.getText().toString(), new DialogPhoneVerify.PhoneVerifyListner() {
                        @Override
                        public void Sendsuccess(Dialog dialog) {
                            dialog.dismiss();

                        }
                    }).show();
                    return;
                }

            }
        }
    }


    /*Webservices methods here*/
    @Override
    public void onSuccessResponse(int requestCode, Object response) {
        // Hidden first for every reply, whether or not a progress dialog was shown for that
        // request.
        restClient.hideProgDialog();
        // Replies are expected as strings; text that fails checkValidJSON goes to the else branch
        // and is reported as a failure with code 200.
        String sreresponse = (String) response;
        if (Utils.checkValidJSON(sreresponse)) {


            // update profile
            if (requestCode == ApiIds.ID_UPDATEPROFILE) {
                errorMessage = getResources().getString(R.string.upprofrre);
                Gson gson = new Gson();


                Ridermodal userModal = gson.fromJson(sreresponse, Ridermodal.class);
                if (userModal.isError()) {
                    restClient.showErrorDialog(userModal.getMessage());
                } else {
                    // The server reply lacks device id and token, password, average rating and
                    // end-ride flag, so these are copied from the current details before saving;
                    // otherwise the save would drop them.
                    Ridermodal.UserDetail user = userModal.getData();
                    if (user != null) {
                        Log.e("updateProfile",String.valueOf(userDetail.getImage()));
                        user.setDevice_id(userDetail.getDevice_id());
                        user.setDevice_token(userDetail.getDevice_token());
                        user.setPassword(userDetail.getPassword());
                        user.setAvg_rating(userDetail.getAvg_rating());
                        user.setEnd_ride_flag(userDetail.getEnd_ride_flag());

                        AppPrefs.saveUserdetail(this, user);
                        AlertDialog.Builder	builder = new AlertDialog.Builder(this);
                        builder.setTitle(getResources().getString(R.string.updateprofile));
                        builder.setCancelable(false);
                        builder.setMessage(userModal.getMessage());
                        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {


                                        // Leaving edit mode disables the fields, hides the photo
                                        // control and restores the edit label and icon, so the
                                        // next tap turns editing on again.
                                        email.setEnabled(false);
                                        phone.setEnabled(false);
                                        firstName.setEnabled(false);
                                        lastName.setEnabled(false);
                                        city.setEnabled(false);

                                        editDp.setVisibility(View.GONE);
                                        editProfile.setText(getApplicationContext().getResources().getString(R.string.editprofile));
                                        editProfile.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_edit_black_24dp,0);

                                        dialog.dismiss();
                                        // After confirming, it opens Newdashboard on top of this
                                        // activity.
                                        Intent intent = new Intent(ProfileActivity.this, Newdashboard.class);
                                        startActivity(intent);

                                    }
                                }
                        );
                        builder.show();



                    }
                    else
                        restClient.showErrorDialog(getResources().getString(R.string.usermodal));

                }
            // wallet amount
            } else if (requestCode == ApiIds.ID_WALLET_AMOUNT) {
                errorMessage = getResources().getString(R.string.walletamount);
                Gson gson = new Gson();
                try {
                    WalletAmountModel walletAmountModel = gson.fromJson(sreresponse, WalletAmountModel.class);
                    String amount = walletAmountModel.getData().getBalance();
                    // The balance text is prefixed with the rupee sign, so "250" shows as "₹ 250";
                    // a reply that Gson cannot parse leaves the previous text in place.
                    balance.setText(String.format("\u20b9 %s", amount));

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            // average rating
            else if (requestCode  == ApiIds.ID_Riderrating) {
                try {


                    JSONObject object = new JSONObject(sreresponse);
                    // getBoolean throws when "error" is missing, which the catch absorbs and
                    // leaves the views unchanged; optString puts "" in a view when a data field is
                    // missing.
                    Boolean error = object.getBoolean("error");
                    if (!error) {
                        JSONObject data = object.getJSONObject("data");
                        totaltrip.setText(data.optString("total_trips"));
                        average.setText(data.optString("average_rating"));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // change password
            else if (requestCode == ApiIds.ID_CHANGEPASSWORD) {
                errorMessage = getResources().getString(R.string.paserror);
                Gson gson = new Gson();
                ForgotPasswordDialog.Responsemodel responsemodel = gson.fromJson(sreresponse, ForgotPasswordDialog.Responsemodel.class);
                if (responsemodel.isError()) {
                    restClient.showErrorDialog(responsemodel.getMessage());

                } else {
                    // The password parked on the tag by the change button; the stored details are
                    // re-read so only the password changes before saving.
                    String password = (String) changePassword.getTag();
                    Ridermodal.UserDetail user = AppPrefs.getuserDetail(this);
                    user.setPassword(password);
                    AppPrefs.saveUserdetail(this, user);
                    userDetail = user;
                    AlertDialog.Builder	builder = new AlertDialog.Builder(this);
                    builder.setTitle(getResources().getString(R.string.succes));
                    builder.setIcon(R.mipmap.tick);
                    builder.setMessage(getResources().getString(R.string.pswdup));


                    // The success dialog closes itself after 1500 ms unless the activity has
                    // already been destroyed by then.
                    temp = builder.create();

                    temp.show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) temp.dismiss();
                        }
                    }, 1500);

                    // The password dialog closes at once, while the success dialog stays up until
                    // the delayed dismiss.
                    changePasswordDialog.dismiss();
                }
            }
        } else {
            // Only update-profile, change-password and wallet requests get their own message here.
            if (requestCode == ApiIds.ID_UPDATEPROFILE) {
                errorMessage = getResources().getString(R.string.upprofrre);
            }
            if (requestCode == ApiIds.ID_CHANGEPASSWORD) {
                errorMessage = getResources().getString(R.string.paserror);
            }

            if (requestCode == ApiIds.ID_WALLET_AMOUNT) {
                errorMessage = getResources().getString(R.string.walletamount);
            }
            restClient.showFailresponse(errorMessage, 200, response);
        }
    }

    @Override
    public void onFailResponse(int requestCode, int errorCode, Object response) {
        // Maps each known request code to its message; any other code, including the rating
        // requests, gets the generic something-wrong text.
        restClient.hideProgDialog();
        if (requestCode == ApiIds.ID_CHANGEPASSWORD) {
            errorMessage = getResources().getString(R.string.paserror);
        } else if (requestCode == ApiIds.ID_WALLET_AMOUNT) {
            errorMessage = getResources().getString(R.string.walletamount);
        } else if (requestCode == ApiIds.ID_UPDATEPROFILE) {
            errorMessage = getResources().getString(R.string.upprofrre);
        } else {
            errorMessage = getResources().getString(R.string.somethingwrong);
        }
        restClient.showFailresponse(errorMessage, errorCode, response);
    }

    @Override
    public void onRestError(int requestCode, Exception ex) {
        restClient.hideProgDialog();
        // A failed host lookup is shown as the no-internet message; every other exception uses the
        // update-profile error text, whatever the request was.
        if (ex instanceof UnknownHostException) {
            String error = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(error);
        } else {
            restClient.showExcption(getResources().getString(R.string.upprofrre), ex);
        }
    }

    @Override
    public void networkNotAvailable() {
        // The progress dialog is hidden here too, so a request cancelled for lack of network does
        // not leave it showing.
        restClient.hideProgDialog();
        restClient.showErrorDialog("Network connection not available");
    }


    /**
     * RESPONSE HANDLING
     **/




    private void handleResponse(String response) {
        if (Utils.checkValidString(response)) {
            ForgotPasswordDialog.Responsemodel responsemodel = null;
            try {
                // If Gson throws, responsemodel stays null and the raw text is shown as the error.
                responsemodel = new Gson().fromJson(response, ForgotPasswordDialog.Responsemodel.class);
            } catch (JsonSyntaxException ignored) {

            }
            if (responsemodel == null) {
                restClient.showErrorDialog(response);
            } else {
                if (responsemodel.isError())
                    restClient.showToast(responsemodel.getMessage());
                else {
                    // On success the stored details are read and saved back unchanged before the
                    // server message is shown.
                    Ridermodal.UserDetail userDetail = AppPrefs.getuserDetail(this);


                    AppPrefs.saveUserdetail(this, userDetail);
                    restClient.showToast(responsemodel.getMessage());
                }
            }
        } else {
            // A response that fails checkValidString is reported as blank, with code 200.
            restClient.showBlankresponse("Error in EndRideSet", 200);

        }
    }


    /**
     * VALIDATION
     **/


    private boolean checkEmpty(Ridermodal.UserDetail userDetail) {
        // Checks run in a fixed order and report only the first problem; the last name is not
        // required.
        if (!Utils.checkValidString(userDetail.getEmail())) {
            restClient.showErrorDialog(getResources().getString(R.string.entervalidemail));
            return false;
        }
        if (!Utils.checkValidString(userDetail.getFirstname())) {
            restClient.showErrorDialog(getResources().getString(R.string.enterfirst));
            return false;
        }

        if (!Utils.checkValidString(userDetail.getPhone())) {
            restClient.showErrorDialog(getResources().getString(R.string.entermb));
            return false;
        }

        if (!Utils.checkValidString(userDetail.getLanguage())) {
            restClient.showErrorDialog(getResources().getString(R.string.selectlang));
            return false;
        }
        if (!Utils.checkValidString(userDetail.getCity())) {
            restClient.showErrorDialog(getResources().getString(R.string.selectcity));
            return false;
        }
        return true;
    }

    private boolean checkValid(Ridermodal.UserDetail userDetail) {
        // Uses Android's built-in email pattern on the trimmed address, after checkEmpty has
        // confirmed it is present.
        if (!(android.util.Patterns.EMAIL_ADDRESS.matcher(userDetail.getEmail())).matches()) {
            restClient.showErrorDialog(getResources().getString(R.string.validemail));
            return false;
        }

        return true;
    }


    /**
     * RUNTIME PERMISSIONS
     **/


    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean checkAndRequestPermissions() {
        // Only the camera permission is checked; the list form lets more permissions join the same
        // request.
        int permissionCAMERA = ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.CAMERA);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (permissionCAMERA != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 123 is what onRequestPermissionsResult matches.
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 123);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty grant results mean the request was interrupted, so they are skipped along with
        // other request codes.
        if (requestCode == 123 && grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(android.Manifest.permission.CAMERA)) {
                    int result = grantResults[i];
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
