/*
 * Opens SelectOptions directly by its intent after signing in, then walks its permission requests
 * and its three tiles. Robolectric grants nothing on its own, so the test sets the app-level
 * grants and the rationale flags itself. It then feeds results into onRequestPermissionsResult and
 * reads the activity's next request from its shadow. The tile checks then confirm which activity
 * each one starts and the Type extra it passes.
 */
package com.belrevex.activities;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import rallenia.RalleniaActivites.Nav_Rallenia_Activity;
import rallenia.RalleniaActivites.PorterSide;
import start.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The service chooser that nothing in the app opens, started by its intent. */
@RunWith(RobolectricTestRunner.class)
public class SelectOptionsTest {

    @BeforeClass
    public static void startServer() {
        Host.server();
    }

    /**
     * Asks for its permissions (again while location is refused, not once the rider said never ask again); each
     * tile opens its service or answers.
     */
    @Test
    public void choosesAService() {
        PorterSide.signIn("9876543210", "asha123");
        SelectOptions options = (SelectOptions) Host.open("SelectOptions");
        // On opening, the activity asks for all four permissions in one request; the shadow keeps
        // only the most recent request.
        ShadowActivity.PermissionsRequest asked = shadowOf(options).getLastRequestedPermission();
        String[] all = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE};
        assertArrayEquals(all, asked.requestedPermissions);
        // Camera and phone are granted at app level, yet the results passed below report all four
        // as denied.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE);
        int[] results = new int[4];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // With the rationale flag on for location, the activity asks again; the asserted
        // re-request leaves out the two permissions already granted at app level.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        options.onRequestPermissionsResult(asked.requestCode, all, results);
        ShadowActivity.PermissionsRequest again = shadowOf(options).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE},
                again.requestedPermissions);
        // Clearing the rationale makes the location refusal read as never ask again. The same
        // denied results then bring no new request, so the last recorded request stays the
        // identical object.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        options.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertSame(again, shadowOf(options).getLastRequestedPermission()); // never ask again: no new request

        // The cab and rallenia tiles each start their activity with a Type extra naming the
        // service; back returns to the chooser.
        Host.tap("cabLL");
        assertEquals(MainActivity.class, Host.current().getClass());
        assertEquals("cab", Host.current().getIntent().getStringExtra("Type"));
        Host.back();
        assertEquals(SelectOptions.class, Host.current().getClass());
        Host.tap("ralleniaLL");
        assertEquals(Nav_Rallenia_Activity.class, Host.current().getClass());
        assertEquals("rallenia", Host.current().getIntent().getStringExtra("Type"));
        Host.back();
        // The combined tile opens nothing and only shows a toast.
        Host.tap("cabORalleniaLL");
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());
    }
}
