package com.belrevex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.belrevex.Perfrences.AppPrefs;

/**
 * The launcher. A rider with no saved user detail goes to LoginActivity; a logged-in rider goes
 * straight to MainActivity, the screen LoginActivity opens after login. MainActivity also restarts
 * the app through here after a language change.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPrefs.getuserDetail(this) == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
