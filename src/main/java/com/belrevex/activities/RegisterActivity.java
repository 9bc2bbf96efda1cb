/*
 * Registers a new rider. The screen prefills fields from stored preferences, lets the user pick
 * language, country and city from lists cached as JSON in preferences, validates the form, and
 * posts it through RestClient. Results come back through the ApiHitListener callbacks, which hide
 * the progress dialog. They then either report an error or, for a successful registration, save
 * the returned user detail and restart the task at MainActivity. The register button's tag carries
 * the submitted request from callRegister to the success handler. Each picker stores its selected
 * model object in its field's tag, and callRegister later reads ids from those tags.
 */
package com.belrevex.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;

import com.belrevex.Dialogs.MessageDialog;
import com.belrevex.Dialogs.SelectionDialog;
import com.belrevex.Modals.CityListmodal;
import com.belrevex.Modals.LangListmodal;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.MyApplication;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Rest.ApiHitListener;
import com.belrevex.Rest.ApiIds;
import com.belrevex.Rest.RestClient;
import com.belrevex.Utilities.Utils;
import com.belrevex.customview.CustomEditText;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.net.UnknownHostException;

public class RegisterActivity extends Activity implements View.OnClickListener, ApiHitListener {
    /**
     * Fixed reference to this activity, used inside the success dialog listener where this would
     * mean the anonymous listener.
     */
    final Context context = this;
    /**
     * Picker fields hold the display name as text and the chosen model object as tag; language,
     * country and city ids are taken from the tags when the request is built.
     */
    CustomEditText et_firstname, et_lastname, et_email, et_password, et_mobilenumber, et_language, et_city, et_cuntry;
    LinearLayout ll_registerbtn;
    RestClient restClient;

    MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // The device id is saved before any request can be built; callRegister reads the
        // "deviceid" preference when it fills the request.
        Utils.saveDeviceid(this);
        findViews();
        myApplication = (MyApplication) getApplication();
        myApplication.callGetlang();
        myApplication.callGetCountries();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The token is fetched and stored on every resume, so the "devicetoken" preference read by
        // callRegister holds the latest value; a null token is stored as an empty string, never as
        // null.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (refreshedToken == null)
            refreshedToken = "";
        Utils.printLog("Refreshed token: " + refreshedToken);

