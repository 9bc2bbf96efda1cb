/*
 * Static helpers that read and write typed values in a private SharedPreferences file named by
 * Prefsname, and store the signed-in user as Gson JSON. saveUserdetail and getuserDetail
 * round-trip that user object, the generic get and set pairs handle string, int and boolean keys,
 * and clearPrefsdata wipes the file while keeping a referral code from the default preferences.
 * Each call looks the preferences up again from the given Context, so this class holds no state of
 * its own.
 */
package com.belrevex.Perfrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belrevex.Modals.Ridermodal;
import com.google.gson.Gson;

public class AppPrefs {

    public static final String Prefsname = "chachaprider";

    /**
     * KEY_PHONE_NUMBER ("phone") and KEY_PHONENUMBER ("phonenumber") are different keys;
     * saveUserdetail writes only KEY_PHONENUMBER.
     */
    public static final String KEY_PHONE_NUMBER = "phone";
    public static final String KEY_FIRST_NAME = "firstname";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_USERDETAIL = "userdetail";
    public static final String KEY_LANGUAGES = "languages";
    public static final String KEY_CITIES = "cities";
    public static final String KEY_VECHILES = "vechiles";
    public static final String KEY_COUNTRIES = "countries";
    public static final String KEY_CHECKFARE_DATA = "checkFaredata";
    public static final String KEY_CABBOOKDATA = "cabbookdata";
    public static final String KEY_TRIPACCPECTDATA = "notificationdata_accpect";
    public static final String KEY_TRIPSTARTDATA = "notificationdata_start";
    public static final String KEY_TRIPENDDATA = "notificationdata_end";
    public static final String KEY_REFERRALDATA = "referraldata";
    public static final String KEY_ADMIN_ALERT = "adminalert";
    public static final String KEY_AIRPORTS = "airports";
    public static final String KEY_CHECK_IN_OUT = "ckeckstartrideinOut";
    public static final String KEY_CHECK_OUT_COUNT = "check_outside_state_count";
    public static final String KEY_CHECK_IN_COUNT = "check_inside_state_count";
    public static final String GEOFENCE = "geofence";
    public static final String KEY_APP_VERSION = "versionCode";
    public static final String KEY_PHONENUMBER = "phonenumber";
    public static final String KEY_DEVICETOKEN = "devicetoken";
    public static final String KEY_DEVICEID = "deviceid";
    public static final String KEY_ONAPP = "useronapp";
    public static final String KEY_PEAKHOURS = "peakhourCharges";
    public static final String KEY_PAYMETN_TYPE = "paymentTypr";

    public static void saveUserdetail(Context mContext, Ridermodal.UserDetail userDetail) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        // Phone, email (stored under KEY_USERNAME) and password are also written as separate
        // strings, so getStringKeyvaluePrefs can read them without parsing the JSON.
        mEditor.putString(KEY_PHONENUMBER, userDetail.getPhone());
        mEditor.putString(KEY_USERNAME, userDetail.getEmail());
        mEditor.putString(KEY_PASSWORD, userDetail.getPassword());
        mEditor.putString(KEY_USERDETAIL, new Gson().toJson(userDetail));  // converting class to string
        // commit writes to disk on the calling thread before returning; its boolean success result
        // is not checked.
        mEditor.commit();
    }

    public static Ridermodal.UserDetail getuserDetail(Context mContext) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        String data = mSharedPreferences.getString(KEY_USERDETAIL, null);
        // Null when no user has been saved, or after clearPrefsdata has emptied the file.
        if (data == null)
            return null;
        else {
            return new Gson().fromJson(data, Ridermodal.UserDetail.class);// converting string  data to class
        }
    }

    public static void clearPrefsdata(Context context) {
        // referralCode lives in the default preferences, which the clear() below does not touch;
        // the value read here is written back afterwards, as "" if it was absent.
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String Ref_code = getPrefs.getString("referralCode","");
        SharedPreferences sharedpreferences = context.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        sharedpreferences.edit().clear().apply();
        getPrefs.edit().putString("referralCode",Ref_code).apply();
    }

    public static void setStringKeyvaluePrefs(Context context, String key, String value) {
        SharedPreferences editPreference = context.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = editPreference.edit();
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, unlike
        // the int and boolean setters, which use commit.
        editor.apply();
    }

    public static String getStringKeyvaluePrefs(Context mContext, String key) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        // Returns "" for a missing key, so an unset key and a stored empty string look the same.
        return mSharedPreferences.getString(key, "");
    }

    public static void setintKeyvaluePrefs(Context context, String key, int value) {
        SharedPreferences editPreference = context.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = editPreference.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getintKeyvaluePrefs(Context mContext, String key) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        // Defaults to 0, so a missing key cannot be told apart from a stored 0.
        return mSharedPreferences.getInt(key, 0);
    }

    public static void setBooleanKeyvaluePrefs(Context context, String key, boolean value) {
        SharedPreferences editPreference = context.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = editPreference.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanKeyvaluePrefs(Context mContext, String key) {
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(Prefsname, Context.MODE_PRIVATE);
        // Defaults to false, so a missing key reads as false.
        return mSharedPreferences.getBoolean(key, false);
    }

}
