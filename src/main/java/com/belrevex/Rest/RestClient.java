/*
 * Builds and sends the rider app's HTTP calls with the Ion library, one public method per server
 * action, on top of BaseRestClient's context, timeout, logging and dispatch helpers. Each method
 * forms its URL from a literal or an ApiUrls constant and passes it through changeUrlAccToCountry;
 * only fetchRoute skips that step. It then opens a fresh Ion builder with GET_REQ or POST_REQ and
 * the shared timeout, and adds form or multipart fields. Calls that identify the rider run
 * setHeader, which reads the stored phone number and password from AppPrefs, and most calls write
 * a text record through writeLogFile. The builder then goes to sendRequest with an ApiIds tag, and
 * the listener receives the response under that tag. State shared across calls is lang and the
 * preferences it was read from, both set by the two-argument constructor or setContext, plus the
 * phone field that verifyPhone stores for verifyOTP.
 */
package com.belrevex.Rest;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belrevex.Modals.CheckFareModal;
import com.belrevex.Modals.CheckFareModalRest;
import com.belrevex.Modals.Ridermodal;
import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.Utilities.Utils;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Every method relies on members inherited from BaseRestClient: _context, timeout, GET_REQ,
 * POST_REQ, printLog, writeLogFile, setBasicAuthHeader and both sendRequest overloads. A change to
 * any of those changes every request built here at once.
 */
public class RestClient extends BaseRestClient {
    public static final String TAG = "RestClient";
    private static final Set<String> VALUES = new HashSet<>(
            Arrays.asList(
                    "IN",
                    "CA",
                    "US"
            )
    );
    /**
     * Written only by verifyPhone and read only by verifyOTP's logcat line; no request body uses
     * it. Because it starts as "", a verifyOTP that runs before any verifyPhone logs just "this"
     * for the phone.
     */
    String phone = "";
    /**
     * The default SharedPreferences of the context given to the two-argument constructor or
     * setContext. The fare-check and booking methods read the "vehicleId" key from it for
     * cab_type. After the one-argument constructor alone it stays null, so those methods throw
     * NullPointerException until setContext has run.
     */
    SharedPreferences sharedPreferences;
    /**
     * Language code copied from the "language" preference when the context is set, then appended
     * to URLs as "?lan=" and posted as the "lan" field. It is a snapshot: a later change to that
     * preference is not seen until setContext runs again. With no saved preference it is "", so
     * URLs end in "?lan=". If it is never set, string concatenation writes the text "null" in its
     * place.
     */
    String lang;

    /**
     * Sets only the base context. sharedPreferences and lang stay null, so setContext must follow
     * before any call that sends lang or reads vehicleId.
     */
    public RestClient(Context _context) {
        super(_context);
    }

    public RestClient(Context applicationContext, ApiHitListener apiHitListener) {
        super(applicationContext, apiHitListener);
        // Preferences come from the context passed in and are read once here. The same store is
        // later read for "vehicleId" on every fare and booking call, so cab_type always reflects
        // the current value, while lang does not.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        lang = sharedPreferences.getString("language", "");

    }

    /**
     * Replaces the base context and re-reads the language preference. It completes an instance
     * built with the one-argument constructor, and it refreshes lang after the rider switches
     * language. Without a call here, later requests keep sending the old code.
     */
    public void setContext(Context applicationContext) {
        super.set_context(applicationContext);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        lang = sharedPreferences.getString("language", "");

    }

    /**
     * Reads "phonenumber" and "password" from AppPrefs on every call rather than caching them, so
     * credentials saved after this client was built are still picked up. Each authenticated method
     * calls it after creating its builder and before sendRequest. If either key is missing,
     * whatever AppPrefs returns for it is handed to setBasicAuthHeader unchanged.
     */
    private void setHeader() {
        setBasicAuthHeader(AppPrefs.getStringKeyvaluePrefs(_context, "phonenumber"), AppPrefs.getStringKeyvaluePrefs(_context, "password"));
    }

    /**
     * Every endpoint URL passes through here before loading. The method returns its argument
     * unchanged unless the belrevex.server setting points the app at another server (ApiUrls.server).
     */
    public String changeUrlAccToCountry(String url) {
        return ApiUrls.server(url);
    }

    /**
     * Sends without credentials and without a language parameter. Responses arrive on the listener
     * tagged with request id ApiIds.ID_GETLANG.
     */
    public void getLanguages() {
        String url = changeUrlAccToCountry("https://rides.example/html/rider/v1/languages");
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        // Here the request is handed off before the log line is written, the reverse of most
        // methods. The log text depends only on the URL, so both orders record the same line.
        sendRequest(mBuilder, ApiIds.ID_GETLANG);
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
    }

