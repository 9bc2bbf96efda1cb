/*
 * Static helpers shared by the app's screens: logging, string and JSON checks, number and date
 * formatting, keyboard hiding, circular bitmap cropping, app version lookup, and lookups of
 * countries, cities and languages from JSON stored in AppPrefs. Date helpers turn unix-second
 * strings into Calendar objects with getCalenderObject, then format them with a new
 * SimpleDateFormat per call. Country and language lists are parsed once into static lists and kept
 * there, while the city list is parsed again on every lookup. Every static synchronized method
 * locks the same Utils class monitor, so only one of them runs at a time, and that lock also
 * guards the cached lists.
 */
package com.belrevex.Utilities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belrevex.Modals.CityListmodal;
import com.belrevex.Modals.LangListmodal;
import com.belrevex.Perfrences.AppPrefs;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Every message goes out at error level under one fixed tag, so all of this app's log lines
     * can be filtered together.
     */
    public static void printLog(String msg) {
        Log.e("U-RYD", msg);
    }

    /**
     * This method used to check string which we are passing in parameter is valid or not.
     * This method will return true if string is not null and not empty and return false if string is null and empty.
     */
    public static synchronized boolean checkValidString(String str) {
        if (str == null || str.isEmpty())
            return false;
        else
            return true;
    }

    @SuppressLint("HardwareIds")
    public static void saveDeviceid(Context context) {
        // ANDROID_ID is read from the secure settings provider through the context's content
        // resolver.
        String device_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The id is stored under the "deviceid" key so later code can read it from AppPrefs
        // without touching settings again.
        AppPrefs.setStringKeyvaluePrefs(context, "deviceid", device_id);
        Utils.printLog("Deviceid save deviceId=" + device_id);
    }

    /**
     * Used to decide that the string which which we are passing in parameter is JSON string or not.
     * This method will return true if string is valid JSON string and return false if string is not valid JSON string or null or empty.
     */
    public static synchronized boolean checkValidJSON(String json) {
        // Null and empty input return false before parsing is tried.
        if (json == null || json.isEmpty())
            return false;
        try {
            // Only a JSON object passes: an array string such as "[1]" makes the JSONObject
            // constructor throw, so the method returns false.
            new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;

    }

    /**
     * Formats a numeric string with at most two fraction digits and drops trailing zeros. For
     * example, "10.00" gives "10" and "3.14159" gives "3.14". Input that is not a number makes
     * Double.parseDouble throw, and that exception is not caught here.
     */
    public static String getValidDecimalformate(String amount) {
        DecimalFormat mNumberFormate;
        mNumberFormate = new DecimalFormat("#.##");
        return mNumberFormate.format(Double.parseDouble(amount));
    }

    /**
     * Same as checkValidString, but the exact text "0" also fails. Strings such as "0.0" or " 0"
     * still pass because only an exact match is rejected.
     */
    public static synchronized boolean checkValidStringWithoutZero(String str) {
        if (str == null)
            return false;
        else if (str.isEmpty())
            return false;
        else if (str.equals("0"))
            return false;

        return true;
    }

    /**
     * This method used to get calender of unix time passed in parameter.
     */
    public static synchronized Calendar getCalenderObject(String unixTime) {
        Calendar calendar = Calendar.getInstance();
        try {
            // A null or non-numeric string makes Long.parseLong throw NumberFormatException, so
            // the method returns null and callers fall back to an empty string.
            long longunixTime = Long.parseLong(unixTime);
            // Converts the input from seconds to milliseconds. For example, "1500" becomes
            // 1,500,000 ms after the epoch.
            longunixTime = longunixTime * 1000;
            calendar.setTimeInMillis(longunixTime);
            return calendar;

        } catch (NumberFormatException e) {
            return null;
        }
    }


    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string into a Calendar in the default time zone, and returns
     * null when the text does not match the pattern.
     */
    public static synchronized Calendar getCalenderObjectForpeakCharge(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat sdfReq = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date date1 = null;
            try {
                date1 = sdfReq.parse(date);

                // Clearing the fields first means the result holds only the parsed instant.
                calendar.clear();
                calendar.setTime(date1);
                return calendar;

            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }

        } catch (NumberFormatException e) {
            return null;
        }
    }


    /**
     * This method return a date string which pattern is "dd-MM-yyyy hh:mm a" for current date and time.
     */
    public static synchronized String getCurrentDateTimeString() {
        SimpleDateFormat dateFormat = null;
        Calendar calendarToUse = Calendar.getInstance();
        if (calendarToUse != null) {
            dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            return dateFormat.format(calendarToUse.getTime());
        } else {
            return "";
        }

    }

    /**
     * Formats a caller-supplied calendar in the same pattern as getCurrentDateTimeString, and
     * returns an empty string for null.
     */
    public static synchronized String getCurrentDateTimeFromCalender(Calendar calendarToUse) {
        SimpleDateFormat dateFormat = null;
        if (calendarToUse != null) {
            dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            return dateFormat.format(calendarToUse.getTime());
        } else {
            return "";
        }

    }

    public static synchronized String getCurrentDate() {
        SimpleDateFormat dateFormat = null;
        Calendar calendarToUse = Calendar.getInstance();
        if (calendarToUse != null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return dateFormat.format(calendarToUse.getTime());

        } else {
            return "";
        }

    }

    /**
     * Returns the date part of the given calendar as "yyyy-MM-dd", or an empty string for null.
     */
    public static synchronized String getDateFromcalender(Calendar calendarToUse) {
        SimpleDateFormat dateFormat = null;
        if (calendarToUse != null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            return dateFormat.format(calendarToUse.getTime());

        } else {
            return "";
        }

    }

    public static synchronized String getCurrentTime() {
        SimpleDateFormat dateFormat = null;
        Calendar calendarToUse = Calendar.getInstance();
        if (calendarToUse != null) {
            dateFormat = new SimpleDateFormat("HH:mm:ss");
            return dateFormat.format(calendarToUse.getTime());

        } else {
            return "";
        }

    }

    /**
     * Returns the 24-hour time of the given calendar as "HH:mm:ss", or an empty string for null.
     */
    public static synchronized String getTimeFromCalender(Calendar calendarToUse) {
        SimpleDateFormat dateFormat = null;
        if (calendarToUse != null) {
            dateFormat = new SimpleDateFormat("HH:mm:ss");
            return dateFormat.format(calendarToUse.getTime());

        } else {
            return "";
        }

    }

    /**
     * This method return a date string which pattern is "dd-MM-yyyy hh:mm a" for date and time got from the string which we are passing in parameter is unix time.
     */
    public static synchronized String getDateTimeString(String unixTime) {
        SimpleDateFormat dateFormat = null;
        // A null calendar here means the unix string could not be parsed, and that case becomes an
        // empty result.
        Calendar calendarToUse = getCalenderObject(unixTime);
        if (calendarToUse != null) {
            dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
            return dateFormat.format(calendarToUse.getTime());
        } else {
            return "";
        }
    }

    /**
     * Returns a calendar holding only the time of day ("HH:mm:ss") of the calendar passed in parameter.
     */
    public static synchronized Calendar getCalenderasTime(Calendar calendarToUse) {
        if (calendarToUse != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            try {
                // Formatting to "HH:mm:ss" and parsing back drops the date. The parsed Date takes
                // the parser's default epoch day, so two results can be compared by time of day
                // alone.
                Date time = dateFormat.parse(dateFormat.format(calendarToUse.getTime()));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(time);
                return calendar;
            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * This method return a date string which pattern is "EEEE hh:mm a" for day, date and time got from the string which we are passing in parameter is unix time.
     */
    public static synchronized String getDayTimeString(String unixTime) {
        SimpleDateFormat dateFormat = null;
        Calendar calendarToUse = getCalenderObject(unixTime);
        if (calendarToUse != null) {
            dateFormat = new SimpleDateFormat("EEEE hh:mm a");
            return dateFormat.format(calendarToUse.getTime());
        } else {
            return "";
        }
    }

    /**
     * This method return a date string which pattern is "d'th' MMMM yyyy" in upto only given year.This method return a date string which pattern is "d'th' MMMM yyyy" for any date passed in string which is in unix format.
     */
    public static synchronized String getDateInSpecificFormat(String unixTime) {
        String days = "";
        SimpleDateFormat dateFormat = null;
        Calendar calendarToUse = getCalenderObject(unixTime);
        if (calendarToUse != null) {
            // The ordinal suffix is picked from the day number, then quoted into the pattern as
            // literal text.
            days = getDayNumberSuffix(calendarToUse.get(Calendar.DAY_OF_MONTH));
            // For day 22 the pattern becomes "d'nd' MMMM yyyy", so the output starts "22nd"
            // followed by the full month name and the year.
            dateFormat = new SimpleDateFormat("d\'" + days + "\' MMMM yyyy");
            return dateFormat.format(calendarToUse.getTime());
        } else {
            return "";
        }
    }

    /**
     * This method return a date string which pattern is "dd-MM-yyyy" for the date got from the string which we are passing in parameter is unix time.
     */
    public static synchronized String getDateString(String unixTime) {
        SimpleDateFormat dateFormat = null;
        Calendar calendarToUse = getCalenderObject(unixTime);
        if (calendarToUse != null) {
            dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            return dateFormat.format(calendarToUse.getTime());
        } else {
            return "";
        }
    }

    /**
     * This method used to get suffix of date passed in methods parameter.
     */
    public static synchronized String getDayNumberSuffix(int day) {
        // Days 11 to 13 are checked before the last-digit switch. Without this, 11 would get "st"
        // and 12 "nd" from their last digits.
        if (day >= 11 && day <= 13) {
            return "th";
        }
        // The last digit decides the suffix: 21 gives "st", 22 gives "nd", 23 gives "rd", and 24
        // or 30 give "th".
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * This method used to  hide keyboard.
     */
    public static synchronized void hideKeyboard(Activity context) {
        InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View currentFocusedView = context.getCurrentFocus();
        // When nothing has focus, a new unattached view is used so the call still has a view to
        // ask for a window token.
        if (currentFocusedView == null) {
            currentFocusedView = new View(context);
        }
        inputManager.hideSoftInputFromWindow(
                currentFocusedView.getWindowToken(),
                0);
    }

    /**
     * Holds the city list, which getCity rebuilds from the "cities" preference on every call that
     * finds a valid string there.
     */
    static ArrayList<CityListmodal.Citymodal> citymodalArrayList;
    /**
     * Cache of the country list. It is filled from the "countries" preference only while it is
     * null or empty.
     */
    static ArrayList<CityListmodal.Citymodal> countrymodalArrayList;
    /**
     * Cache of the language list. It is filled from the "languages" preference only while it is
     * null or empty.
     */
    static ArrayList<LangListmodal.Langmodal> langmodalArrayList;

    /**
     * Looks up a country by id in the cached list, loading and parsing the list on first use. It
     * returns null for a null id, an unknown id, or a list that could not be loaded.
     */
    public synchronized static CityListmodal.Citymodal getCountry(Context context, String id) {
        if (countrymodalArrayList == null || countrymodalArrayList.size() == 0) {
            String countryStr = AppPrefs.getStringKeyvaluePrefs(context, "countries");
            Utils.printLog("countries==" + countryStr);
            if (checkValidString(countryStr)) {
                try {
                    // Malformed JSON is caught and ignored, so the cache stays as it was and the
                    // lookup below simply finds nothing.
                    CityListmodal cityListmodal = (new Gson()).fromJson(countryStr, CityListmodal.class);
                    countrymodalArrayList = cityListmodal.getData();
                } catch (JsonSyntaxException e) {

                }
            }
        }
        if (countrymodalArrayList != null)
            for (CityListmodal.Citymodal citymodal : countrymodalArrayList) {
                // With a null id the loop matches nothing and the method returns null.
                if (id != null)
                    if (citymodal.getId().equals(id)) {
                        return citymodal;
                    }
            }
        return null;

    }

    /**
     * Unlike getCountry, this method parses the "cities" preference again on every call with a
     * valid string. A parse error from Gson is not caught here.
     */
    public synchronized static CityListmodal.Citymodal getCity(Context context, String id) {
        String countryStr = AppPrefs.getStringKeyvaluePrefs(context, "cities");
        if (checkValidString(countryStr)) {
            CityListmodal cityListmodal = (new Gson()).fromJson(countryStr, CityListmodal.class);
            citymodalArrayList = cityListmodal.getData();
        }
        if (citymodalArrayList != null)
            for (CityListmodal.Citymodal citymodal : citymodalArrayList) {
                if (citymodal.getId().equals(id)) {
                    return citymodal;
                }
            }
        return null;
    }

    /**
     * Loads the language list once, the same way getCountry loads countries, then returns the
     * entry whose id equals the given id, or null.
     */
    public synchronized static LangListmodal.Langmodal getLang(Context context, String id) {
        if (langmodalArrayList == null || langmodalArrayList.size() == 0) {
            String countryStr = AppPrefs.getStringKeyvaluePrefs(context, "languages");
            if (checkValidString(countryStr)) {
                LangListmodal cityListmodal = (new Gson()).fromJson(countryStr, LangListmodal.class);
                langmodalArrayList = cityListmodal.getData();
            }
        }
        if (langmodalArrayList != null)
            for (LangListmodal.Langmodal citymodal : langmodalArrayList) {
                if (citymodal.getId().equals(id)) {
                    return citymodal;
                }
            }
        return null;
    }

    /**
     * Builds a square image whose side is the radious argument, showing the bitmap cropped to a
     * centred circle.
     */
    public synchronized static Bitmap getCircleimg(Bitmap bitmap, int radious) {
        if (bitmap == null) {
            return null;
        }
        // The input is first downsampled toward radious by radious. This can return the same
        // bitmap when no reduction is needed.
        bitmap = convertBigBitmaptoSize(bitmap, radious, radious);
        if (bitmap == null) {
            return null;
        }
        // If the bitmap is still smaller than radious on either side, the output side shrinks to
        // the bitmap's shorter side. For example, a 200x100 bitmap with radious 150 is not
        // downsampled, because both ratios round to 1, and it gives a 100x100 output.
        if (radious > bitmap.getWidth() || radious > bitmap.getHeight()) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                radious = bitmap.getHeight();
            } else {
                radious = bitmap.getWidth();
            }
        }

        Bitmap output = Bitmap.createBitmap(radious, radious, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#FFFFFF"));
        // An opaque white circle is painted first. It is centred, with a radius two pixels less
        // than half the side.
        canvas.drawCircle(radious / 2, radious / 2, (radious / 2) - 2, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle is already opaque, so the rest of
        // the square stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The bitmap is drawn centred. In the 200x100 example it goes at x = 50 - 100 = -50 and y
        // = 0, so the middle part of the wide image fills the circle.
        canvas.drawBitmap(bitmap, ((radious / 2) - (bitmap.getWidth() / 2)), ((radious / 2) - (bitmap.getHeight() / 2)), paint);
        return output;


    }

    /**
     * This method used to scale bitmap to specific size passed in parameter of this method.
     */
    public synchronized static Bitmap convertBigBitmaptoSize(Bitmap bitmap, int reqWidth, int reqHeight) {
        // Reduces a bitmap by an integer sample factor picked from the ratio of its size to the
        // requested size.
        final int height = bitmap.getHeight();
        final int width = bitmap.getWidth();
        int inSampleSize = 1;

        if (width > reqWidth || height > reqHeight) {
            // Each ratio is rounded to the nearest whole number. For example, 400x300 with a
            // request of 100x100 gives 4 and 3.
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            // The smaller ratio is used, so neither side is shrunk below its own target. If the
            // ratios were 4 and 1, for example 400x50 against 100x100, the factor would be 1.
            inSampleSize = halfWidth < halfHeight ? halfWidth : halfHeight;
        }
        // A factor of 1 returns the original bitmap object, with no copy made.
        if (inSampleSize == 1) {
            return bitmap;
        }


        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize only takes effect on decoding, and the decoder may round it down to a power
        // of two. This is why the bitmap goes through an encode and decode cycle.
        options.inSampleSize = inSampleSize;

        ByteArrayOutputStream blob2 = new ByteArrayOutputStream();
        // The bitmap is encoded as PNG in memory so BitmapFactory can decode it again with the
        // sample option.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, blob2);
        byte[] bb = blob2.toByteArray();

        return BitmapFactory.decodeByteArray(bb, 0, bb.length, options);
    }

    /**
     * Returns this package's versionCode from the PackageManager, or -1 if the package lookup
     * throws NameNotFoundException.
     */
    public static int getVersionInfo(Context context) {

        int versionCode = -1;
        PackageInfo pi;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }

        return versionCode;
    }
}
