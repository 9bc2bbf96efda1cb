/*
 * Shows the signed-in rider's profile, wallet balance and trip stats, and lets the user edit the
 * profile, change the photo, change the password and log out. On first view creation it fills the
 * fields from the profile saved in AppPrefs and fires several requests through one RestClient
 * whose listener is this fragment. Every reply returns to onSuccessResponse, onFailResponse,
 * onRestError or networkNotAvailable and is told apart by its ApiIds request id. Editing is a
 * two-tap toggle on the editProfile label: the first tap unlocks the fields, the second validates
 * and either starts phone verification or sends the update. Photo picking passes a
 * DialogChoosePicture through a tag on the dp view, and onActivityResult leaves the saved file
 * path in another tag that UpdateProfile reads.
 */
package com.belrevex.Fragments;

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
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.belrevex.Modals.CityListmodal;
import com.belrevex.Modals.LangListmodal;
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
 * Implements click handling, the RestClient callbacks and the EditProfile update callback in one
 * class, so a single instance receives UI events, network replies and profile-change notices.
 */
@SuppressWarnings("ALL")
public class Profile_Frag extends Fragment implements View.OnClickListener, ApiHitListener, EditProfile.ProfileUpdateListner {
    /**
     * Cached across onCreateView calls, so inflation, view binding and the startup requests happen
     * only once per fragment instance.
     */
    View rootView;
    ImageView dp;
    /**
     * Profile read from preferences; onSuccessResponse copies device, password, rating and
     * end-ride values from it, and the photo flows build file names from its user id.
     */
    Ridermodal.UserDetail userDetail;
    RestClient restClient;
    /**
     * The oldPass and newPass layouts are rebound each time the change-password dialog is built;
     * the other layouts are bound once in findViews.
     */
    TextInputLayout firstNameLayout, lastNameLayout, emailLayout, phoneLayout, maillayout, oldPassLayout, newPassLayout, countryLayout, cityLayout;
    EditText firstName, lastName, email, phone, mail, country, city, language, oldPass, newPass;
    TextView changePassword, editProfile, editDp, totaltrip, average, balance;
    LeftmenuHandler leftmenuHandler;
    /**
     * Shared scratch for the error text chosen per request id; the invalid-JSON branch of
     * onSuccessResponse hands it to showFailresponse.
     */
    String errorMessage;
    /**
     * changePasswordDialog is created in the changePassword click case and closed on a successful
     * reply; successDialog closes itself after 1500 ms.
     */
    android.support.v7.app.AlertDialog changePasswordDialog, successDialog;
    LinearLayout logout;
    ProgressBar pb_iamge;