    /**
     * The trailing path segment is fixed, so every call fetches the same list. Responses arrive
     * tagged ApiIds.ID_GETCOUNTRY.
     */
    public void getCountries() {
        String url = changeUrlAccToCountry("https://rides.example/html/rider/v1/get_countries_list/1");
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, ApiIds.ID_GETCOUNTRY);
    }

    /**
     * Lists the cities of one country. countryId is joined into the path with no encoding, so "5"
     * requests ".../get_cities_list/5" and an empty id leaves the path ending in "/". setHeader is
     * not called, so this can run before login. Tagged ApiIds.ID_GETCITY.
     */
    public void getCities(String countryId) {

        String url = changeUrlAccToCountry("https://rides.example/html/rider/v1/get_cities_list/" + countryId);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, ApiIds.ID_GETCITY);
    }

    /**
     * Registration is unauthenticated and tagged ApiIds.ID_REGISTER. mobileVerify and otpVerify use the same tag,
     * so the listener cannot tell these three responses apart by id alone.
     */
    public void registerRider(Ridermodal.UserDetail requestparam, String referralcode) {
        // The endpoint is a literal here rather than an ApiUrls constant, but it still goes
        // through changeUrlAccToCountry like the other URLs.
        String url = "https://rides.example/html/rider/v1/userregisteration";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);

        // Each form field is copied straight from a UserDetail getter. Nothing here checks for
        // null or empty values, so what the model holds is what Ion receives.
        mBuilder.setBodyParameter("firstname", requestparam.getFirstname());
        mBuilder.setBodyParameter("lastname", requestparam.getLastname());
        mBuilder.setBodyParameter("email", requestparam.getEmail());
        mBuilder.setBodyParameter("password", requestparam.getPassword());
        mBuilder.setBodyParameter("phone", requestparam.getPhone());
        mBuilder.setBodyParameter("language", requestparam.getLanguage());
        mBuilder.setBodyParameter("city", requestparam.getCity());
        mBuilder.setBodyParameter("country", requestparam.getCountry());
        mBuilder.setBodyParameter("device_id", requestparam.getDevice_id());
        mBuilder.setBodyParameter("device_token", requestparam.getDevice_token());
        mBuilder.setBodyParameter("device_type", requestparam.getDevice_type());
        // referral_code is a separate argument rather than a model field. It is sent and logged
        // exactly as passed.
        mBuilder.setBodyParameter("referral_code", referralcode);
        // lan is the stored preference snapshot, while the "language" field above is the model's
        // own value. Both are posted, and they can differ if the model was filled from another
        // source.
        mBuilder.setBodyParameter("lan", lang);

        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nfirstname=" + requestparam.getFirstname();
        logText += "\r\nlastname=" + requestparam.getLastname();
        logText += "\r\nemail=" + requestparam.getEmail();
        // Only the password is masked in the file log. Phone, email, device id and token are
        // written out in full.
        logText += "\r\npassword=***";
        logText += "\r\nphone=" + requestparam.getPhone();
        logText += "\r\nlanguage=" + requestparam.getLanguage();
        logText += "\r\ncity=" + requestparam.getCity();
        logText += "\r\ndevice_id=" + requestparam.getDevice_id();
        logText += "\r\ndevice_token=" + requestparam.getDevice_token();
        logText += "\r\ndevice_type=" + requestparam.getDevice_type();
        logText += "\r\nreferral_code=" + referralcode;
        logText += "\r\nlan=" + lang;
        writeLogFile(logText);
        // Log.e prints the same text to logcat, so this request appears both in the log file and
        // in the system log.
        Log.e("register", "" + logText);
        sendRequest(mBuilder, ApiIds.ID_REGISTER);
    }

    /**
     * Requests an OTP for the rider's phone. Tagged ApiIds.ID_REGISTER, the same as registerRider and otpVerify.
     */
    public void mobileVerify(Ridermodal.UserDetail requestparam) {
        String url = "https://rides.example/html/rider/v1/genotp";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);

        // Only phone, firstname, the three device fields and lan are posted. The other UserDetail
        // fields, such as email and password, are ignored by this call.
        mBuilder.setBodyParameter("phone", requestparam.getPhone());
        mBuilder.setBodyParameter("firstname", requestparam.getFirstname());
        mBuilder.setBodyParameter("device_id", requestparam.getDevice_id());
        mBuilder.setBodyParameter("device_token", requestparam.getDevice_token());
        mBuilder.setBodyParameter("device_type", requestparam.getDevice_type());
        mBuilder.setBodyParameter("lan", lang);

        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nphone=" + requestparam.getPhone();
        logText += "\r\nfirstname=" + requestparam.getFirstname();
        logText += "\r\ndevice_id=" + requestparam.getDevice_id();
        logText += "\r\ndevice_token=" + requestparam.getDevice_token();
        logText += "\r\ndevice_type=" + requestparam.getDevice_type();
        logText += "\r\nlan=" + lang;
        writeLogFile(logText);
        sendRequest(mBuilder, ApiIds.ID_REGISTER);
    }

    /**
     * Posts phone plus otp to the resend endpoint, tagged ApiIds.ID_REGISTER. verifyOTP posts to the same URL
     * without device fields or "lan" and is tagged ApiIds.ID_VERIFYOTP.
     */
    public void otpVerify(Ridermodal.UserDetail requestparam) {
        String url = "https://rides.example/html/rider/v1/resendotp";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);

        mBuilder.setBodyParameter("phone", requestparam.getPhone());
        // The OTP comes from the model's getOtp(). verifyOTP takes its OTP as an argument instead.
        mBuilder.setBodyParameter("otp", requestparam.getOtp());
        mBuilder.setBodyParameter("device_id", requestparam.getDevice_id());
        mBuilder.setBodyParameter("device_token", requestparam.getDevice_token());
        mBuilder.setBodyParameter("device_type", requestparam.getDevice_type());
        mBuilder.setBodyParameter("lan", lang);

        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nphone=" + requestparam.getPhone();
        logText += "\r\notp=" + requestparam.getOtp();
        logText += "\r\ndevice_id=" + requestparam.getDevice_id();
        logText += "\r\ndevice_token=" + requestparam.getDevice_token();
        logText += "\r\ndevice_type=" + requestparam.getDevice_type();
        logText += "\r\nlan=" + lang;

        writeLogFile(logText);
        sendRequest(mBuilder, ApiIds.ID_REGISTER);
    }

    /**
     * Unauthenticated and tagged ApiIds.ID_LOGIN, shared with both login calls.
     */
    public void updatePassword(Ridermodal.UserDetail requestparam) {
        String url = "https://rides.example/html/rider/v1/updatepassword";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);

        // email, password and the device fields come from the model, as in the login calls.
        // Nothing is logged to logcat.
        mBuilder.setBodyParameter("email", requestparam.getEmail());
        mBuilder.setBodyParameter("password", requestparam.getPassword());
        mBuilder.setBodyParameter("phone", requestparam.getPassword());
        mBuilder.setBodyParameter("device_id", requestparam.getDevice_id());
        mBuilder.setBodyParameter("device_token", requestparam.getDevice_token());
        mBuilder.setBodyParameter("device_type", requestparam.getDevice_type());
        // loginfrom is copied from the model unchanged, the same field both login methods send.
        mBuilder.setBodyParameter("loginfrom", requestparam.getLoginfrom());

        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nemail=" + requestparam.getEmail();
        logText += "\r\nphone=" + requestparam.getEmail();
        // The password is masked here as in registration. The remaining lines, including the
        // device token, are logged in clear.
        logText += "\r\npassword=***";
        logText += "\r\ndevice_id=" + requestparam.getDevice_id();
        logText += "\r\ndevice_token=" + requestparam.getDevice_token();
        logText += "\r\ndevice_type=" + requestparam.getDevice_type();
        logText += "\r\nloginfrom=" + requestparam.getLoginfrom();

        writeLogFile(logText);
        sendRequest(mBuilder, ApiIds.ID_LOGIN);
    }

    /**
     * Password login, tagged ApiIds.ID_LOGIN. The "email" field is filled from getPhone(), and the
     * log records it under "email=" too, so the server receives the phone number under that key.
     * promocode is posted but does not appear in the log text.
     */
    public void loginRider(Ridermodal.UserDetail requestparam) {
        String url = "https://rides.example/html/rider/v1/userlogin";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);

        // The field name stays "email" even though the value is the phone. loginSocialRider posts
        // a real email under the same key to the same URL.
        mBuilder.setBodyParameter("email", requestparam.getPhone());
        mBuilder.setBodyParameter("password", requestparam.getPassword());
        mBuilder.setBodyParameter("device_id", requestparam.getDevice_id());
        mBuilder.setBodyParameter("device_token", requestparam.getDevice_token());
        mBuilder.setBodyParameter("device_type", requestparam.getDevice_type());
        mBuilder.setBodyParameter("loginfrom", requestparam.getLoginfrom());
        mBuilder.setBodyParameter("promocode", requestparam.getPromo());
        mBuilder.setBodyParameter("lan", lang);


        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nemail=" + requestparam.getPhone();
        logText += "\r\npassword=***";
        logText += "\r\ndevice_id=" + requestparam.getDevice_id();
        logText += "\r\ndevice_token=" + requestparam.getDevice_token();
        logText += "\r\ndevice_type=" + requestparam.getDevice_type();
        logText += "\r\nloginfrom=" + requestparam.getLoginfrom();
        logText += "\r\nlan=" + lang;

        writeLogFile(logText);

        sendRequest(mBuilder, ApiIds.ID_LOGIN);
    }

    /**
     * Shares endpoint and tag ApiIds.ID_LOGIN with loginRider. No request log is written for this call.
     */
    public void loginSocialRider(Ridermodal.UserDetail requestparam) {
        String url = "https://rides.example/html/rider/v1/userlogin";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        // Here "email" holds the model's email, and firstname and lastname are added, so one
        // endpoint receives both this shape and loginRider's. Nothing is written to the log file
        // and nothing to logcat.
        mBuilder.setBodyParameter("email", requestparam.getEmail());
        mBuilder.setBodyParameter("password", requestparam.getPassword());
        mBuilder.setBodyParameter("device_id", requestparam.getDevice_id());
        mBuilder.setBodyParameter("device_token", requestparam.getDevice_token());
        mBuilder.setBodyParameter("device_type", requestparam.getDevice_type());
        mBuilder.setBodyParameter("loginfrom", requestparam.getLoginfrom());
        mBuilder.setBodyParameter("firstname", requestparam.getFirstname());
        mBuilder.setBodyParameter("lastname", requestparam.getLastname());
        mBuilder.setBodyParameter("lan", lang);

        sendRequest(mBuilder, ApiIds.ID_LOGIN);
    }

    /**
     * Unauthenticated, tagged ApiIds.ID_FORGOTPASS. The email is the only body field.
     */
    public void forgotPassword(String emailid) {
        String url = "https://rides.example/html/rider/v1/forgotpassword";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url + lang);
        url += "" + lang;
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("email", emailid);
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nemail=" + emailid;
        writeLogFile(logText);
        sendRequest(mBuilder, ApiIds.ID_FORGOTPASS);
    }

    /**
     * Needs the Basic auth header, so the old credentials must still be in AppPrefs when this
     * runs. Tagged ApiIds.ID_CHANGEPASSWORD.
     */
    public void changePassword(String oldpassword, String newperssword) {
        // A literal URL like the other account calls. The body carries both passwords, and the
        // header below identifies the rider.
        String url = "https://rides.example/html/rider/v1/changepassword";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        // Both the old and the new password travel in the form body. No comparison with the
        // password stored in AppPrefs is made here; the outcome depends on the server's reply.
        mBuilder.setBodyParameter("oldpassword", oldpassword);
        mBuilder.setBodyParameter("newpassword", newperssword);
        mBuilder.setBodyParameter("lan", lang);

        setHeader();
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        // Both passwords are masked in the log, so only the URL and lan appear in clear.
        logText += "\r\noldpassword=***";
        logText += "\r\nnewpassword=***";
        logText += "\r\nlan=" + lang;

        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_CHANGEPASSWORD);
    }

    /**
     * A GET with auth, tagged ApiIds.ID_LOGOUT. It uses the stored credentials, so it must run before they are
     * cleared from AppPrefs.
     */
    public void logoutRider() {
        String url = "https://rides.example/html/rider/v1/logout";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        // A GET with no body. Only the URL and the header set next identify the session to end.
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_LOGOUT);
    }

    //request Id for = ApiIds.ID_Estimatetime;

    public void estimatefare(String userid, String driverid, String latitude_from, String longitude_from,
                             String latitude_to, String longitude_to) {
        // All six ids and coordinates are caller strings posted without parsing, so their format
        // is whatever the caller produced. A latitude given as "28.6" arrives as "28.6".
        String url = "https://rides.example/html/rider/v1/estimatedArrivalDriver";
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("userid", userid);
        mBuilder.setBodyParameter("driverid", driverid);
        mBuilder.setBodyParameter("lat_from", latitude_from);
        mBuilder.setBodyParameter("lng_from", longitude_from);
        mBuilder.setBodyParameter("lat_to", latitude_to);
        mBuilder.setBodyParameter("lng_to", longitude_to);
        mBuilder.setBodyParameter("lan", lang);

        // Credentials are read from AppPrefs at this point, after the form fields are set and
        // before dispatch.
        setHeader();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("URL=" + url + "  METHOD=" + POST_REQ);
        // These log lines join key and value with no "=", so userid "42" appears as "userid42" and
        // lat_from "28.6" as "lat_from28.6". Anyone reading the log file splits on the key name,
        // not on "=".
        stringBuilder.append("\r\nuserid" + userid);
        stringBuilder.append("\r\ndriverid" + driverid);
        stringBuilder.append("\r\nlat_from" + latitude_from);
        stringBuilder.append("\r\nlng_from" + longitude_from);
        stringBuilder.append("\r\nlat_to" + latitude_to);
        stringBuilder.append("\r\nlng_to" + longitude_to);
        stringBuilder.append("\r\nlan" + lang);
        writeLogFile(stringBuilder.toString());
        // The same text also goes to logcat under the tag "estimate".
        Log.e("estimate", "" + stringBuilder.toString());
        sendRequest(mBuilder, true, ApiIds.ID_Estimatetime);
    }

    /**
     * Doubles are converted with String.valueOf. For example, 28.6 becomes "28.6", and very small
     * values may appear in exponent form, such as 1.0E-4. The body sends no "lan" field, but the
     * log prints lang. Tagged ApiIds.ID_nearcab.
     */
    public void nearestcab(double latitude, double longitude) {
        String url = "https://rides.example/html/rider/v1/nearestcabtime";
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        // Only latitude and longitude are posted; no user or driver id is sent, so the server
        // learns the rider only through the header set below.
        mBuilder.setBodyParameter("latitude", String.valueOf(latitude));
        mBuilder.setBodyParameter("longitude", String.valueOf(longitude));

        setHeader();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("URL=" + url + "  METHOD=" + POST_REQ);
        stringBuilder.append("\r\nlatitude" + latitude);
        stringBuilder.append("\r\nlongitude" + longitude);
        stringBuilder.append("\r\nlan" + lang);
        writeLogFile(stringBuilder.toString());
        // The logcat copy uses the tag "estimatedrivertime", which differs from the method name.
        Log.e("estimatedrivertime", "" + stringBuilder.toString());
        sendRequest(mBuilder, true, ApiIds.ID_nearcab);
    }

    /**
     * The language travels as the language_id argument, not the stored lang. Only the URL is
     * logged. Tagged ApiIds.ID_promoCodeCabList.
     */
    public void cabPromoCodesList(String latitude, String longitude, String cabtype, String
            language_id) {
        // This endpoint comes from an ApiUrls constant, so editing that constant moves this call
        // without touching this class.
        String url = ApiUrls.promoCodeCabList;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("lat", latitude);
        mBuilder.setBodyParameter("lng", longitude);
        mBuilder.setBodyParameter("cab_type", cabtype);
        mBuilder.setBodyParameter("lan", language_id);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_promoCodeCabList);
    }

    /**
     * String.format with no arguments returns the pattern unchanged, apart from "%" sequences,
     * which it would interpret. Tagged ApiIds.ID_REFERRAL_AMOUNT.
     */
    public void referralAmount() {
        String url = String.format(ApiUrls.referral_amount_detail);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();

        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_REFERRAL_AMOUNT);
    }

    /**
     * lang is joined into the query before formatting. A "%" in lang would be parsed as a format
     * specifier and could throw. Tagged ApiIds.ID_Riderrating.
     */
    public void riderrating() {
        String url = String.format(ApiUrls.riderRating + "?lan=" + lang);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_Riderrating);
    }

    /**
     * Sends auth even though this belongs to the phone verification flow. Stored credentials that
     * are missing give an empty Basic header. Tagged ApiIds.ID_Verifyotp.
     */
    public void verifyotp(String number, String otp) {
        String url = ApiUrls.verifyotp;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        // phone is set from number and otp from otp. The argument order matches the field order
        // here, while verifyOTP takes the OTP first.
        mBuilder.setBodyParameter("phone", number);
        mBuilder.setBodyParameter("otp", otp);
        mBuilder.setBodyParameter("lan", lang);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_Verifyotp);
    }

    /**
     * Unauthenticated, tagged ApiIds.ID_VERIFYEMAIL. The log line joins email and "lan=" with no line break.
     */
    public void verifyEmail(String emailid) {
        String url = "https://rides.example/html/rider/v1/resendmail";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("email", emailid);
        mBuilder.setBodyParameter("lan", lang);
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nemail=" + emailid + "lan=" + lang;
        writeLogFile(logText);
        sendRequest(mBuilder, ApiIds.ID_VERIFYEMAIL);
    }

    /**
     * Remembers the number in phone so verifyOTP can log it later. The request still sends the
     * number passed in, not this field. Tagged ApiIds.ID_VERIFYPHONE.
     */
    public void verifyPhone(String phonenumber, String userid) {
        String url = "https://rides.example/html/rider/v1/resendphone";
        url = changeUrlAccToCountry(url);
        phone = phonenumber;

        // Log.d prints the resolved URL to logcat in addition to printLog.
        Log.d("URL", url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("phone", phonenumber);
        mBuilder.setBodyParameter("id", userid);
        mBuilder.setBodyParameter("lan", lang);
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nphone=" + phonenumber;
        logText += "\r\nid=" + userid;
        logText += "\r\nlan=" + lang;
        writeLogFile(logText);
        sendRequest(mBuilder, ApiIds.ID_VERIFYPHONE);
    }

    /**
     * Argument order is otp first, then phone. That is the reverse of verifyotp(number, otp), so
     * callers must not swap them. Tagged ApiIds.ID_VERIFYOTP.
     */
    public void verifyOTP(String OTp, String phonenumber) {
        String url = "https://rides.example/html/rider/v1/resendotp";
        url = changeUrlAccToCountry(url);
        Log.d("URL this", url);
        // Logs the phone field left by the last verifyPhone, with "this" appended: after
        // verifyPhone("5551234", ...) the line reads "5551234this". That value may differ from the
        // phonenumber argument posted below.
        Log.d("phone => ", phone + "this");
        Log.d("otp => ", OTp);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("otp", OTp);
        mBuilder.setBodyParameter("phone", phonenumber);
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nphone=" + phonenumber;
        logText += "\r\notp=" + OTp;

        writeLogFile(logText);
        sendRequest(mBuilder, ApiIds.ID_VERIFYOTP);
    }

    /**
     * Sends both the caller's language_id and the stored lang. Tagged ApiIds.ID_CANCELPENDING, distinct from
     * cancelTrip's ApiIds.ID_CANCEL_TRIP.
     */
    public void cancelPendingride(String bookingId, String language_id) {
        // The URL is a literal; the header and both language values make this an authenticated,
        // localized call.
        String url = "https://rides.example/html/rider/v1/cancelpendingtrip";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("bookingid", bookingId);
        mBuilder.setBodyParameter("language_id", language_id);
        mBuilder.setBodyParameter("lan", lang);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nbookingid=" + bookingId;
        logText += "\r\nlanguage_id=" + language_id;
        logText += "\r\nlan=" + lang;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_CANCELPENDING);
    }

    /**
     * Sends the profile as a multipart body because an image file may be attached. The text fields
     * use setMultipartParameter so they share one multipart body with that file. Authenticated,
     * tagged ApiIds.ID_UPDATEPROFILE.
     */
    public void updateProfile(Ridermodal.UserDetail requestparam) {
        String url = "https://rides.example/html/rider/v1/updateprofile";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);

        mBuilder.setMultipartParameter("firstname", requestparam.getFirstname());
        mBuilder.setMultipartParameter("lastname", requestparam.getLastname());
        mBuilder.setMultipartParameter("email", requestparam.getEmail());
        mBuilder.setMultipartParameter("phone", requestparam.getPhone());
        mBuilder.setMultipartParameter("language", requestparam.getLanguage());
        mBuilder.setMultipartParameter("city", requestparam.getCity());
        // country is the literal "7" rather than the model's getCountry(), so this call never
        // sends the model's country. Registration, by contrast, posts getCountry().
        mBuilder.setMultipartParameter("country", "7");
        // The key here is "devicetype", while registration and login post "device_type".
        mBuilder.setMultipartParameter("devicetype", requestparam.getDevice_type());
        mBuilder.setMultipartParameter("lan", lang);


        // The image is attached only when the path passes Utils.checkValidString and the file
        // exists. && short-circuits, so no File is built for a path that fails the first check. A
        // missing file just leaves out the "image" part, and the text fields are still sent.
        if (Utils.checkValidString(requestparam.getNewprofilepicpath()) && new File(requestparam.getNewprofilepicpath
                ()).exists()) {
            mBuilder.setMultipartFile("image", new File(requestparam.getNewprofilepicpath()));
        }

        setHeader();

        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("URL=" + url + "  METHOD=" + POST_REQ);
        stringBuilder.append("\r\nfirstname=" + requestparam.getFirstname());
        stringBuilder.append("\r\nlastname=" + requestparam.getLastname());
        stringBuilder.append("\r\nemail=" + requestparam.getEmail());
        stringBuilder.append("\r\nphone=" + requestparam.getPhone());
        stringBuilder.append("\r\nlanguage=" + requestparam.getLanguage());
        stringBuilder.append("\r\ncity=" + requestparam.getCity());
        // The log records the path even when no file was attached, so a logged path does not prove
        // the upload happened.
        stringBuilder.append("\r\nimage=" + requestparam.getNewprofilepicpath());
        stringBuilder.append("\r\nlan=" + lang);

        writeLogFile(stringBuilder.toString());

        sendRequest(mBuilder, true, ApiIds.ID_UPDATEPROFILE);
        // This Log.e runs after sendRequest, so the logcat line comes after dispatch. It is the
        // same text already passed to writeLogFile.
        Log.e("Update param", stringBuilder.toString());
    }

    /**
     * No auth header is set and nothing is logged. The file is attached without an existence
     * check, unlike updateProfile. Tagged ApiIds.ID_CHANGEPHOTO.
     */
    public void changePhoto(String profilepicpath) {
        String url = "https://rides.example/html/rider/v1/change_photo";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setMultipartFile("image", new File(profilepicpath));
        sendRequest(mBuilder, ApiIds.ID_CHANGEPHOTO);
    }

    /**
     * The first "%s" takes id. lang is joined into the pattern, so with id "3" and lang "en" the
     * URL ends ".../get_vehicle_type/3?lan=en". Tagged ApiIds.ID_GET_VECHILE.
     */
    public void getVehicles(String id) {
        // Unlike the fare checks, this reads only the id and lang; an empty id gives
        // ".../get_vehicle_type/?lan=en".
        String url = String.format("https://rides.example/html/rider/v1/get_vehicle_type/%s?lan=" + lang, id);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();

        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_GET_VECHILE);
    }

    /**
     * Unauthenticated and tagged ApiIds.ID_GETAPP_VERSION, so it can run before login.
     */
    public void getAppVersionCode() {
        String url = "https://rides.example/html/rider/v1/get_current_app_version";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        // As in getLanguages, the request is handed off before the log line is written.
        sendRequest(mBuilder, ApiIds.ID_GETAPP_VERSION);
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
    }

    /**
     * Same URL shape as getVehicles: id fills "%s", and lang follows "?lan=". Tagged ApiIds.ID_GET_PEAKHOUR_CHARGES.
     */
    public void getPeakHOurCharges(String id) {

        String url = String.format("https://rides.example/html/rider/v1/get_peak_hour/%s?lan=" + lang, id);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_GET_PEAKHOUR_CHARGES);

    }

    /**
     * vehicletype is sent but not written to the log. Tagged ApiIds.ID_RATE_CARD.
     */
    public void getReatCard(String latitude, String longitude, String language_id, String vehicletype) {
        String url = "https://rides.example/html/rider/v1/view_rate_card";
        url = changeUrlAccToCountry(url);

        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("latitude", latitude);
        mBuilder.setBodyParameter("longitude", longitude);
        // Both language_id from the caller and the stored lang are posted, so the server receives
        // two language values.
        mBuilder.setBodyParameter("language_id", language_id);
        mBuilder.setBodyParameter("vehicletype", vehicletype);
        mBuilder.setBodyParameter("lan", lang);

        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nlatitude=" + latitude;
        logText += "\r\nlongitude=" + longitude;
        logText += "\r\nlanguage_id=" + language_id;
        logText += "\r\nlan=" + lang;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_RATE_CARD);

    }

    /**
     * Prices a trip from the CheckFareModal. The body mixes model fields, the stored "vehicleId"
     * preference and device ids from AppPrefs, and the call is authenticated. The result feeds the
     * CheckFareData that cabBook later posts, as cabBook's note describes.
     */
    public void checkFare(CheckFareModal requestparam) {
        String url = "https://rides.example/html/rider/v1/check_fare";
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("booking_type", requestparam.getBooking_type());
        mBuilder.setBodyParameter("city_id", requestparam.getCity_id());
        mBuilder.setBodyParameter("latitude_from", requestparam.getLatitude_from());
        mBuilder.setBodyParameter("longitude_from", requestparam.getLongitude_from());
        mBuilder.setBodyParameter("pickupaddress", requestparam.getPickupaddress());
        mBuilder.setBodyParameter("latitude_to", requestparam.getLatitude_to());
        mBuilder.setBodyParameter("longitude_to", requestparam.getLongitude_to());
        // cab_type comes from the "vehicleId" preference, not from the model, so the chosen
        // vehicle must already be saved there. If nothing has been saved, "" is sent.
        mBuilder.setBodyParameter("cab_type", sharedPreferences.getString("vehicleId", ""));
        mBuilder.setBodyParameter("lan", lang);
        mBuilder.setBodyParameter("dropaddress", requestparam.getDropaddress());
        mBuilder.setBodyParameter("promocode", requestparam.getPromocode());
        mBuilder.setBodyParameter("language_id", requestparam.getLanguage_id());
        // schedule_time is added only for scheduled rides, and an immediate ride sends no such
        // field. The booking date's milliseconds are turned into whole seconds by integer
        // division, so 90,999 ms becomes "90".
        if (requestparam.isscheduled()) {
            mBuilder.setBodyParameter("schedule_time", "" + (requestparam.getBookingdate().getTimeInMillis
                    () / 1000));
        }
        // Device id and token come from the AppPrefs keys "deviceid" and "devicetoken", read
        // afresh on every call, not from the model.
        mBuilder.setBodyParameter("device_id", AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        mBuilder.setBodyParameter("device_token", AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        // These four values pass through setBodyParameter, whose value parameter is a String, so
        // the boundary flags and counts are already text when they arrive here.
        mBuilder.setBodyParameter("city_enter", requestparam.isinboundry());
        mBuilder.setBodyParameter("city_enter_no", requestparam.getIncount());
        mBuilder.setBodyParameter("city_exit", requestparam.isoutboundry());
        mBuilder.setBodyParameter("city_exit_no", requestparam.getOutcount());

        // The header uses whatever phone number and password AppPrefs hold at this moment.
        setHeader();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("URL=" + url + "  METHOD=" + POST_REQ);
        stringBuilder.append("\r\nbooking_type=" + requestparam.getBooking_type());
        stringBuilder.append("\r\ncity_id=" + requestparam.getCity_id());
        stringBuilder.append("\r\nlatitude_from=" + requestparam.getLatitude_from());
        stringBuilder.append("\r\nlongitude_from=" + requestparam.getLongitude_from());
        stringBuilder.append("\r\npickupaddress=" + requestparam.getPickupaddress());
        stringBuilder.append("\r\nlatitude_to=" + requestparam.getLatitude_to());
        stringBuilder.append("\r\nlongitude_to=" + requestparam.getLongitude_to());
        stringBuilder.append("\r\ncab_type=" + requestparam.getCab_type());
        stringBuilder.append("\r\ndropaddress=" + requestparam.getDropaddress());
        stringBuilder.append("\r\npromocode=" + requestparam.getPromocode());
        stringBuilder.append("\r\ncity_enter=" + requestparam.isinboundry());
        stringBuilder.append("\r\ncity_enter_no=" + requestparam.getIncount());
        stringBuilder.append("\r\ncity_exit=" + requestparam.isoutboundry());
        stringBuilder.append("\r\nlan=" + lang);
        stringBuilder.append("\r\ncity_exit_no=" + requestparam.getOutcount());
        stringBuilder.append("\r\nairport_charges=" + requestparam.getAirport_parking());
        stringBuilder.append("\r\ndevice_id=" + AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        stringBuilder.append("\r\ndevice_token=" + AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        if (requestparam.isscheduled()) {
            stringBuilder.append("\r\nschedule_time=" + (requestparam.getBookingdate().getTimeInMillis() /
                    1000));
        }
        // logcat copy under the tag "CheckFare", made before the same text goes to the log file.
        Log.d("CheckFare", stringBuilder.toString());
        writeLogFile(stringBuilder.toString());
        // All fare checks are tagged ApiIds.ID_CHECK_FARE: this one, rental, one-way and round-trip. The listener
        // must track which one it started.
        sendRequest(mBuilder, true, ApiIds.ID_CHECK_FARE);

    }

    /**
     * Prices a rental from the same model, but booking_type is fixed to "R", no drop point is sent
     * and rental_code is added. The schedule time comes from selectedTimeMillis rather than the
     * model's booking date, yet isscheduled() still decides whether it is sent. Tagged
     * ApiIds.ID_CHECK_FARE.
     */
    public void rentalCheckFare(CheckFareModal requestparam, String rentalFareId, long selectedTimeMillis) {
        String url = ApiUrls.rentalCheckFare;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("booking_type", "R");
        mBuilder.setBodyParameter("city_id", requestparam.getCity_id());
        mBuilder.setBodyParameter("latitude_from", requestparam.getLatitude_from());
        mBuilder.setBodyParameter("longitude_from", requestparam.getLongitude_from());
        mBuilder.setBodyParameter("pickupaddress", requestparam.getPickupaddress());
        mBuilder.setBodyParameter("cab_type", sharedPreferences.getString("vehicleId", ""));
        mBuilder.setBodyParameter("lan", lang);
        mBuilder.setBodyParameter("rental_code", rentalFareId);
        mBuilder.setBodyParameter("promocode", requestparam.getPromocode());
        mBuilder.setBodyParameter("language_id", requestparam.getLanguage_id());
        if (requestparam.isscheduled()) {
            // Integer division truncates, so 90,999 ms gives "90". The argument is treated as
            // milliseconds; a value already in seconds would end up 1000 times too small.
            mBuilder.setBodyParameter("schedule_time", "" + (selectedTimeMillis /
                    1000));
        }
        mBuilder.setBodyParameter("device_id", AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        mBuilder.setBodyParameter("device_token", AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        // Credentials are attached after the body and before the log text is built; only its place
        // before sendRequest matters.
        setHeader();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("URL=" + url + "  METHOD=" + POST_REQ);
        stringBuilder.append("\r\nbooking_type=" + "R");
        stringBuilder.append("\r\ncity_id=" + requestparam.getCity_id());
        stringBuilder.append("\r\nlatitude_from=" + requestparam.getLatitude_from());
        stringBuilder.append("\r\nlongitude_from=" + requestparam.getLongitude_from());
        stringBuilder.append("\r\npickupaddress=" + requestparam.getPickupaddress());
        stringBuilder.append("\r\ncab_type=" + sharedPreferences.getString("vehicleId", ""));
        stringBuilder.append("\r\npromocode=" + requestparam.getPromocode());
        stringBuilder.append("\r\nlan=" + lang);
        stringBuilder.append("\r\nrental_code=" + rentalFareId);
        stringBuilder.append("\r\ndevice_id=" + AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        stringBuilder.append("\r\ndevice_token=" + AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        if (requestparam.isscheduled()) {
            stringBuilder.append("\r\nschedule_time=" + (selectedTimeMillis / 1000));
        }
        Log.d("RentalCheckFare", stringBuilder.toString());
        writeLogFile(stringBuilder.toString());
        sendRequest(mBuilder, true, ApiIds.ID_CHECK_FARE);
    }

    /**
     * One-way outstation pricing. booking_type is "R" here too, and the drop point goes under
     * dropLat, dropLong and dropAddress instead of the latitude_to, longitude_to and dropaddress
     * keys that checkFare uses. base_fare, distance, estimated_fare and inclusive_time are caller
     * strings passed through unchanged.
     */
    public void checkFareOneWay(CheckFareModal requestparam, String onewayFareId, long selectedTimeMillis, String
            baseFare, String distanceInKM, String estimatedFare, String inclusiveTime) {
        String url = ApiUrls.checkFareOneWay;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("booking_type", "R");
        mBuilder.setBodyParameter("city_id", requestparam.getCity_id());
        mBuilder.setBodyParameter("latitude_from", requestparam.getLatitude_from());
        mBuilder.setBodyParameter("longitude_from", requestparam.getLongitude_from());
        mBuilder.setBodyParameter("pickupaddress", requestparam.getPickupaddress());
        mBuilder.setBodyParameter("dropLat", requestparam.getLatitude_to());
        mBuilder.setBodyParameter("dropLong", requestparam.getLongitude_to());
        mBuilder.setBodyParameter("dropAddress", requestparam.getDropaddress());
        mBuilder.setBodyParameter("cab_type", sharedPreferences.getString("vehicleId", ""));
        mBuilder.setBodyParameter("lan", lang);
        // oneway_fare_id is a caller string posted and logged unchanged; this call never reads it
        // from the model.
        mBuilder.setBodyParameter("oneway_fare_id", onewayFareId);
        mBuilder.setBodyParameter("base_fare", baseFare);
        mBuilder.setBodyParameter("distance", distanceInKM);
        mBuilder.setBodyParameter("estimated_fare", estimatedFare);
        mBuilder.setBodyParameter("inclusive_time", inclusiveTime);
        mBuilder.setBodyParameter("promocode", requestparam.getPromocode());
        mBuilder.setBodyParameter("language_id", requestparam.getLanguage_id());
        if (requestparam.isscheduled()) {
            mBuilder.setBodyParameter("schedule_time", "" + (selectedTimeMillis /
                    1000));
        }
        mBuilder.setBodyParameter("device_id", AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        mBuilder.setBodyParameter("device_token", AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        setHeader();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("URL=" + url + "  METHOD=" + POST_REQ);
        stringBuilder.append("\r\nbooking_type=" + "R");
        stringBuilder.append("\r\ncity_id=" + requestparam.getCity_id());
        stringBuilder.append("\r\ndropLat=" + requestparam.getLatitude_to());
        stringBuilder.append("\r\ndropLong=" + requestparam.getLongitude_to());
        stringBuilder.append("\r\ndropAddress=" + requestparam.getDropaddress());
        stringBuilder.append("\r\nlatitude_from=" + requestparam.getLatitude_from());
        stringBuilder.append("\r\nlongitude_from=" + requestparam.getLongitude_from());
        stringBuilder.append("\r\npickupaddress=" + requestparam.getPickupaddress());
        stringBuilder.append("\r\ncab_type=" + sharedPreferences.getString("vehicleId", ""));
        stringBuilder.append("\r\npromocode=" + requestparam.getPromocode());
        stringBuilder.append("\r\nlan=" + lang);
        stringBuilder.append("\r\noneway_fare_id=" + onewayFareId);
        stringBuilder.append("\r\nbaseFare=" + baseFare);
        stringBuilder.append("\r\ndistance=" + distanceInKM);
        stringBuilder.append("\r\nestimatedFare=" + estimatedFare);
        stringBuilder.append("\r\ninclusive_time=" + inclusiveTime);

        stringBuilder.append("\r\ndevice_id=" + AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        stringBuilder.append("\r\ndevice_token=" + AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        if (requestparam.isscheduled()) {
            stringBuilder.append("\r\nschedule_time=" + (selectedTimeMillis / 1000));
        }
        // The logcat tag is "RentalCheckFare" here too, so in logcat rental and one-way checks can
        // only be told apart by their URL and fields.
        Log.d("RentalCheckFare", stringBuilder.toString());
        writeLogFile(stringBuilder.toString());
        sendRequest(mBuilder, true, ApiIds.ID_CHECK_FARE);
    }

    /**
     * Identical in shape to checkFareOneWay except for roundtrip_fare_id and the URL. Tagged ApiIds.ID_CHECK_FARE as
     * well.
     */
    public void checkFareRoundTrip(CheckFareModal requestparam, String roundtripFareId, long selectedTimeMillis,
                                   String baseFare, String distanceInKM, String estimatedFare, String inclusiveTime) {
        String url = ApiUrls.checkFareRoundTrip;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("booking_type", "R");
        mBuilder.setBodyParameter("city_id", requestparam.getCity_id());
        mBuilder.setBodyParameter("latitude_from", requestparam.getLatitude_from());
        mBuilder.setBodyParameter("longitude_from", requestparam.getLongitude_from());
        mBuilder.setBodyParameter("pickupaddress", requestparam.getPickupaddress());
        mBuilder.setBodyParameter("dropLat", requestparam.getLatitude_to());
        mBuilder.setBodyParameter("dropLong", requestparam.getLongitude_to());
        mBuilder.setBodyParameter("dropAddress", requestparam.getDropaddress());
        mBuilder.setBodyParameter("cab_type", sharedPreferences.getString("vehicleId", ""));
        mBuilder.setBodyParameter("lan", lang);
        // This id and the URL are the only things that change between the one-way and round-trip
        // checks; the other field names and sources are the same.
        mBuilder.setBodyParameter("roundtrip_fare_id", roundtripFareId);
        mBuilder.setBodyParameter("base_fare", baseFare);
        mBuilder.setBodyParameter("distance", distanceInKM);
        mBuilder.setBodyParameter("estimated_fare", estimatedFare);
        mBuilder.setBodyParameter("inclusive_time", inclusiveTime);
        mBuilder.setBodyParameter("promocode", requestparam.getPromocode());
        mBuilder.setBodyParameter("language_id", requestparam.getLanguage_id());
        if (requestparam.isscheduled()) {
            mBuilder.setBodyParameter("schedule_time", "" + (selectedTimeMillis /
                    1000));
        }
        mBuilder.setBodyParameter("device_id", AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        mBuilder.setBodyParameter("device_token", AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        setHeader();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("URL=" + url + "  METHOD=" + POST_REQ);
        stringBuilder.append("\r\nbooking_type=" + "R");
        stringBuilder.append("\r\ncity_id=" + requestparam.getCity_id());
        stringBuilder.append("\r\ndropLat=" + requestparam.getLatitude_to());
        stringBuilder.append("\r\ndropLong=" + requestparam.getLongitude_to());
        stringBuilder.append("\r\ndropAddress=" + requestparam.getDropaddress());
        stringBuilder.append("\r\nlatitude_from=" + requestparam.getLatitude_from());
        stringBuilder.append("\r\nlongitude_from=" + requestparam.getLongitude_from());
        stringBuilder.append("\r\npickupaddress=" + requestparam.getPickupaddress());
        stringBuilder.append("\r\ncab_type=" + sharedPreferences.getString("vehicleId", ""));
        stringBuilder.append("\r\npromocode=" + requestparam.getPromocode());
        stringBuilder.append("\r\nlan=" + lang);
        stringBuilder.append("\r\nroundtrip_fare_id=" + roundtripFareId);
        stringBuilder.append("\r\nbaseFare=" + baseFare);
        stringBuilder.append("\r\ndistance=" + distanceInKM);
        stringBuilder.append("\r\nestimatedFare=" + estimatedFare);
        stringBuilder.append("\r\ninclusive_time=" + inclusiveTime);

        stringBuilder.append("\r\ndevice_id=" + AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        stringBuilder.append("\r\ndevice_token=" + AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        if (requestparam.isscheduled()) {
            stringBuilder.append("\r\nschedule_time=" + (selectedTimeMillis / 1000));
        }
        // The round-trip check also logs under "RentalCheckFare".
        Log.d("RentalCheckFare", stringBuilder.toString());
        writeLogFile(stringBuilder.toString());
        sendRequest(mBuilder, true, ApiIds.ID_CHECK_FARE);
    }

    /**
     * The body carries only the coordinates, while the log also prints lang and a
     * nearest_cab_estimated_time line filled with the latitude. Tagged ApiIds.ID_VIEW_DRIVER.
     */
    public void viewDrivers(double latitude, double longitude) {
        String url = "https://rides.example/html/rider/v1/viewdriversonmap";
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);

        printLog("latitude==" + latitude);
        printLog("longitude==" + longitude);
        printLog("lan==" + lang);

        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        // "" + latitude uses the same Double.toString conversion as String.valueOf, so 28.6
        // becomes "28.6" and 0.0001 becomes "1.0E-4".
        mBuilder.setBodyParameter("latitude", "" + latitude);
        mBuilder.setBodyParameter("longitude", "" + longitude);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nlatitude=" + latitude;
        logText += "\r\nlongitude=" + longitude;
        logText += "\r\nnearest_cab_estimated_time" + latitude;
        logText += "\r\nlan" + lang;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_VIEW_DRIVER);
    }

    /**
     * Fare fields come from the server's fare check (requestparam), booking type and language from
     * the local request (requestparam2), and name/phone from the rider. All bookings are tagged
     * ApiIds.ID_BOOK_CAB.
     */
    public void cabBook(CheckFareModalRest.CheckFareData requestparam, CheckFareModal requestparam2, Ridermodal
            .UserDetail requestparamRiderDetail, String paymentMethod) {
        String url = "https://rides.example/html/rider/v1/book_cab";
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);

        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        // paymentMethod is the only value taken straight from an argument. Every field from
        // city_id to per_km_charge_driver is copied from the fare data, so the booking repeats the
        // amounts that were priced.
        mBuilder.setBodyParameter("paymentmethod", paymentMethod);
        mBuilder.setBodyParameter("city_id", requestparam.getCity_id());
        mBuilder.setBodyParameter("latitude_from", requestparam.getLatitude_from());
        mBuilder.setBodyParameter("longitude_from", requestparam.getLongitude_from());
        mBuilder.setBodyParameter("pickupaddress", requestparam.getPickup_address());
        mBuilder.setBodyParameter("dropaddress", requestparam.getDrop_address());
        mBuilder.setBodyParameter("latitude_to", requestparam.getLatitude_to());
        mBuilder.setBodyParameter("longitude_to", requestparam.getLongitude_to());
        mBuilder.setBodyParameter("lan", lang);
        mBuilder.setBodyParameter("total_fare", requestparam.getTotal_fare());
        mBuilder.setBodyParameter("total_distance", requestparam.getTotal_distance());
        mBuilder.setBodyParameter("minimum_charge", requestparam.getMinimum_charge());
        mBuilder.setBodyParameter("admin_charge", requestparam.getAdmin_charge());
        mBuilder.setBodyParameter("flag_fall", requestparam.getFlag_fall());
        mBuilder.setBodyParameter("waiting_charge", requestparam.getWaiting_charge());
        mBuilder.setBodyParameter("night_charge", requestparam.getNight_charge());
        mBuilder.setBodyParameter("total_travel_time", requestparam.getTotal_travel_time());
        // is_night_charge is the literal "N" in the body, whatever the fare data holds.
        mBuilder.setBodyParameter("is_night_charge", "N");
        mBuilder.setBodyParameter("booking_cancel_time_duration", requestparam.getBooking_cancel_time_duration());
        mBuilder.setBodyParameter("is_minimum_charge_applied", requestparam.getIs_minimum_charge_applied());
        mBuilder.setBodyParameter("price_before_discount", requestparam.getPrice_before_discount());
        mBuilder.setBodyParameter("is_promocode_applied", requestparam.getIs_promocode_applied());
        mBuilder.setBodyParameter("promocode_value", requestparam.getPromocode_value());
        mBuilder.setBodyParameter("promocode_value_type", requestparam.getPromocode_value_type());
        mBuilder.setBodyParameter("promocode", requestparam.getPromocode());
        mBuilder.setBodyParameter("date", requestparam.getDate());
        mBuilder.setBodyParameter("per_km_charge", requestparam.getPer_km_charge());
        mBuilder.setBodyParameter("is_peak_charge", requestparam.getIs_peak_charge());
        mBuilder.setBodyParameter("peak_hour_charge", requestparam.getPeak_hour_charge());
        mBuilder.setBodyParameter("base_fare_applicable_km", requestparam.getBase_fare_applicable_km());
        mBuilder.setBodyParameter("service_tax", requestparam.getService_tax());
        mBuilder.setBodyParameter("swachh_bharat_tax", requestparam.getSwachh_bharat_tax());
        mBuilder.setBodyParameter("krishi_kalyan_cess", requestparam.getKrishi_kalyan_cess());
        mBuilder.setBodyParameter("mcd", requestparam.getMcd());
        mBuilder.setBodyParameter("state_tax", requestparam.getState_tax());
        mBuilder.setBodyParameter("airport_parking", requestparam.getAirport_parking());
        mBuilder.setBodyParameter("cancellation_charge", requestparam.getCancellation_charge());
        mBuilder.setBodyParameter("subtotal", requestparam.getSubtotal());
        mBuilder.setBodyParameter("nightcharge_percent", requestparam.getNightcharge_percent());
        mBuilder.setBodyParameter("peakcharge_percent", requestparam.getPeakcharge_percent());
        mBuilder.setBodyParameter("per_km_charge_driver", requestparam.getPer_km_charge_driver());

        // From here on, values come from the local request (language_id, booking_type), the stored
        // vehicle, the rider model and AppPrefs rather than from the fare data.
        mBuilder.setBodyParameter("language_id", requestparam2.getLanguage_id());
        // card_id is "0" in this method, while the three other booking methods send "1".
        mBuilder.setBodyParameter("card_id", "0");
        mBuilder.setBodyParameter("booking_type", requestparam2.getBooking_type());
        mBuilder.setBodyParameter("cab_type", sharedPreferences.getString("vehicleId", ""));
        mBuilder.setBodyParameter("name", requestparamRiderDetail.getFirstname());
        mBuilder.setBodyParameter("phone", requestparamRiderDetail.getPhone());
        mBuilder.setBodyParameter("device_id", AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        mBuilder.setBodyParameter("device_token", AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        // devicetype is the literal "A" in all four booking methods.
        mBuilder.setBodyParameter("devicetype", "A");
        mBuilder.setBodyParameter("base_fare_applicable_km_charges", requestparam.getBase_fare_applicable_km_charges());

        // Credentials are read from AppPrefs here, after all fields are set.
        setHeader();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("URL=" + url + "  METHOD=" + POST_REQ);
        stringBuilder.append("\r\npaymentmethod=" + paymentMethod);
        stringBuilder.append("\r\ndate=" + requestparam.getDate());
        stringBuilder.append("\r\nper_km_charge=" + requestparam.getPer_km_charge());
        stringBuilder.append("\r\nis_peak_charge=" + requestparam.getIs_peak_charge());
        stringBuilder.append("\r\npeak_hour_charge=" + requestparam.getPeak_hour_charge());
        stringBuilder.append("\r\nbase_fare_applicable_km=" + requestparam.getBase_fare_applicable_km());
        stringBuilder.append("\r\nservice_tax=" + requestparam.getService_tax());
        stringBuilder.append("\r\nswachh_bharat_tax=" + requestparam.getSwachh_bharat_tax());
        stringBuilder.append("\r\nkrishi_kalyan_cess=" + requestparam.getKrishi_kalyan_cess());
        stringBuilder.append("\r\nmcd=" + requestparam.getMcd());
        stringBuilder.append("\r\nbase_fare=" + requestparam.getMcd());
        stringBuilder.append("\r\nstate_tax=" + requestparam.getState_tax());
        stringBuilder.append("\r\nbaseFare=" + requestparam.getBase_fare_applicable_km_charges());

        stringBuilder.append("\r\ncity_id=" + requestparam.getCity_id());
        stringBuilder.append("\r\nlatitude_from=" + requestparam.getLatitude_from());
        stringBuilder.append("\r\nlongitude_from=" + requestparam.getLongitude_from());
        stringBuilder.append("\r\npickupaddress=" + requestparam.getPickup_address());
        stringBuilder.append("\r\ntotal_distance=" + requestparam.getTotal_distance());
        stringBuilder.append("\r\nminimum_charge=" + requestparam.getMinimum_charge());
        stringBuilder.append("\r\nadmin_charge=" + requestparam.getAdmin_charge());
        stringBuilder.append("\r\ntotal_travel_time=" + requestparam.getTotal_travel_time());
        stringBuilder.append("\r\nis_night_charge=" + requestparam.getIs_night_charge());
        stringBuilder.append("\r\nbooking_cancel_time=" + requestparam.getBooking_cancel_time_duration());
        stringBuilder.append("\r\nis_minimumchrgapplied=" + requestparam.getIs_minimum_charge_applied());
        stringBuilder.append("\r\nprice_before_discount=" + requestparam.getPrice_before_discount());
        stringBuilder.append("\r\nis_promocode_applied=" + requestparam.getIs_promocode_applied());
        stringBuilder.append("\r\npromocode_value=" + requestparam.getPromocode_value());
        stringBuilder.append("\r\npromocode_value_type=" + requestparam.getPromocode_value_type());
        stringBuilder.append("\r\ncancellation_charge=" + requestparam.getCancellation_charge());
        stringBuilder.append("\r\nsubtotal=" + requestparam.getSubtotal());

        stringBuilder.append("\r\nlanguage_id=" + requestparam2.getLanguage_id());
        stringBuilder.append("\r\ncard_id=" + "0");
        stringBuilder.append("\r\nbooking_type=" + requestparam2.getBooking_type());
        stringBuilder.append("\r\ncab_type=" + sharedPreferences.getString("vehicleId", ""));
        stringBuilder.append("\r\nname=" + requestparamRiderDetail.getFirstname());
        stringBuilder.append("\r\nphone=" + requestparamRiderDetail.getPhone());
        stringBuilder.append("\r\ndevice_id=" + AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        stringBuilder.append("\r\ndevice_token=" + AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        stringBuilder.append("\r\ndevicetype=" + "A");
        stringBuilder.append("\r\nlan=" + lang);
        // The assembled text goes only to printLog. Unlike the other three booking methods, this
        // one makes no writeLogFile call.
        printLog("bookCabs==" + stringBuilder.toString());
        sendRequest(mBuilder, true, ApiIds.ID_BOOK_CAB);

    }

    /**
     * Books a rental using the same fare-data fields as cabBook. language_id, card_id and
     * booking_type are the literals "1", "1" and "V" instead of coming from a local request, and
     * rental_fare_id is added. Posts to ApiUrls.bookRentalCabs and is tagged ApiIds.ID_BOOK_CAB
     * like the other bookings.
     */
    public void rentalCabBook(CheckFareModalRest.CheckFareData requestparam, Ridermodal
            .UserDetail requestparamRiderDetail, String paymentMethod, String rentalFareId) {
        String url = ApiUrls.bookRentalCabs;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);

        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("paymentmethod", paymentMethod);
        mBuilder.setBodyParameter("city_id", requestparam.getCity_id());
        mBuilder.setBodyParameter("latitude_from", requestparam.getLatitude_from());
        mBuilder.setBodyParameter("longitude_from", requestparam.getLongitude_from());
        mBuilder.setBodyParameter("pickupaddress", requestparam.getPickup_address());
        mBuilder.setBodyParameter("dropaddress", requestparam.getDrop_address());
        mBuilder.setBodyParameter("latitude_to", requestparam.getLatitude_to());
        mBuilder.setBodyParameter("longitude_to", requestparam.getLongitude_to());
        mBuilder.setBodyParameter("lan", lang);
        mBuilder.setBodyParameter("total_fare", requestparam.getTotal_fare());
        mBuilder.setBodyParameter("total_distance", requestparam.getTotal_distance());
        mBuilder.setBodyParameter("minimum_charge", requestparam.getMinimum_charge());
        mBuilder.setBodyParameter("admin_charge", requestparam.getAdmin_charge());
        mBuilder.setBodyParameter("flag_fall", requestparam.getFlag_fall());
        mBuilder.setBodyParameter("waiting_charge", requestparam.getWaiting_charge());
        mBuilder.setBodyParameter("night_charge", requestparam.getNight_charge());
        mBuilder.setBodyParameter("total_travel_time", requestparam.getTotal_travel_time());
        mBuilder.setBodyParameter("is_night_charge", "N");
        mBuilder.setBodyParameter("booking_cancel_time_duration", requestparam.getBooking_cancel_time_duration());
        mBuilder.setBodyParameter("is_minimum_charge_applied", requestparam.getIs_minimum_charge_applied());
        mBuilder.setBodyParameter("price_before_discount", requestparam.getPrice_before_discount());
        mBuilder.setBodyParameter("is_promocode_applied", requestparam.getIs_promocode_applied());
        mBuilder.setBodyParameter("promocode_value", requestparam.getPromocode_value());
        mBuilder.setBodyParameter("promocode_value_type", requestparam.getPromocode_value_type());
        mBuilder.setBodyParameter("promocode", requestparam.getPromocode());
        mBuilder.setBodyParameter("date", requestparam.getDate());
        mBuilder.setBodyParameter("per_km_charge", requestparam.getPer_km_charge());
        mBuilder.setBodyParameter("is_peak_charge", requestparam.getIs_peak_charge());
        mBuilder.setBodyParameter("peak_hour_charge", requestparam.getPeak_hour_charge());
        mBuilder.setBodyParameter("base_fare_applicable_km", requestparam.getBase_fare_applicable_km());
        mBuilder.setBodyParameter("service_tax", requestparam.getService_tax());
        mBuilder.setBodyParameter("swachh_bharat_tax", requestparam.getSwachh_bharat_tax());
        mBuilder.setBodyParameter("krishi_kalyan_cess", requestparam.getKrishi_kalyan_cess());
        mBuilder.setBodyParameter("mcd", requestparam.getMcd());
        mBuilder.setBodyParameter("state_tax", requestparam.getState_tax());
        mBuilder.setBodyParameter("airport_parking", requestparam.getAirport_parking());
        mBuilder.setBodyParameter("cancellation_charge", requestparam.getCancellation_charge());
        mBuilder.setBodyParameter("subtotal", requestparam.getSubtotal());
        mBuilder.setBodyParameter("nightcharge_percent", requestparam.getNightcharge_percent());
        mBuilder.setBodyParameter("peakcharge_percent", requestparam.getPeakcharge_percent());
        mBuilder.setBodyParameter("per_km_charge_driver", requestparam.getPer_km_charge_driver());

        // These three fixed strings replace cabBook's per-request language and booking type; the
        // rider's language reaches the server only through "lan".
        mBuilder.setBodyParameter("language_id", "1");
        mBuilder.setBodyParameter("card_id", "1");
        mBuilder.setBodyParameter("booking_type", "V");
        mBuilder.setBodyParameter("cab_type", sharedPreferences.getString("vehicleId", ""));
        mBuilder.setBodyParameter("name", requestparamRiderDetail.getFirstname());
        mBuilder.setBodyParameter("phone", requestparamRiderDetail.getPhone());
        mBuilder.setBodyParameter("device_id", AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        mBuilder.setBodyParameter("device_token", AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        mBuilder.setBodyParameter("devicetype", "A");
        mBuilder.setBodyParameter("rental_fare_id", rentalFareId);
        mBuilder.setBodyParameter("base_fare_applicable_km_charges", requestparam.getBase_fare_applicable_km_charges());

        setHeader();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("URL=" + url + "  METHOD=" + POST_REQ);
        stringBuilder.append("\r\npaymentmethod=" + paymentMethod);
        stringBuilder.append("\r\ndate=" + requestparam.getDate());
        stringBuilder.append("\r\nper_km_charge=" + requestparam.getPer_km_charge());
        stringBuilder.append("\r\nis_peak_charge=" + requestparam.getIs_peak_charge());
        stringBuilder.append("\r\npeak_hour_charge=" + requestparam.getPeak_hour_charge());
        stringBuilder.append("\r\nbase_fare_applicable_km=" + requestparam.getBase_fare_applicable_km());
        stringBuilder.append("\r\nservice_tax=" + requestparam.getService_tax());
        stringBuilder.append("\r\nswachh_bharat_tax=" + requestparam.getSwachh_bharat_tax());
        stringBuilder.append("\r\nkrishi_kalyan_cess=" + requestparam.getKrishi_kalyan_cess());
        stringBuilder.append("\r\nmcd=" + requestparam.getMcd());
        stringBuilder.append("\r\nbase_fare=" + requestparam.getMcd());
        stringBuilder.append("\r\nstate_tax=" + requestparam.getState_tax());
        stringBuilder.append("\r\nrental_fare_id=" + rentalFareId);
        stringBuilder.append("\r\nbaseFare=" + requestparam.getBase_fare_applicable_km_charges());

        stringBuilder.append("\r\ncity_id=" + requestparam.getCity_id());
        stringBuilder.append("\r\nlatitude_from=" + requestparam.getLatitude_from());
        stringBuilder.append("\r\nlongitude_from=" + requestparam.getLongitude_from());
        stringBuilder.append("\r\npickupaddress=" + requestparam.getPickup_address());
        stringBuilder.append("\r\ntotal_distance=" + requestparam.getTotal_distance());
        stringBuilder.append("\r\nminimum_charge=" + requestparam.getMinimum_charge());
        stringBuilder.append("\r\nadmin_charge=" + requestparam.getAdmin_charge());
        stringBuilder.append("\r\ntotal_travel_time=" + requestparam.getTotal_travel_time());
        stringBuilder.append("\r\nis_night_charge=" + requestparam.getIs_night_charge());
        stringBuilder.append("\r\nbooking_cancel_time=" + requestparam.getBooking_cancel_time_duration());
        stringBuilder.append("\r\nis_minimumchrgapplied=" + requestparam.getIs_minimum_charge_applied());
        stringBuilder.append("\r\nprice_before_discount=" + requestparam.getPrice_before_discount());
        stringBuilder.append("\r\nis_promocode_applied=" + requestparam.getIs_promocode_applied());
        stringBuilder.append("\r\npromocode_value=" + requestparam.getPromocode_value());
        stringBuilder.append("\r\npromocode_value_type=" + requestparam.getPromocode_value_type());
        stringBuilder.append("\r\ncancellation_charge=" + requestparam.getCancellation_charge());
        stringBuilder.append("\r\nsubtotal=" + requestparam.getSubtotal());

        stringBuilder.append("\r\nlanguage_id=" + "1");
        stringBuilder.append("\r\ncard_id=" + "1");
        stringBuilder.append("\r\nbooking_type=" + "V");
        stringBuilder.append("\r\ncab_type=" + sharedPreferences.getString("vehicleId", ""));
        stringBuilder.append("\r\nname=" + requestparamRiderDetail.getFirstname());
        stringBuilder.append("\r\nphone=" + requestparamRiderDetail.getPhone());
        stringBuilder.append("\r\ndevice_id=" + AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        stringBuilder.append("\r\ndevice_token=" + AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        stringBuilder.append("\r\ndevicetype=" + "A");
        stringBuilder.append("\r\nlan=" + lang);
        printLog("bookRentalCabs==" + stringBuilder.toString());
        writeLogFile(stringBuilder.toString());
        sendRequest(mBuilder, true, ApiIds.ID_BOOK_CAB);

    }

    /**
     * One-way outstation booking posted to ApiUrls.book_cab_oneway. It matches rentalCabBook field
     * for field, except that oneway_fare_id takes the place of rental_fare_id. Tagged
     * ApiIds.ID_BOOK_CAB.
     */
    public void outstationCabBook(CheckFareModalRest.CheckFareData requestparam, Ridermodal
            .UserDetail requestparamRiderDetail, String paymentMethod, String onewayfareId) {
        String url = ApiUrls.book_cab_oneway;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);

        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("paymentmethod", paymentMethod);
        mBuilder.setBodyParameter("city_id", requestparam.getCity_id());
        mBuilder.setBodyParameter("latitude_from", requestparam.getLatitude_from());
        mBuilder.setBodyParameter("longitude_from", requestparam.getLongitude_from());
        mBuilder.setBodyParameter("pickupaddress", requestparam.getPickup_address());
        mBuilder.setBodyParameter("dropaddress", requestparam.getDrop_address());
        mBuilder.setBodyParameter("latitude_to", requestparam.getLatitude_to());
        mBuilder.setBodyParameter("longitude_to", requestparam.getLongitude_to());
        mBuilder.setBodyParameter("lan", lang);
        mBuilder.setBodyParameter("total_fare", requestparam.getTotal_fare());
        mBuilder.setBodyParameter("total_distance", requestparam.getTotal_distance());
        mBuilder.setBodyParameter("minimum_charge", requestparam.getMinimum_charge());
        mBuilder.setBodyParameter("admin_charge", requestparam.getAdmin_charge());
        mBuilder.setBodyParameter("flag_fall", requestparam.getFlag_fall());
        mBuilder.setBodyParameter("waiting_charge", requestparam.getWaiting_charge());
        mBuilder.setBodyParameter("night_charge", requestparam.getNight_charge());
        mBuilder.setBodyParameter("total_travel_time", requestparam.getTotal_travel_time());
        mBuilder.setBodyParameter("is_night_charge", "N");
        mBuilder.setBodyParameter("booking_cancel_time_duration", requestparam.getBooking_cancel_time_duration());
        mBuilder.setBodyParameter("is_minimum_charge_applied", requestparam.getIs_minimum_charge_applied());
        mBuilder.setBodyParameter("price_before_discount", requestparam.getPrice_before_discount());
        mBuilder.setBodyParameter("is_promocode_applied", requestparam.getIs_promocode_applied());
        mBuilder.setBodyParameter("promocode_value", requestparam.getPromocode_value());
        mBuilder.setBodyParameter("promocode_value_type", requestparam.getPromocode_value_type());
        mBuilder.setBodyParameter("promocode", requestparam.getPromocode());
        mBuilder.setBodyParameter("date", requestparam.getDate());
        mBuilder.setBodyParameter("per_km_charge", requestparam.getPer_km_charge());
        mBuilder.setBodyParameter("is_peak_charge", requestparam.getIs_peak_charge());
        mBuilder.setBodyParameter("peak_hour_charge", requestparam.getPeak_hour_charge());
        mBuilder.setBodyParameter("base_fare_applicable_km", requestparam.getBase_fare_applicable_km());
        mBuilder.setBodyParameter("service_tax", requestparam.getService_tax());
        mBuilder.setBodyParameter("swachh_bharat_tax", requestparam.getSwachh_bharat_tax());
        mBuilder.setBodyParameter("krishi_kalyan_cess", requestparam.getKrishi_kalyan_cess());
        mBuilder.setBodyParameter("mcd", requestparam.getMcd());
        mBuilder.setBodyParameter("state_tax", requestparam.getState_tax());
        mBuilder.setBodyParameter("airport_parking", requestparam.getAirport_parking());
        mBuilder.setBodyParameter("cancellation_charge", requestparam.getCancellation_charge());
        mBuilder.setBodyParameter("subtotal", requestparam.getSubtotal());
        mBuilder.setBodyParameter("nightcharge_percent", requestparam.getNightcharge_percent());
        mBuilder.setBodyParameter("peakcharge_percent", requestparam.getPeakcharge_percent());
        mBuilder.setBodyParameter("per_km_charge_driver", requestparam.getPer_km_charge_driver());

        mBuilder.setBodyParameter("language_id", "1");
        mBuilder.setBodyParameter("card_id", "1");
        mBuilder.setBodyParameter("booking_type", "V");
        mBuilder.setBodyParameter("cab_type", sharedPreferences.getString("vehicleId", ""));
        mBuilder.setBodyParameter("name", requestparamRiderDetail.getFirstname());
        mBuilder.setBodyParameter("phone", requestparamRiderDetail.getPhone());
        mBuilder.setBodyParameter("device_id", AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        mBuilder.setBodyParameter("device_token", AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        mBuilder.setBodyParameter("devicetype", "A");
        mBuilder.setBodyParameter("oneway_fare_id", onewayfareId);
        mBuilder.setBodyParameter("base_fare_applicable_km_charges", requestparam.getBase_fare_applicable_km_charges());

        setHeader();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("URL=" + url + "  METHOD=" + POST_REQ);
        stringBuilder.append("\r\npaymentmethod=" + paymentMethod);
        stringBuilder.append("\r\ndate=" + requestparam.getDate());
        stringBuilder.append("\r\nper_km_charge=" + requestparam.getPer_km_charge());
        stringBuilder.append("\r\nis_peak_charge=" + requestparam.getIs_peak_charge());
        stringBuilder.append("\r\npeak_hour_charge=" + requestparam.getPeak_hour_charge());
        stringBuilder.append("\r\nbase_fare_applicable_km=" + requestparam.getBase_fare_applicable_km());
        stringBuilder.append("\r\nservice_tax=" + requestparam.getService_tax());
        stringBuilder.append("\r\nswachh_bharat_tax=" + requestparam.getSwachh_bharat_tax());
        stringBuilder.append("\r\nkrishi_kalyan_cess=" + requestparam.getKrishi_kalyan_cess());
        stringBuilder.append("\r\nmcd=" + requestparam.getMcd());
        stringBuilder.append("\r\nbase_fare=" + requestparam.getMcd());
        stringBuilder.append("\r\nstate_tax=" + requestparam.getState_tax());
        stringBuilder.append("\r\noneway_fare_id=" + onewayfareId);
        stringBuilder.append("\r\nbaseFare=" + requestparam.getBase_fare_applicable_km_charges());

        stringBuilder.append("\r\ncity_id=" + requestparam.getCity_id());
        stringBuilder.append("\r\nlatitude_from=" + requestparam.getLatitude_from());
        stringBuilder.append("\r\nlongitude_from=" + requestparam.getLongitude_from());
        stringBuilder.append("\r\npickupaddress=" + requestparam.getPickup_address());
        stringBuilder.append("\r\ntotal_distance=" + requestparam.getTotal_distance());
        stringBuilder.append("\r\nminimum_charge=" + requestparam.getMinimum_charge());
        stringBuilder.append("\r\nadmin_charge=" + requestparam.getAdmin_charge());
        stringBuilder.append("\r\ntotal_travel_time=" + requestparam.getTotal_travel_time());
        stringBuilder.append("\r\nis_night_charge=" + requestparam.getIs_night_charge());
        stringBuilder.append("\r\nbooking_cancel_time=" + requestparam.getBooking_cancel_time_duration());
        stringBuilder.append("\r\nis_minimumchrgapplied=" + requestparam.getIs_minimum_charge_applied());
        stringBuilder.append("\r\nprice_before_discount=" + requestparam.getPrice_before_discount());
        stringBuilder.append("\r\nis_promocode_applied=" + requestparam.getIs_promocode_applied());
        stringBuilder.append("\r\npromocode_value=" + requestparam.getPromocode_value());
        stringBuilder.append("\r\npromocode_value_type=" + requestparam.getPromocode_value_type());
        stringBuilder.append("\r\ncancellation_charge=" + requestparam.getCancellation_charge());
        stringBuilder.append("\r\nsubtotal=" + requestparam.getSubtotal());

        stringBuilder.append("\r\nlanguage_id=" + "1");
        stringBuilder.append("\r\ncard_id=" + "1");
        stringBuilder.append("\r\nbooking_type=" + "V");
        stringBuilder.append("\r\ncab_type=" + sharedPreferences.getString("vehicleId", ""));
        stringBuilder.append("\r\nname=" + requestparamRiderDetail.getFirstname());
        stringBuilder.append("\r\nphone=" + requestparamRiderDetail.getPhone());
        stringBuilder.append("\r\ndevice_id=" + AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        stringBuilder.append("\r\ndevice_token=" + AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        stringBuilder.append("\r\ndevicetype=" + "A");
        stringBuilder.append("\r\nlan=" + lang);
        // The "bookRentalCabs==" prefix is printed here as well, so printLog output cannot tell
        // this booking from a rental by prefix.
        printLog("bookRentalCabs==" + stringBuilder.toString());
        writeLogFile(stringBuilder.toString());
        sendRequest(mBuilder, true, ApiIds.ID_BOOK_CAB);

    }

    /**
     * Round-trip outstation booking posted to ApiUrls.book_cab_RoundTrip with roundtrip_fare_id.
     * The fixed strings match rentalCabBook. Tagged ApiIds.ID_BOOK_CAB.
     */
    public void outstationRoundCabBook(CheckFareModalRest.CheckFareData requestparam, Ridermodal
            .UserDetail requestparamRiderDetail, String paymentMethod, String roundTripFareId) {
        String url = ApiUrls.book_cab_RoundTrip;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);

        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("paymentmethod", paymentMethod);
        mBuilder.setBodyParameter("city_id", requestparam.getCity_id());
        mBuilder.setBodyParameter("latitude_from", requestparam.getLatitude_from());
        mBuilder.setBodyParameter("longitude_from", requestparam.getLongitude_from());
        mBuilder.setBodyParameter("pickupaddress", requestparam.getPickup_address());
        mBuilder.setBodyParameter("dropaddress", requestparam.getDrop_address());
        mBuilder.setBodyParameter("latitude_to", requestparam.getLatitude_to());
        mBuilder.setBodyParameter("longitude_to", requestparam.getLongitude_to());
        mBuilder.setBodyParameter("lan", lang);
        mBuilder.setBodyParameter("total_fare", requestparam.getTotal_fare());
        mBuilder.setBodyParameter("total_distance", requestparam.getTotal_distance());
        mBuilder.setBodyParameter("minimum_charge", requestparam.getMinimum_charge());
        mBuilder.setBodyParameter("admin_charge", requestparam.getAdmin_charge());
        mBuilder.setBodyParameter("flag_fall", requestparam.getFlag_fall());
        mBuilder.setBodyParameter("waiting_charge", requestparam.getWaiting_charge());
        mBuilder.setBodyParameter("night_charge", requestparam.getNight_charge());
        mBuilder.setBodyParameter("total_travel_time", requestparam.getTotal_travel_time());
        mBuilder.setBodyParameter("is_night_charge", "N");
        mBuilder.setBodyParameter("booking_cancel_time_duration", requestparam.getBooking_cancel_time_duration());
        mBuilder.setBodyParameter("is_minimum_charge_applied", requestparam.getIs_minimum_charge_applied());
        mBuilder.setBodyParameter("price_before_discount", requestparam.getPrice_before_discount());
        mBuilder.setBodyParameter("is_promocode_applied", requestparam.getIs_promocode_applied());
        mBuilder.setBodyParameter("promocode_value", requestparam.getPromocode_value());
        mBuilder.setBodyParameter("promocode_value_type", requestparam.getPromocode_value_type());
        mBuilder.setBodyParameter("promocode", requestparam.getPromocode());
        mBuilder.setBodyParameter("date", requestparam.getDate());
        // per_km_charge is read from getPer_km_charges(), a different getter from the
        // getPer_km_charge() that the other three booking methods use.
        mBuilder.setBodyParameter("per_km_charge", requestparam.getPer_km_charges());
        mBuilder.setBodyParameter("is_peak_charge", requestparam.getIs_peak_charge());
        mBuilder.setBodyParameter("peak_hour_charge", requestparam.getPeak_hour_charge());
        mBuilder.setBodyParameter("base_fare_applicable_km", requestparam.getBase_fare_applicable_km());
        mBuilder.setBodyParameter("service_tax", requestparam.getService_tax());
        mBuilder.setBodyParameter("swachh_bharat_tax", requestparam.getSwachh_bharat_tax());
        mBuilder.setBodyParameter("krishi_kalyan_cess", requestparam.getKrishi_kalyan_cess());
        mBuilder.setBodyParameter("mcd", requestparam.getMcd());
        mBuilder.setBodyParameter("state_tax", requestparam.getState_tax());
        mBuilder.setBodyParameter("airport_parking", requestparam.getAirport_parking());
        mBuilder.setBodyParameter("cancellation_charge", requestparam.getCancellation_charge());
        mBuilder.setBodyParameter("subtotal", requestparam.getSubtotal());
        mBuilder.setBodyParameter("nightcharge_percent", requestparam.getNightcharge_percent());
        mBuilder.setBodyParameter("peakcharge_percent", requestparam.getPeakcharge_percent());
        mBuilder.setBodyParameter("per_km_charge_driver", requestparam.getPer_km_charge_driver());

        mBuilder.setBodyParameter("language_id", "1");
        mBuilder.setBodyParameter("card_id", "1");
        mBuilder.setBodyParameter("booking_type", "V");
        mBuilder.setBodyParameter("cab_type", sharedPreferences.getString("vehicleId", ""));
        mBuilder.setBodyParameter("name", requestparamRiderDetail.getFirstname());
        mBuilder.setBodyParameter("phone", requestparamRiderDetail.getPhone());
        mBuilder.setBodyParameter("device_id", AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        mBuilder.setBodyParameter("device_token", AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        mBuilder.setBodyParameter("devicetype", "A");
        mBuilder.setBodyParameter("roundtrip_fare_id", roundTripFareId);
        mBuilder.setBodyParameter("base_fare_applicable_km_charges", requestparam.getBase_fare_applicable_km_charges());
        // The header is attached right after the last field and before the log text, as in the
        // other bookings.
        setHeader();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("URL=" + url + "  METHOD=" + POST_REQ);
        stringBuilder.append("\r\npaymentmethod=" + paymentMethod);
        stringBuilder.append("\r\ndate=" + requestparam.getDate());
        stringBuilder.append("\r\nper_km_charge=" + requestparam.getPer_km_charges());
        stringBuilder.append("\r\nis_peak_charge=" + requestparam.getIs_peak_charge());
        stringBuilder.append("\r\npeak_hour_charge=" + requestparam.getPeak_hour_charge());
        stringBuilder.append("\r\nbase_fare_applicable_km=" + requestparam.getBase_fare_applicable_km());
        stringBuilder.append("\r\nservice_tax=" + requestparam.getService_tax());
        stringBuilder.append("\r\nswachh_bharat_tax=" + requestparam.getSwachh_bharat_tax());
        stringBuilder.append("\r\nkrishi_kalyan_cess=" + requestparam.getKrishi_kalyan_cess());
        stringBuilder.append("\r\nmcd=" + requestparam.getMcd());
        stringBuilder.append("\r\nstate_tax=" + requestparam.getState_tax());
        stringBuilder.append("\r\nroundtrip_fare_id=" + roundTripFareId);
        stringBuilder.append("\r\ncity_id=" + requestparam.getCity_id());
        stringBuilder.append("\r\nlatitude_from=" + requestparam.getLatitude_from());
        stringBuilder.append("\r\nlongitude_from=" + requestparam.getLongitude_from());
        stringBuilder.append("\r\npickupaddress=" + requestparam.getPickup_address());
        stringBuilder.append("\r\ntotal_distance=" + requestparam.getTotal_distance());
        stringBuilder.append("\r\nminimum_charge=" + requestparam.getMinimum_charge());
        stringBuilder.append("\r\nadmin_charge=" + requestparam.getAdmin_charge());
        stringBuilder.append("\r\ntotal_travel_time=" + requestparam.getTotal_travel_time());
        stringBuilder.append("\r\nis_night_charge=" + requestparam.getIs_night_charge());
        stringBuilder.append("\r\nbooking_cancel_time=" + requestparam.getBooking_cancel_time_duration());
        stringBuilder.append("\r\nis_minimumchrgapplied=" + requestparam.getIs_minimum_charge_applied());
        stringBuilder.append("\r\nprice_before_discount=" + requestparam.getPrice_before_discount());
        stringBuilder.append("\r\nis_promocode_applied=" + requestparam.getIs_promocode_applied());
        stringBuilder.append("\r\npromocode_value=" + requestparam.getPromocode_value());
        stringBuilder.append("\r\npromocode_value_type=" + requestparam.getPromocode_value_type());
        stringBuilder.append("\r\ncancellation_charge=" + requestparam.getCancellation_charge());
        stringBuilder.append("\r\nsubtotal=" + requestparam.getSubtotal());
        stringBuilder.append("\r\nlanguage_id=" + "1");
        stringBuilder.append("\r\ncard_id=" + "1");
        stringBuilder.append("\r\nbooking_type=" + "V");
        stringBuilder.append("\r\ncab_type=" + sharedPreferences.getString("vehicleId", ""));
        stringBuilder.append("\r\nname=" + requestparamRiderDetail.getFirstname());
        stringBuilder.append("\r\nphone=" + requestparamRiderDetail.getPhone());
        stringBuilder.append("\r\ndevice_id=" + AppPrefs.getStringKeyvaluePrefs(_context, "deviceid"));
        stringBuilder.append("\r\ndevice_token=" + AppPrefs.getStringKeyvaluePrefs(_context, "devicetoken"));
        stringBuilder.append("\r\ndevicetype=" + "A");
        stringBuilder.append("\r\nlan=" + lang);
        printLog("bookRentalCabs==" + stringBuilder.toString());
        writeLogFile(stringBuilder.toString());
        sendRequest(mBuilder, true, ApiIds.ID_BOOK_CAB);

    }

    /**
     * Rating and review text are sent as given, with no range check on the rating. Not logged.
     * Tagged ApiIds.ID_RATE_BOOKING.
     */
    public void rateBooking(String bookingId, String ratings, String feedback) {
        String url = "https://rides.example/html/rider/v1/give_rating";
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);

        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("booking_id", bookingId);
        mBuilder.setBodyParameter("rating", ratings);
        mBuilder.setBodyParameter("reviews", feedback);
        mBuilder.setBodyParameter("lan", lang);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_RATE_BOOKING);
    }

    /**
     * langid fills "%s" and lang is joined into the pattern, so a "%" in lang would break
     * formatting. Tagged ApiIds.ID_ABOUT_US.
     */
    public void aboutUs(String langid) {
        String url = String.format("https://rides.example/html/rider/v1/aboutus/%s?lan=" + lang, langid);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);

        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_ABOUT_US);
    }

    /**
     * Same URL shape as aboutUs. Tagged ApiIds.ID_TERMSCONDITIONS.
     */
    public void termsConditions(String langid) {
        String url = String.format("https://rides.example/html/rider/v1/terms_conditions/%s?lan=" + lang, langid);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);

        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_TERMSCONDITIONS);
    }

    /**
     * The booking lists are tagged ApiIds.ID_UPCOMING_BOOKING, ApiIds.ID_COMPLETED_BOOKING and
     * ApiIds.ID_CANCELLED_BOOKING, so one
     * listener can route each list.
     */
    public void upcomingBooking(String userid) {
        // With userid "7" and lang "en" the URL ends ".../upcoming_bookings/7?lan=en". The id is
        // not encoded, so it must not contain "/" or "?".
        String url = String.format("https://rides.example/html/rider/v1/upcoming_bookings/%s?lan=" + lang, userid);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_UPCOMING_BOOKING);
    }

    /**
     * Same URL shape as upcomingBooking, under "completed_bookings".
     */
    public void completedBooking(String userid) {
        String url = String.format("https://rides.example/html/rider/v1/completed_bookings/%s?lan=" + lang, userid);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_COMPLETED_BOOKING);
    }

    /**
     * Same shape again, under "cancelled_bookings".
     */
    public void cancledBooking(String userid) {
        String url = String.format("https://rides.example/html/rider/v1/cancelled_bookings/%s?lan=" + lang, userid);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_CANCELLED_BOOKING);
    }

    /**
     * Only the id and lang go in the URL. Nothing is logged. Tagged ApiIds.ID_GET_BOOKING_STATUS.
     */
    public void getBookingStatus(String bookingid) {
        String url = String.format("https://rides.example/html/rider/v1/get_booking_status/%s?lan=" + lang, bookingid);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_GET_BOOKING_STATUS);
    }

    /**
     * Two placeholders: bookingid, then bookingType. With "12" and "N" and lang "en" the URL ends
     * "/12/N?lan=en". Tagged ApiIds.ID_TRACKINGDETAIL. singlebookingDeatil uses tag
     * ApiIds.ID_SINGLEBOOKINGDETAIL.
     */
    public void bookingDeatil(String bookingid, String bookingType) {
        String url = String.format("https://rides.example/html/rider/v1/getmybookingdetail/%s/%s?lan=" + lang,
                bookingid, bookingType);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_TRACKINGDETAIL);
    }

    /**
     * Same two-placeholder URL as bookingDeatil, under "getsinglebookingdetail"; for "12", "N" and
     * "en" it ends "/12/N?lan=en".
     */
    public void singlebookingDeatil(String bookingid, String bookingType) {
        String url = String.format("https://rides.example/html/rider/v1/getsinglebookingdetail/%s/%s?lan=" + lang,
                bookingid, bookingType);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_SINGLEBOOKINGDETAIL);
    }

    /**
     * Tagged ApiIds.ID_RUNNINGBOOKINGS. The id is the only path argument.
     */
    public void getRunningBooking(String bookingid) {
        // With bookingid "12" and lang "en" the URL ends ".../getcurrentbookingdetail/12?lan=en".
        String url = String.format("https://rides.example/html/rider/v1/getcurrentbookingdetail/%s?lan=" + lang,
                bookingid);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + GET_REQ;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_RUNNINGBOOKINGS);
    }

    /**
     * The coordinates and the charge flag are strings from the caller. The reason text is sent and
     * logged verbatim. Tagged ApiIds.ID_CANCEL_TRIP.
     */
    public void cancelTrip(String bookingId, String strReason, String driver_lat, String
            driver_lon, String rider_lat, String rider_lon, String cancellationCharge, String languageId) {
        String url = String.format("https://rides.example/html/rider/v1/canceltrip");
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("bookingid", bookingId);
        mBuilder.setBodyParameter("driver_lat", driver_lat);
        mBuilder.setBodyParameter("driver_lng", driver_lon);
        mBuilder.setBodyParameter("rider_lat", rider_lat);
        mBuilder.setBodyParameter("rider_lng", rider_lon);
        mBuilder.setBodyParameter("cancellation_charges_applied", cancellationCharge);
        mBuilder.setBodyParameter("language_id", languageId);
        mBuilder.setBodyParameter("reason", strReason);
        mBuilder.setBodyParameter("lan", lang);
        setHeader();
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nbookingid=" + bookingId;
        logText += "\r\ndriver_lat=" + driver_lat;
        logText += "\r\ndriver_lng=" + driver_lon;
        logText += "\r\nrider_lat=" + rider_lat;
        logText += "\r\nrider_lng=" + rider_lon;
        logText += "\r\ncancellation_charges_applied=" + cancellationCharge;
        logText += "\r\nlanguage_id=" + languageId;
        // The reason is written to the log in full, including any line breaks the rider typed.
        logText += "\r\nreason=" + strReason;
        logText += "\r\nlan=" + lang;
        writeLogFile(logText);
        sendRequest(mBuilder, true, ApiIds.ID_CANCEL_TRIP);
    }

    /**
     * An authenticated GET tagged ApiIds.ID_SEND_SOS. Nothing is logged.
     */
    public void callSos(String bookingId) {
        // With bookingId "12" and lang "en" the request is ".../send_sos_message/12?lan=en". The
        // header is attached, and nothing goes to the log file.
        String url = String.format("https://rides.example/html/rider/v1/send_sos_message/%s?lan=" + lang, bookingId);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_SEND_SOS);
    }

    /**
     * An average-rating GET, tagged ApiIds.ID_AVG_RATING, with no arguments besides lang.
     */
    public void callAVgRating() {
        String url = String.format("https://rides.example/html/rider/v1/getavgrating?lan=" + lang);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_AVG_RATING);
    }

    /**
     * An authenticated GET of referral data, tagged ApiIds.ID_REFERRALDETAIL. lang is the only
     * query value, and no log file entry is written.
     */
    public void callReferallDetail() {
        String url = String.format("https://rides.example/html/rider/v1/referaldata?lan=" + lang);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_REFERRALDETAIL);
    }

    /**
     * The URL already contains "?lan=", and the load call appends a second one. For lang "en" the
     * request is ".../promotiondata?lan=en?lan=en". Tagged ApiIds.ID_PROMOTIONDATA.
     */
    public void callPromotionlDetail() {
        String url = String.format("https://rides.example/html/rider/v1/promotiondata?lan=" + lang);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url + "?lan=" + lang).setTimeout(timeout);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_PROMOTIONDATA);
    }

    /**
     * The same double "?lan=" appending as above. No auth header is set. Tagged ApiIds.ID_CENCAL_REASION.
     */
    public void cancelReasion() {
        String url = String.format("https://rides.example/html/rider/v1/ride_cancel_reason?lan=" + lang);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url + "?lan=" + lang).setTimeout(timeout);
        sendRequest(mBuilder, true, ApiIds.ID_CENCAL_REASION);
    }

    /**
     * value is an int formatted through "%s", so 1 becomes "/set_setting/1". Tagged ApiIds.ID_END_RIDE_FLAG.
     */
    public void callEndRidemessageFlag(int value) {
        // String.format renders the boxed int through "%s", so a negative value keeps its sign: -1
        // gives ".../set_setting/-1?lan=en".
        String url = String.format("https://rides.example/html/rider/v1/set_setting/%s?lan=" + lang, value);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_END_RIDE_FLAG);
    }

    /**
     * Takes a complete URL from the caller. It bypasses changeUrlAccToCountry and sets no header.
     * Tagged ApiIds.ID_FETCH_ROUTE.
     */
    public void fetchRoute(String url) {
        printLog("url==" + url);
        // Nothing is appended or rewritten, so the caller's URL must already carry any query
        // parameters it needs.
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        sendRequest(mBuilder, true, ApiIds.ID_FETCH_ROUTE);
    }

    /**
     * A payment request posted to the admin path without auth. It is tied to booking_id. Tagged
     * ApiIds.ID_PAYU_PAYMNET.
     */
    public void PayUpaymentGetway(String amount, String customer_name, String customer_email, String
            customer_mobile, String booking_id, String user_id) {
        String url = "https://rides.example/html/admin/bookings/payumoney_mobile";
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        // Amount and contact details are caller strings posted as they are; no format or range
        // check happens here.
        mBuilder.setBodyParameter("amount", amount);
        mBuilder.setBodyParameter("customer_name", customer_name);
        mBuilder.setBodyParameter("customer_email", customer_email);
        mBuilder.setBodyParameter("customer_mobile", customer_mobile);
        mBuilder.setBodyParameter("booking_id", booking_id);
        mBuilder.setBodyParameter("user_id", user_id);
        mBuilder.setBodyParameter("lan", lang);

        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\namount=" + amount;
        logText += "\r\ncustomer_name=" + customer_name;
        logText += "\r\ncustomer_email=" + customer_email;
        logText += "\r\ncustomer_mobile=" + customer_mobile;
        logText += "\r\nbooking_id=" + booking_id;
        logText += "\r\nuser_id=" + user_id;
        logText += "\r\nlan=" + lang;
        // Customer name, email and mobile are written to the log file in clear.
        writeLogFile(logText);
        sendRequest(mBuilder, ApiIds.ID_PAYU_PAYMNET);
    }

    /**
     * Same endpoint as PayUpaymentGetway but without booking_id, which presumably marks a wallet
     * top-up. Tagged ApiIds.ID_PAYU_PAYMNET_WALLET.
     */
    public void PayUpaymentGetwayWallet(String amount, String customer_name, String customer_email, String
            customer_mobile, String user_id) {
        String url = "https://rides.example/html/admin/bookings/payumoney_mobile";
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("amount", amount);
        mBuilder.setBodyParameter("customer_name", customer_name);
        mBuilder.setBodyParameter("customer_email", customer_email);
        mBuilder.setBodyParameter("customer_mobile", customer_mobile);
        mBuilder.setBodyParameter("user_id", user_id);
        // lan is posted, but the log below does not record it.
        mBuilder.setBodyParameter("lan", lang);

        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\namount=" + amount;
        logText += "\r\ncustomer_name=" + customer_name;
        logText += "\r\ncustomer_email=" + customer_email;
        logText += "\r\ncustomer_mobile=" + customer_mobile;
        logText += "\r\nuser_id=" + user_id;
        writeLogFile(logText);
        sendRequest(mBuilder, ApiIds.ID_PAYU_PAYMNET_WALLET);
    }

    /**
     * An authenticated GET of the wallet balance, tagged ApiIds.ID_WALLET_AMOUNT.
     */
    public void getWalletAmount() {

        // lang is the only query value; the rider comes from the header.
        String url = String.format("https://rides.example/html/rider/v1/walletbalance?lan=" + lang);
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(GET_REQ, url).setTimeout(timeout);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_WALLET_AMOUNT);

    }

    /**
     * Here the header is set after logging. It is still before sendRequest, which is the only
     * ordering that matters. Tagged ApiIds.ID_PAY.
     */
    public void payApi(String strBookingId, String text) {
        String url = "https://rides.example/html/rider/v1/pay";
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("bookingid", strBookingId);
        // paymentmode carries the caller's text unchanged.
        mBuilder.setBodyParameter("paymentmode", text);
        mBuilder.setBodyParameter("lan", lang);

        // Booking id and payment mode also go to logcat through Log.e.
        Log.e("bookingid", strBookingId);
        Log.e("paymentmode", text);
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nbookingid=" + strBookingId;
        logText += "\r\npaymentmode=" + text;
        logText += "\r\nlan=" + lang;
        writeLogFile(logText);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_PAY);
    }

    /**
     * The four pay-detail variants share tag ApiIds.ID_PAY_DETAIL and differ only in URL.
     */
    public void payDetailApi(String strBookingId) {
        String url = ApiUrls.payDetails;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        // Posts only the booking id and lang. The header is set after logging, as in payApi.
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("bookingid", strBookingId);
        mBuilder.setBodyParameter("lan", lang);
        Log.e("bookingid", strBookingId);
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nbookingid=" + strBookingId;
        logText += "\r\nlan=" + lang;
        writeLogFile(logText);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_PAY_DETAIL);
    }

    /**
     * Same body, log and tag as payDetailApi, but posted to ApiUrls.payDetailsRental.
     */
    public void payDetailRentalApi(String strBookingId) {
        String url = ApiUrls.payDetailsRental;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("bookingid", strBookingId);
        mBuilder.setBodyParameter("lan", lang);
        Log.e("bookingid", strBookingId);
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nbookingid=" + strBookingId;
        logText += "\r\nlan=" + lang;
        writeLogFile(logText);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_PAY_DETAIL);
    }

    /**
     * Same as payDetailApi, but posted to ApiUrls.payDetailsOneway.
     */
    public void payDetailsOneway(String strBookingId) {
        String url = ApiUrls.payDetailsOneway;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("bookingid", strBookingId);
        mBuilder.setBodyParameter("lan", lang);
        Log.e("bookingid", strBookingId);
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nbookingid=" + strBookingId;
        logText += "\r\nlan=" + lang;
        writeLogFile(logText);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_PAY_DETAIL);
    }

    /**
     * Same as payDetailApi, but posted to ApiUrls.payDetailsRoundTrip.
     */
    public void payDetailsRoundTrip(String strBookingId) {
        String url = ApiUrls.payDetailsRoundTrip;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("bookingid", strBookingId);
        mBuilder.setBodyParameter("lan", lang);
        Log.e("bookingid", strBookingId);
        String logText = "URL=" + url + "  METHOD=" + POST_REQ;
        logText += "\r\nbookingid=" + strBookingId;
        logText += "\r\nlan=" + lang;
        writeLogFile(logText);
        setHeader();
        sendRequest(mBuilder, true, ApiIds.ID_PAY_DETAIL);
    }

    /**
     * Only the amount and lang are posted. The log omits lang. Tagged ApiIds.ID_WALLET.
     */
    public void walletRecharge(String amount) {
        String url = ApiUrls.walletRecharge;
        url = changeUrlAccToCountry(url);
        printLog("url==" + url);
        Builders.Any.B mBuilder = Ion.with(_context).load(POST_REQ, url).setTimeout(timeout);
        mBuilder.setBodyParameter("amount", amount);
        mBuilder.setBodyParameter("lan", lang);

        // A StringBuilder here, but the log text has the same layout as the other methods' string
        // concatenation.
        StringBuilder logText = new StringBuilder();

        logText.append("URL=" + url + "  METHOD=" + POST_REQ);
        logText.append("\r\namount=" + amount);
        writeLogFile(logText.toString());
        setHeader();
        // The same text also goes to logcat under the tag "amount".
        Log.e("amount", "" + logText.toString());
        sendRequest(mBuilder, true, ApiIds.ID_WALLET);
    }

}