        saveTokentoPrefs(refreshedToken);

    }

    private void saveTokentoPrefs(String refreshedToken) {
        AppPrefs.setStringKeyvaluePrefs(this, "devicetoken", refreshedToken);
        Utils.printLog("Save token in prefs");
    }

    private void findViews() {
        // The RestClient is created before any click listener is attached, because every handler
        // and callback below uses it.
        restClient = new RestClient(this, this);
        et_email = (CustomEditText) findViewById(R.id.et_email);
        // Email, first name and phone are prefilled only when their stored value is non-empty; an
        // empty preference leaves the layout's text untouched.
        if (!AppPrefs.getStringKeyvaluePrefs(this,"username").equals("")) { et_email.setText(AppPrefs.getStringKeyvaluePrefs(this,"username"));}

        et_password = (CustomEditText) findViewById(R.id.et_password);
        et_firstname = (CustomEditText) findViewById(R.id.et_firstname);

        Log.d("Firstname", AppPrefs.getStringKeyvaluePrefs(this,"firstname"));
        Log.d("Mobile", AppPrefs.getStringKeyvaluePrefs(this,"phone"));
        if (!AppPrefs.getStringKeyvaluePrefs(this,"firstname").equals("")) { et_firstname.setText(AppPrefs.getStringKeyvaluePrefs(this,"firstname"));}

        et_lastname = (CustomEditText) findViewById(R.id.et_lastname);
        et_mobilenumber = (CustomEditText) findViewById(R.id.et_mobilenumber);
        // Caps input at 10 characters. callRegister strips one leading zero, so "0912345678" is
        // sent as the nine-digit "912345678", which still passes the nine-character minimum in
        // checkValid.
        et_mobilenumber.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
        if (!AppPrefs.getStringKeyvaluePrefs(this,"phone").equals("")) {et_mobilenumber.setText(AppPrefs.getStringKeyvaluePrefs(this,"phone"));
        // a stored phone number is shown read-only
        et_mobilenumber.setTag(et_mobilenumber.getKeyListener());
            // A null key listener blocks typing; the original listener was parked in the field's
            // tag just above, so it can be put back.
            et_mobilenumber.setKeyListener(null);
        }
        et_language = (CustomEditText) findViewById(R.id.et_language);
        et_cuntry = (CustomEditText) findViewById(R.id.et_cuntry);
        et_city = (CustomEditText) findViewById(R.id.et_city);
        ll_registerbtn = (LinearLayout) findViewById(R.id.ll_registerbtn);
        // Only the three picker fields and the register button get click handling; onClick
        // dispatches on the view id.
        et_language.setOnClickListener(this);
        et_city.setOnClickListener(this);
        et_cuntry.setOnClickListener(this);
        ll_registerbtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_registerbtn:
                callRegister();
                break;
            case R.id.et_language:
                showLanguages();
                break;
            case R.id.et_cuntry:
                showCountries();
                break;
            case R.id.et_city:
                showCities();
                break;
        }
    }

    /**
     * Shows the progress dialog before requesting the cities of the given country id. The response
     * reaches onSuccessResponse, which hides the dialog but parses only registration responses.
     */
    public void getCitiesFromServer(String cont_id) {
        restClient.showProgDialog();
        restClient.getCities(cont_id);

    }

    /**
     * Parses the cached countries JSON into CityListmodal. A missing or empty string, an error
     * flag or an empty list all end in the same "No countries found" dialog instead of an empty
     * picker.
     */
    public void showCountries() {
        //CityListmodal
        String jsonCountries = AppPrefs.getStringKeyvaluePrefs(this, "countries");
        if (Utils.checkValidString(jsonCountries)) {
            CityListmodal modal = new Gson().fromJson(jsonCountries, CityListmodal.class);
            if (modal.isError() || modal.getData() == null || modal.getData().size() <= 0)
                restClient.showErrorDialog("No countries found");
            else {

                new SelectionDialog<>(this, "Select Country", modal.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int selectedPos, Object selected) {
                        dialog.dismiss();
                        CityListmodal.Citymodal citymodal = (CityListmodal.Citymodal) selected;
                        et_cuntry.setText(citymodal.getName());
                        et_cuntry.setTag(citymodal);
                        // Choosing a country clears the cached city list and the city field with
                        // its tag, so a city of the previous country can neither be offered by
                        // showCities nor submitted; cities for the new country are then requested
                        // by id.
                        AppPrefs.setStringKeyvaluePrefs(RegisterActivity.this, "cities", "");
                        getCitiesFromServer(citymodal.getId());
                        et_city.setText("");
                        et_city.setTag(null);
                    }
                }).show();
            }
        } else
            restClient.showErrorDialog("No countries found");
    }

    /**
     * Same flow as showCountries over the "cities" preference. That preference is empty right
     * after a country change until a new list is stored, so picking a city before then shows "No
     * cities found".
     */
    private void showCities() {
        //CityListmodal
        String jsonCities = AppPrefs.getStringKeyvaluePrefs(this, "cities");
        if (Utils.checkValidString(jsonCities)) {
            CityListmodal modal = new Gson().fromJson(jsonCities, CityListmodal.class);
            if (modal.isError() || modal.getData() == null || modal.getData().size() <= 0)
                restClient.showErrorDialog("No cities found");
            else {

                new SelectionDialog<>(this, "Select City", modal.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int selectedPos, Object selected) {
                        dialog.dismiss();
                        CityListmodal.Citymodal citymodal = (CityListmodal.Citymodal) selected;
                        et_city.setText(citymodal.getName());
                        et_city.setTag(citymodal);
                    }
                }).show();
            }
        } else
            restClient.showErrorDialog("No cities found");
    }

    /**
     * Same flow over the "languages" preference, parsed as LangListmodal; the picked Langmodal
     * goes into the field's tag so its id can be sent.
     */
    private void showLanguages() {
        //Langlistmodal
        String jsonlangs = AppPrefs.getStringKeyvaluePrefs(this, "languages");
        if (Utils.checkValidString(jsonlangs)) {
            LangListmodal modal = new Gson().fromJson(jsonlangs, LangListmodal.class);
            if (modal.isError() || modal.getData() == null || modal.getData().size() <= 0)
                restClient.showErrorDialog("No language found");
            else {

                new SelectionDialog<>(this, "Select Language", modal.getData(), new SelectionDialog.SelectionDialogListner() {
                    @Override
                    public void itemSelected(Dialog dialog, int selectedPos, Object selected) {
                        dialog.dismiss();
                        LangListmodal.Langmodal langmodal = (LangListmodal.Langmodal) selected;
                        et_language.setText(langmodal.getName());
                        et_language.setTag(langmodal);
                    }
                }).show();
            }
        } else
            restClient.showErrorDialog("No language found");
    }

    /**
     * Builds the request in two stages. Display text is copied first so checkEmpty and checkValid
     * can test it, and only after both pass are language, city and country replaced by the ids
     * held in the picker tags. Validation stops at the first failing check, which shows one error
     * dialog and sends nothing.
     */
    private void callRegister() {
        Ridermodal.UserDetail userDetail = new Ridermodal.UserDetail();
        userDetail.setEmail(et_email.getText().toString().trim());
        userDetail.setPassword(et_password.getText().toString());
        userDetail.setFirstname(et_firstname.getText().toString().trim());
        userDetail.setLastname(et_lastname.getText().toString().trim());
        // replaceFirst with "^0" removes just one leading zero, so "00912" becomes "0912".
        if (et_mobilenumber.getText().toString().trim().startsWith("0")) {
            userDetail.setPhone(et_mobilenumber.getText().toString().trim().replaceFirst("^0", ""));
        } else {
            userDetail.setPhone(et_mobilenumber.getText().toString().trim());
        }
        userDetail.setLanguage(et_language.getText().toString().trim());
        userDetail.setCity(et_city.getText().toString().trim());


        if (checkEmpty(userDetail) && checkValid(userDetail)) {
            Utils.hideKeyboard(this);

            userDetail.setDevice_id(AppPrefs.getStringKeyvaluePrefs(this, "deviceid"));
            userDetail.setDevice_token(AppPrefs.getStringKeyvaluePrefs(this, "devicetoken"));

            // These casts rely on the tags set by the pickers; checkEmpty tests the country tag
            // directly and tests language and city through their text.
            userDetail.setLanguage(((LangListmodal.Langmodal) et_language.getTag()).getId());
            userDetail.setCity(((CityListmodal.Citymodal) et_city.getTag()).getId());
            userDetail.setCountry(((CityListmodal.Citymodal) et_cuntry.getTag()).getId());

            // The request is stored on the button so onSuccessResponse can copy the device id,
            // device token and password from it onto the detail the server returns.
            ll_registerbtn.setTag(userDetail);
            Utils.hideKeyboard(this);

            restClient.showProgDialog(getApplicationContext().getResources().getString(R.string.wait));

            restClient.registerRider(userDetail, "");
        }
    }

    @Override
    public void onSuccessResponse(int requestcode, Object response) {
        restClient.hideProgDialog();
        // The response arrives as a string. Anything that is not valid JSON is reported through
        // showFailresponse with status 200, because this callback is reached only for a successful
        // call.
        String responseStr = (String) response;

        if (Utils.checkValidJSON(responseStr)) {
            // Only registration responses are parsed; any other request code, such as the city
            // request, only has its progress dialog hidden here.
            if (requestcode == ApiIds.ID_REGISTER) {
                final Gson gson = new Gson();
                final Ridermodal modal = gson.fromJson(responseStr, Ridermodal.class);
                // A server error flag shows the server's message and a missing data object shows a
                // fixed message; in both cases the user stays on this screen.
                if (modal.isError()) {
                    restClient.showErrorDialog(modal.getMessage());
                } else {
                    final Ridermodal.UserDetail userDetail = modal.getData();
                    if (userDetail == null)
                        restClient.showErrorDialog("user modal not parsed");
                    else {
                        // Storing the user and navigating both wait until the user dismisses the
                        // success dialog.
                        new MessageDialog(this, "Register Successfully", new MessageDialog.MessageDialogListner() {
                            @Override
                            public void buttonClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                // The returned detail is saved once as received. It is saved again
                                // after the device id, token and password from the submitted
                                // request are copied onto it, so the last save holds both sets of
                                // values.
                                AppPrefs.saveUserdetail(context, userDetail);
                                final Ridermodal.UserDetail userdetailTag = (Ridermodal.UserDetail) ll_registerbtn.getTag();
                                userDetail.setDevice_id(userdetailTag.getDevice_id());
                                userDetail.setDevice_token(userdetailTag.getDevice_token());
                                userDetail.setPassword(userdetailTag.getPassword());
                                AppPrefs.saveUserdetail(RegisterActivity.this, userDetail);

                                // Referral details, when present, are stored as JSON under
                                // "referraldata".
                                if (modal.getReferaldetails() != null) {
                                    AppPrefs.setStringKeyvaluePrefs(RegisterActivity.this, "referraldata", gson.toJson(modal.getReferaldetails()));
                                }

                                goToapp();
                            }
                        }).show();
                    }
                }
            }
        } else {
            restClient.showFailresponse("Error in Register", 200, response);
        }
    }

    @Override
    public void onFailResponse(int requestcode, int stausCode, Object response) {
        restClient.hideProgDialog();
        // Non-success responses are passed to RestClient for display, with their status code and
        // raw body.
        restClient.showFailresponse("Error in Register", stausCode, response);
    }

    @Override
    public void onRestError(int requestcode, Exception exception) {
        restClient.hideProgDialog();
        // A host name that cannot be resolved gets the localized internet message; every other
        // exception is shown with its details.
        if (exception instanceof UnknownHostException) {
            String error = getResources().getString(R.string.internetmsg);
            restClient.showErrorDialog(error);
        } else {
            restClient.showExcption("Error in Register", exception);
        }
    }

    @Override
    public void networkNotAvailable() {
        restClient.hideProgDialog();
        restClient.netNotAvail();
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the back stack, so Back from MainActivity cannot
     * return to registration; finish also closes this screen.
     */
    private void goToapp() {
        Intent main = new Intent(this, MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(main);
        finish();
    }

    /**
     * Checks fields in form order and stops at the first empty one, showing its message. Country
     * is checked by its tag, because only the tag supplies its id, while language and city are
     * checked by their text.
     */
    private boolean checkEmpty(Ridermodal.UserDetail userDetail) {

        if (!Utils.checkValidString(userDetail.getEmail())) {
            restClient.showErrorDialog("Please enter email");
            return false;
        }
        if (!Utils.checkValidString(userDetail.getPassword())) {
            restClient.showErrorDialog("Please enter password");
            return false;
        }
        if (!Utils.checkValidString(userDetail.getFirstname())) {
            restClient.showErrorDialog("Please enter first name");
            return false;
        }
        if (!Utils.checkValidString(userDetail.getLastname())) {
            restClient.showErrorDialog("Please enter last name");
            return false;
        }
        if (!Utils.checkValidString(userDetail.getPhone())) {
            restClient.showErrorDialog("Please enter mobilenumber");
            return false;
        }
        if (!Utils.checkValidString(userDetail.getLanguage())) {
            restClient.showErrorDialog("Please select language");
            return false;
        }
        if (et_cuntry.getTag() == null) {
            restClient.showErrorDialog("Please select country");
            return false;
        }
        if (!Utils.checkValidString(userDetail.getCity())) {
            restClient.showErrorDialog("Please select city");
            return false;
        }
        return true;
    }

    /**
     * Runs only after checkEmpty has passed. Email must match Android's EMAIL_ADDRESS pattern, the
     * password needs at least 6 characters, and the phone needs at least 9 after leading-zero
     * removal, so "91234567" is rejected.
     */
    private boolean checkValid(Ridermodal.UserDetail userDetail) {

        if (!Patterns.EMAIL_ADDRESS.matcher(userDetail.getEmail()).matches()) {
            restClient.showErrorDialog("Please enter valid email");
            return false;
        }

        if ((userDetail.getPassword().length()) < 6) {
            restClient.showErrorDialog("Password is too short use atleast 6 char");
            return false;
        }

        if (userDetail.getPhone().length() < 9) {
            restClient.showErrorDialog("Please enter nine digit for  phone no.");
            return false;
        }
        return true;
    }

    /**
     * Returns false for null or empty input; otherwise returns whether the whole sequence matches
     * Android's PHONE pattern.
     */
    public final static boolean isValidPhoneNumber(CharSequence target) {
        if (target == null || TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