    public void setLeftmenuHandler(LeftmenuHandler leftmenuHandler) {
        this.leftmenuHandler = leftmenuHandler;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Re-read on every call, so after returning to this fragment the field holds the latest
        // saved profile even though the cached view is not refilled here.
        userDetail = AppPrefs.getuserDetail(getActivity());
        // Only the first call inflates and starts requests; later calls return the same view with
        // its current contents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_profile_frag, container, false);
            findViews();
            setData();
            // Both rating requests answer through onSuccessResponse; the ID_Riderrating branch
            // there fills total trips and the average rating.
            callGetAvgrating();
            Riderrating();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void findViews() {

        // The client is built with this fragment as its listener and must exist before setData and
        // the rating calls, which all go through restClient.
        restClient = new RestClient(getActivity(), this);
        // City list request sent with the fixed argument "7", the same value UpdateProfile later
        // sends as the country.
        restClient.getCities("7");
        editDp = (TextView) rootView.findViewById(R.id.editDp);
        // The photo edit link stays hidden until the profile is switched into edit mode.
        editDp.setVisibility(View.GONE);
        editProfile = (TextView) rootView.findViewById(R.id.editProfile);
        changePassword = (TextView) rootView.findViewById(R.id.changePassword);
        emailLayout = (TextInputLayout) rootView.findViewById(R.id.emailLayout);
        phoneLayout = (TextInputLayout) rootView.findViewById(R.id.phoneLayout);
        firstNameLayout = (TextInputLayout) rootView.findViewById(R.id.firstNameLayout);
        maillayout = (TextInputLayout) rootView.findViewById(R.id.maillayout);
        mail = (EditText) rootView.findViewById(R.id.mail);
        logout = (LinearLayout) rootView.findViewById(R.id.logout);
        lastNameLayout = (TextInputLayout) rootView.findViewById(R.id.lastNameLayout);
        cityLayout = (TextInputLayout) rootView.findViewById(R.id.cityLayout);
        totaltrip = (TextView) rootView.findViewById(R.id.totaltrip);
        average = (TextView) rootView.findViewById(R.id.average);
        email = (EditText) rootView.findViewById(R.id.email);
        phone = (EditText) rootView.findViewById(R.id.phone);
        lastName = (EditText) rootView.findViewById(R.id.lastName);
        firstName = (EditText) rootView.findViewById(R.id.firstName);
        city = (EditText) rootView.findViewById(R.id.city);
        balance = (TextView) rootView.findViewById(R.id.balance);
        language = (EditText) rootView.findViewById(R.id.language);
        dp = (ImageView) rootView.findViewById(R.id.dp);
        editDp.setOnClickListener(this);
        editProfile.setOnClickListener(this);
        changePassword.setOnClickListener(this);
        // Returning true for every event keeps the EditText from running its own touch handling,
        // so the keyboard does not open. ACTION_DOWN alone opens the city picker, and masking with
        // ACTION_MASK drops pointer-index bits so the comparison also holds for multi-touch
        // events.
        city.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                new Logout_confirmDialog(getActivity(), new Logout_confirmDialog.LogoutListner() {
                    @Override
                    public void Logoutsuccess(Dialog dialog) {

                        // keep the referral code across the prefs reset
                        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                        String appKey = mPrefs.getString("referralCode","");
                        // The referral code is read before the clear and written back after it, so
                        // it survives the reset.
                        AppPrefs.clearPrefsdata(getContext());
                        mPrefs.edit().putString("referralCode",appKey).apply();
                        // Starts the login screen with a back stack built from its declared
                        // parents, leaving the user on the login flow after logout.
                        android.support.v4.app.TaskStackBuilder.create(getContext())
                                .addNextIntentWithParentStack(new Intent(getContext(), com.belrevex.activities.LoginActivity.class))
                                .startActivities();

                    }
                }).show();
            }
        });
    }

    /**
     * Does nothing when no profile is saved. Otherwise it requests the wallet balance, copies the
     * saved fields into the views and starts an asynchronous image load. The email goes into both
     * the mail and email fields.
     */
    private void setData() {
        if (userDetail != null) {
            restClient.getWalletAmount();
            mail.setText(userDetail.getEmail());
            email.setText(userDetail.getEmail());
            firstName.setText(userDetail.getFirstname());
            lastName.setText(userDetail.getLastname());
            phone.setText(userDetail.getPhone());
            // The stored city id is resolved to a Citymodal and kept as the view's tag;
            // UpdateProfile later reads the id from that tag. When no match is found, the field
            // keeps its layout text.
            CityListmodal.Citymodal citymodal = Utils.getCity(getActivity(), userDetail.getCity());
            if (citymodal != null) {
                city.setText(citymodal.getName());
                city.setTag(citymodal);
            }
            LangListmodal.Langmodal langmodal = Utils.getLang(getActivity(), userDetail.getLanguage());
            // Shows the language name when the stored value resolves, otherwise the raw stored
            // value.
            language.setText(langmodal != null ? langmodal.getName() : userDetail.getLanguage());
            String url = ApiUrls.server("https://cabservice.example/html/admin/webroot/img/noimage.jpg");
            // The user's own image URL wins whenever it is a valid string; the default image URL
            // is the fallback.
            url = Utils.checkValidString(userDetail.getImage()) ? userDetail.getImage() : url;
            Ion.with(getActivity()).load(url).asBitmap().setCallback(new FutureCallback<Bitmap>() {
                @Override
                public void onCompleted(Exception e, Bitmap bitmap) {
                    // The load finishes asynchronously and may complete after the fragment is
                    // detached, when getActivity returns null and resources cannot be reached.
                    if (getActivity() == null)
                        return;
                    if (bitmap != null) {
                        // Cropped to a circle at profile_pic_size; a failed load shows the bundled
                        // user drawable instead.
                        Bitmap result = Utils.getCircleimg(bitmap, getActivity().getResources().getDimensionPixelSize(R.dimen.profile_pic_size));
                        dp.setImageBitmap(result);
                    } else
                        dp.setImageResource(R.drawable.user);
                }
            });
        }
    }

    /**
     * Marked for API 23 and up because the editDp case calls checkAndRequestPermissions, which
     * carries the same requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editDp:
                // The chooser opens only when camera permission is already granted. When a request
                // has to be raised instead, this tap ends without a chooser and the user taps
                // again after granting.
                if (checkAndRequestPermissions()) {
                    DialogChoosePicture dialogChoosePicture = new DialogChoosePicture(getActivity(), DialogChoosePicture.CHOOSE_IMAGE, "profile_" + userDetail.getUserid(), this);
                    // Kept on the dp view so onActivityResult can reach this same chooser
                    // instance, which holds the picked image URI and the converted file path.
                    dp.setTag(R.string.dialogkey, dialogChoosePicture);
                    dialogChoosePicture.showDialog();
                }
                break;

            case R.id.tv_changepass:
                goTochangePassword();
                break;

            case R.id.iv_editprofile:
                goToEditProfile();
                break;

            case R.id.logout:
                new Logout_confirmDialog(getActivity(), new Logout_confirmDialog.LogoutListner() {
                    @Override
                    public void Logoutsuccess(Dialog dialog) {
                        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                        String appKey = mPrefs.getString("referralCode","");
                        AppPrefs.clearPrefsdata(getContext());
                        mPrefs.edit().putString("referralCode",appKey).apply();
                        android.support.v4.app.TaskStackBuilder.create(getContext())
                                .addNextIntentWithParentStack(new Intent(getContext(), com.belrevex.activities.LoginActivity.class))
                                .startActivities();
                    }
                }).show();
                break;

            case R.id.changePassword:
                // A new dialog is built on every tap. It is not cancelable, so only the Cancel
                // button or a successful change reply closes it.
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                View view = getLayoutInflater().inflate(R.layout.change_password_dialog, null);
                builder.setView(view);
                builder.setCancelable(false);
                Button change = (Button) view.findViewById(R.id.change);
                Button cancel = (Button) view.findViewById(R.id.cancel);
                oldPass = (EditText) view.findViewById(R.id.oldPass);
                newPass = (EditText) view.findViewById(R.id.newPass);
                oldPassLayout = (TextInputLayout) view.findViewById(R.id.oldPassLayout);
                newPassLayout = (TextInputLayout) view.findViewById(R.id.newPassLayout);
                change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The old password is checked before the new one, so at most one field
                        // error is set per tap.
                        if (oldPass.getText().toString().isEmpty()) {
                            oldPassLayout.setError(getContext().getResources().getString(R.string.reqfield));
                        } else if (newPass.getText().toString().isEmpty()) {
                            newPassLayout.setError(getActivity().getResources().getString(R.string.reqfield));
                        } else {
                            // The new password is parked on the changePassword view's tag until
                            // the server confirms. The ID_CHANGEPASSWORD branch of
                            // onSuccessResponse reads it back and saves it.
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

            case R.id.editProfile:
                // The label text is the mode flag: "Edit Profile" in any case unlocks the fields
                // and turns the label into Save, and any other text means save. The success
                // dialog's OK handler sets the label back from the editprofile string resource.
                // The language field is never unlocked here.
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
                    // A city field still reading the literal "city", in any case, blocks the save
                    // with a toast.
                    if (city.getText().toString().equalsIgnoreCase("city")) {
                        Toast.makeText(getContext(), "please select city", Toast.LENGTH_SHORT).show();
                    } else {
                        UpdateProfile();
                    }
                }
                break;
        }
    }

    private void updatePassword(String oldPass, String newPass) {
        // The progress dialog opened here is hidden at the top of each RestClient callback.
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
        restClient.changePassword(oldPass, newPass);
    }

    private void goTochangePassword() {
        ChangePassword_Frag changePassword_frag = new ChangePassword_Frag();
        ((MainActivity) getActivity()).addFragment(changePassword_frag, true, false, 0);
    }

    private void goToEditProfile() {
        EditProfile editProfile = new EditProfile();
        editProfile.setProfileUpdateListner(this);
        ((MainActivity) getActivity()).addFragment(editProfile, true, false, 0);
    }

    /**
     * Called by EditProfile through the listener set in goToEditProfile. It reloads the saved
     * profile, and setData then fetches the wallet balance and the image again.
     */
    @Override
    public void profileChanged() {
        userDetail = AppPrefs.getuserDetail(getActivity());
        setData();
    }

    private void callGetAvgrating() {
        restClient.callAVgRating();
    }

    private void Riderrating() {
        restClient.riderrating();
    }

    private void callEndRidemessageFlag() {
        restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for both the gallery and camera sources.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap b;
            // dimen sizes the bitmap decoded for display; converd sizes the file saved for upload.
            int dimen = (int) getResources().getDimension(R.dimen.profile_pic_size);
            int converd = (int) getResources().getDimension(R.dimen.converted_imagesize);
            // Null when the chooser was never opened through the editDp case, and in that case
            // nothing below runs.
            final DialogChoosePicture dialog = (DialogChoosePicture) dp.getTag(R.string.dialogkey);

            if (dialog != null) {
                // picked from gallery
                if (requestCode == DialogChoosePicture.GALLERY) {
                    // Only a non-null result intent supplies the picked URI to the chooser before
                    // decoding.
                    if (data != null) {
                        dialog.setImgUri(data.getData());
                        Log.e("GALLERY", String.valueOf(data.getData()));
                    }
                    try {
                        // Decodes a square bitmap of profile_pic_size pixels, requested with the
                        // flag set to true.
                        b = dialog.getBitmap(dimen, dimen, true);
                        if (b != null) {
                            String filename = "Profilepic_" + userDetail.getUserid();
                            // Writes the upload copy as a converd-square file named from the user
                            // id, so user id 42 gives "Profilepic_42".
                            dialog.convertFileandSave(converd, converd, filename);
                            Bitmap result = Utils.getCircleimg(b, getActivity().getResources().getDimensionPixelSize(R.dimen.profile_pic_size));
                            dp.setImageBitmap(result);
                            // This path is what UpdateProfile sends as the new profile picture.
                            dp.setTag(R.string.imagepathkey, dialog.getFileconvertedPath());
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


                // taken with the camera
                if (requestCode == DialogChoosePicture.CAMERA && resultCode == Activity.RESULT_OK) {
                    try {
                        String filename = "Profilepic_" + userDetail.getUserid();
                        dialog.convertFileandSave(converd, converd, filename);
                        dp.setImageBitmap(BitmapFactory.decodeFile(dialog.getFileconvertedPath()));
                        dp.setTag(R.string.imagepathkey, dialog.getFileconvertedPath());
                    } catch (Exception e) {
                        e.printStackTrace();
                        restClient.showToast("Excption in saving image");
                    }
                }
            }
        }
    }

    private void showCities() {
        // Reads the city list from a cached JSON preference under "cities" rather than from a
        // network reply in this fragment.
        String data = AppPrefs.getStringKeyvaluePrefs(getActivity(), "cities");
        if (Utils.checkValidString(data)) {
            CityListmodal cityListmodal = new Gson().fromJson(data, CityListmodal.class);
            // The picker opens only when the parsed list has no error flag and at least one city.
            // An empty or missing cache shows the nocity error instead.
            if (!cityListmodal.isError() && cityListmodal.getData() != null && cityListmodal.getData().size() > 0) {
                SelectionDialog selectionDialog = new SelectionDialog<CityListmodal.Citymodal>(getActivity(), getActivity().getResources().getString(R.string.selectcity), cityListmodal.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int position, Object object) {
                        dialog.dismiss();
                        CityListmodal.Citymodal citymodal = (CityListmodal.Citymodal) object;
                        // Replacing the tag makes the picked city the one whose id UpdateProfile
                        // sends.
                        city.setText(citymodal.getName());
                        city.setTag(citymodal);
                    }
                });
                selectionDialog.show();
            } else
                restClient.showErrorDialog(getActivity().getResources().getString(R.string.nocity));
        } else
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.nocity));
    }

    private void UpdateProfile() {
        // Builds a fresh detail object that shadows the field. All text values are trimmed before
        // the checks.
        Ridermodal.UserDetail userDetail = new Ridermodal.UserDetail();
        userDetail.setEmail(email.getText().toString().trim());
        userDetail.setFirstname(firstName.getText().toString().trim());
        userDetail.setLastname(lastName.getText().toString().trim());
        userDetail.setPhone(phone.getText().toString().trim());


        // Language and city carry display text at this point so checkEmpty can test them; both are
        // swapped for ids once validation passes.
        userDetail.setLanguage(language.getText().toString().trim());
        userDetail.setCity(city.getText().toString().trim());
        // The new picture path is optional; without the tag the update carries no new image.
        if ((dp.getTag(R.string.imagepathkey) != null)) {
            userDetail.setNewprofilepicpath((String) dp.getTag(R.string.imagepathkey));
            {
                Log.i("Image", (String) dp.getTag(R.string.imagepathkey));
            }
        } else
            Log.i("Image null", "Image not found");
        // The && order means the email pattern is checked only after checkEmpty has confirmed
        // every required field.
        if (checkEmpty(userDetail) && checkValid(userDetail)) {
            Utils.hideKeyboard(getActivity());
            // Sends the fixed language "1" and country "7", and takes the city id from the
            // Citymodal tag set by setData or the picker.
            userDetail.setLanguage("1");
            userDetail.setCity(((CityListmodal.Citymodal) city.getTag()).getId());
            userDetail.setCountry("7");

            // When no phone is stored under the "phone" key, it is seeded from the saved profile
            // so the comparison below has a reference.
            if (AppPrefs.getStringKeyvaluePrefs(getContext(), "phone").equals("") || AppPrefs.getStringKeyvaluePrefs(getContext(), "phone").equals(null)) {
                AppPrefs.setStringKeyvaluePrefs(getContext(), "phone", AppPrefs.getuserDetail(getContext()).getPhone());
            }

            // a changed phone number has to be verified first
            if (!phone.getText().toString().equals(AppPrefs.getStringKeyvaluePrefs(getContext(), "phone"))) {
                // On this path no update request is sent, and the verify dialog's success callback
                // only dismisses it.
                DialogPhoneVerify dialogPhoneVerify = new DialogPhoneVerify(getContext(), phone.getText().toString(), new DialogPhoneVerify.PhoneVerifyListner() {
                    @Override
                    public void Sendsuccess(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialogPhoneVerify.show();
            } else {
                // The outgoing detail is kept on the editProfile view's tag before the request
                // starts.
                editProfile.setTag(userDetail);
                Utils.hideKeyboard(getActivity());
                restClient.showProgDialog(getActivity().getResources().getString(R.string.wait));
                restClient.updateProfile(userDetail);
            }
        }
    }

    @Override
    public void onSuccessResponse(int requestcode, Object response) {
        // The progress dialog is hidden first for every reply, including requests that never
        // showed one.
        restClient.hideProgDialog();
        // The response is treated as a String, and only valid JSON reaches the per-request
        // branches.
        String resp = (String) response;
        if (Utils.checkValidJSON(resp)) {
            if (requestcode == ApiIds.ID_UPDATEPROFILE) {
                errorMessage = getActivity().getResources().getString(R.string.upprofrre);
                Ridermodal ridermodal = new Gson().fromJson(resp, Ridermodal.class);
                if (!ridermodal.isError()) {
                    // This local copy from the reply shadows the field, which still holds the
                    // profile loaded earlier.
                    Ridermodal.UserDetail userDetail = ridermodal.getData();

                    if (userDetail != null) {
                        Log.e("updateProfile", String.valueOf(this.userDetail.getImage()));
                        // Device, password, rating and end-ride values are copied from the stored
                        // profile before saving, so the saved profile keeps them after the reply
                        // replaces it.
                        userDetail.setDevice_id(this.userDetail.getDevice_id());
                        userDetail.setDevice_token(this.userDetail.getDevice_token());
                        userDetail.setPassword(this.userDetail.getPassword());
                        userDetail.setAvg_rating(this.userDetail.getAvg_rating());
                        userDetail.setEnd_ride_flag(this.userDetail.getEnd_ride_flag());
                        AppPrefs.saveUserdetail(getActivity(), userDetail);
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                        builder.setTitle(getActivity().getResources().getString(R.string.updateprofile));
                        builder.setCancelable(false);
                        builder.setMessage(ridermodal.getMessage());
                        // Pressing OK returns the screen to read-only mode, hides the photo link
                        // and restores the edit label and icon.
                        builder.setPositiveButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                email.setEnabled(false);
                                phone.setEnabled(false);
                                firstName.setEnabled(false);
                                lastName.setEnabled(false);
                                city.setEnabled(false);
                                editDp.setVisibility(View.GONE);
                                editProfile.setText(getActivity().getResources().getString(R.string.editprofile));
                                editProfile.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_edit_black_24dp, 0);
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        restClient.showErrorDialog(getActivity().getResources().getString(R.string.usermodal));
                    }
                } else {
                    restClient.showErrorDialog(ridermodal.getMessage());
                }
            } else if (requestcode == ApiIds.ID_WALLET_AMOUNT) {
                errorMessage = getActivity().getResources().getString(R.string.walletamount);

                try {
                    // A malformed body is caught as JsonSyntaxException. The balance is shown as
                    // the currency symbol escape, a space, then the amount, so "120.50" appears
                    // after the symbol as " 120.50".
                    WalletAmountModel walletAmountModel = new Gson().fromJson(resp, WalletAmountModel.class);
                    String amount = walletAmountModel.getData().getBalance();
                    balance.setText(String.format("\u20b9 %s", amount));
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            } else if (requestcode == ApiIds.ID_Riderrating) {
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    // getBoolean throws JSONException when "error" is missing, which the catch
                    // absorbs. optString yields an empty string for a missing key, so absent stats
                    // show blank.
                    if (!jsonObject.getBoolean("error")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        totaltrip.setText(data.optString("total_trips"));

                        average.setText(data.optString("average_rating"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestcode == ApiIds.ID_CHANGEPASSWORD) {
                errorMessage = getActivity().getResources().getString(R.string.paserror);
                ForgotPasswordDialog.Responsemodel responsemodel = new Gson().fromJson(resp, ForgotPasswordDialog.Responsemodel.class);
                if (!responsemodel.isError()) {
                    // The password parked on the tag when Change was tapped is written into the
                    // saved profile only after the server accepts it.
                    String pass = (String) changePassword.getTag();
                    Ridermodal.UserDetail userdetail = AppPrefs.getuserDetail(getActivity());
                    userdetail.setPassword(pass);
                    AppPrefs.saveUserdetail(getActivity(), userdetail);
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
                    builder.setTitle(getActivity().getResources().getString(R.string.succes));
                    builder.setIcon(R.mipmap.tick);
                    builder.setMessage(getActivity().getResources().getString(R.string.pswdup));
                    successDialog = builder.create();
                    successDialog.show();
                    // The Handler posts to the creating thread's looper; the isAdded check keeps
                    // the delayed dismiss from running once the fragment has left its activity.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    if (isAdded()) successDialog.dismiss();
                                }
                            },
                            1500);
                    changePasswordDialog.dismiss();
                } else
                    restClient.showErrorDialog(responsemodel.getMessage());
            }
        } else {
            // Non-JSON replies pick an error text per request id. Other ids reuse whatever
            // errorMessage holds from an earlier reply.
            if (requestcode == ApiIds.ID_UPDATEPROFILE) {
                errorMessage = getActivity().getResources().getString(R.string.upprofrre);
            }
            if (requestcode == ApiIds.ID_CHANGEPASSWORD) {
                errorMessage = getActivity().getResources().getString(R.string.paserror);
            }
            if (requestcode == ApiIds.ID_WALLET_AMOUNT) {
                errorMessage = getActivity().getResources().getString(R.string.walletamount);
            }
            // Passes 200 as the code because the HTTP call itself succeeded and only the body was
            // unusable.
            restClient.showFailresponse(errorMessage, 200, response);
        }
    }

    @Override
    public void onFailResponse(int requestcode, int errorcode, Object response) {
        restClient.hideProgDialog();
        // Maps the failed request to its error text, falling back to the generic somethingwrong
        // message for other ids.
        if (requestcode == ApiIds.ID_CHANGEPASSWORD) {
            errorMessage = getActivity().getResources().getString(R.string.paserror);
        } else if (requestcode == ApiIds.ID_WALLET_AMOUNT) {
            errorMessage = getActivity().getResources().getString(R.string.walletamount);
        } else if (requestcode == ApiIds.ID_UPDATEPROFILE) {
            errorMessage = getActivity().getResources().getString(R.string.upprofrre);
        } else {
            errorMessage = getActivity().getResources().getString(R.string.somethingwrong);
        }
        restClient.showFailresponse(errorMessage,errorcode,response);
    }

    @Override
    public void onRestError(int requestcode, Exception e) {
        restClient.hideProgDialog();
        // An unknown host is reported as missing internet. Every other exception is shown with the
        // update-profile error text, whatever the request was.
        if (e instanceof UnknownHostException) {
            String msg = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(msg);
        } else
            restClient.showExcption(getActivity().getResources().getString(R.string.upprofrre), e);
    }

    @Override
    public void networkNotAvailable() {

        // The progress dialog is hidden before the no-network notice so the two never overlap.
        restClient.hideProgDialog();
        restClient.netNotAvail();

    }

    private void handleResponse(String resp) {
        ForgotPasswordDialog.Responsemodel responsemodel = null;
        if (!Utils.checkValidString(resp)) {
            restClient.showBlankresponse("Error in EndRideSet", 200);
        } else {
            try {
                responsemodel = new Gson().fromJson(resp, ForgotPasswordDialog.Responsemodel.class);
            } catch (JsonSyntaxException ignored) {
            }
            if (responsemodel == null)
                restClient.showErrorDialog(resp);
            else {
                if (responsemodel.isError())
                    restClient.showToast(responsemodel.getMessage());
                else {

                    Ridermodal.UserDetail userDetail = AppPrefs.getuserDetail(getActivity());
                    AppPrefs.saveUserdetail(getActivity(), userDetail);

                    restClient.showToast(responsemodel.getMessage());

                }
            }
        }
    }

    //***************Validations*****************//

    private boolean checkEmpty(Ridermodal.UserDetail userDetail) {
        // Checks email, first name, phone, language and city in that order and shows only the
        // first missing one. Last name is not required.
        if (!Utils.checkValidString(userDetail.getEmail())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.entervalidemail));
            return false;
        } else if (!Utils.checkValidString(userDetail.getFirstname())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.enterfirst));
            return false;
        } else if (!Utils.checkValidString(userDetail.getPhone())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.entermb));
            return false;
        } else if (!Utils.checkValidString(userDetail.getLanguage())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.selectlang));
            return false;
        } else if (!Utils.checkValidString(userDetail.getCity())) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.selectcity));
            return false;
        } else
            return true;
    }

    private boolean checkValid(Ridermodal.UserDetail userDetail) {
        // Uses the Android email pattern on the trimmed email; on a mismatch it shows the
        // validemail error and stops the save.
        if (!Patterns.EMAIL_ADDRESS.matcher((userDetail.getEmail())).matches()) {
            restClient.showErrorDialog(getActivity().getResources().getString(R.string.validemail));
            return false;
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean checkAndRequestPermissions() {
        // Only the camera permission is checked; the gallery path relies on no permission
        // requested here.
        int cameraPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        if (!listPermissionsNeeded.isEmpty()) {
            // Request code 123 matches the case handled in onRequestPermissionsResult.
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 123);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(Manifest.permission.CAMERA)) {
                            int CAMERA = grantResults[i];
                        }
                    }
                }
            }
        }

    }
}
