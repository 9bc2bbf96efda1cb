/*
 * Entry activity for incoming data URIs. It takes the URI's encoded scheme-specific part and
 * routes it by whether a username is stored in AppPrefs. With a username it starts MainActivity in
 * a fresh task and passes the part as "trackingdata". Otherwise it starts LoginActivity, and the
 * URI data is not passed on.
 */
package com.belrevex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrevex.Perfrences.AppPrefs;
import com.belrevex.R;
import com.belrevex.Utilities.Utils;

public class BrowsableActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the intent has no data, neither branch runs, so this activity is not finished here.
        if (getIntent().getData() != null) {
            String val = getIntent().getData().getEncodedSchemeSpecificPart();
            Utils.printLog(val);
            String username = AppPrefs.getStringKeyvaluePrefs(this, "username");
            // A username that is only whitespace counts as logged out.
            if (!username.trim().isEmpty()) {
                goToapp(val);
            } else {
                goTonext();
            }

        }
    }

    private void goToapp(String trackingData) {
        Intent i = new Intent(BrowsableActivity.this, MainActivity.class);
        // CLEAR_TASK combined with NEW_TASK empties the existing task before MainActivity starts,
        // so Back does not return to earlier screens.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();

        bundle.putString("trackingdata", trackingData);
        i.putExtras(bundle);
        startActivity(i);
        BrowsableActivity.this.finish();
        // The transition override comes right after startActivity and finish, so the fade
        // animations replace the default ones for this switch.
        overridePendingTransition(R.anim.activity_fadein,
                R.anim.activity_fadeoutscale);
    }

    private void goTonext() {
        Intent i = new Intent(this, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        BrowsableActivity.this.finish();
        overridePendingTransition(R.anim.activity_fadein,
                R.anim.activity_fadeoutscale);
    }
}
