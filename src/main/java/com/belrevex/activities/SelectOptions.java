/*
 * Entry screen for choosing between the cab service and the rallenia service. On Android 6.0 and
 * later it asks at creation for whichever of camera, fine location, storage read and phone call
 * permissions are not yet granted. The cab image opens MainActivity and the rallenia image opens
 * Nav_Rallenia_Activity, each with a "Type" extra naming the choice, while the combined option
 * only shows a "Coming Soon" toast. Permission results come back in onRequestPermissionsResult
 * under request code 123, where only a location denial leads to asking again.
 */
package com.belrevex.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.Dialogs.AdminAlertDialog;
import com.belrevex.MyApplication;
import com.belrevex.R;
import com.belrevex.Rest.RestClient;

import rallenia.RalleniaActivites.Nav_Rallenia_Activity;

import java.util.ArrayList;
import java.util.List;

public class SelectOptions extends AppCompatActivity implements View.OnClickListener {
RestClient restClient;
ImageView cabLL,ralleniaLL;
LinearLayout cabORalleniaLL;
    Context context;
    TextView rallenia,cab;
    AdminAlertDialog adminAlertDialog;
    ImageView cabORallenia;
     SharedPreferences sharedPreferences;
    Button proceed;
    SharedPreferences.Editor editor;
    MyApplication myApplication;
    Typeface typeface;
    ImageView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        myApplication = (MyApplication)getApplication();
        context = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPreferences.edit();
        restClient = new RestClient(this);
        // The permission request runs before the views are bound; below API 23 permissions are
        // granted at install, so no runtime check is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            checkAndRequestPermissions();
        }
        cabLL = (ImageView)findViewById(R.id.cabLL);
        ralleniaLL = (ImageView)findViewById(R.id.ralleniaLL);
        cabORalleniaLL = (LinearLayout)findViewById(R.id.cabORalleniaLL);
        proceed = (Button)findViewById(R.id.proceed);
        cabORallenia = (ImageView) findViewById(R.id.cabORallenia);
        rallenia = (TextView)findViewById(R.id.rallenia);
        cab = (TextView)findViewById(R.id.cab);
        // All four views share onClick, which dispatches by view id.
        cabLL.setOnClickListener(this);
        ralleniaLL.setOnClickListener(this);
        cabORalleniaLL.setOnClickListener(this);
        proceed.setOnClickListener(this);
        }

    @Override
    public void onClick(View v) {
    switch (v.getId()){
        case R.id.cabLL:
            // This activity stays on the back stack below the launched screen, so Back returns
            // here; the choice travels as "cab" or "rallenia" in the "Type" extra.
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("Type", "cab");
            startActivity(intent);
            break;
        case R.id.ralleniaLL:
           Intent coolieintent = new Intent(context, Nav_Rallenia_Activity.class);
            coolieintent.putExtra("Type", "rallenia");
            startActivity(coolieintent);
            break;
        case R.id.cabORalleniaLL:
            Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show();
            break;

     }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkAndRequestPermissions() {
        int camerapermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int gpspermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int callPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        int requestcode = 123;

        List<String> listPermissionsNeeded = new ArrayList<String>();

        if (camerapermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (gpspermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (callPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }


        if (!listPermissionsNeeded.isEmpty()) {
            requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    requestcode);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored, and an empty grantResults array, which
        // occurs when the request is interrupted, is skipped.
        if (requestCode == 123) {
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {

                    // Camera, storage and phone denials are accepted without further action; only
                    // location has a follow-up.
                    switch (permissions[i]) {
                        case Manifest.permission.CAMERA:
                            break;
                        case Manifest.permission.ACCESS_FINE_LOCATION:
                            // location is required, so ask again until it is granted, unless the
                            // user chose not to be asked again
                            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                                    && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                // Calling back re-runs the full check, so the next prompt includes
                                // every permission still missing, not only location. Once the user
                                // picks "don't ask again", shouldShowRequestPermissionRationale
                                // returns false and the repeated asking stops.
                                checkAndRequestPermissions();
                            }
                            break;
                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                            break;
                        case Manifest.permission.CALL_PHONE:
                            break;
                    }
                }
            }
        }
    }

}
