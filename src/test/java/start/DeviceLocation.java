package start;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Google Play services' fused location provider, a service of the device that does not run
 * here (its client's tasks never complete): getLastLocation answers with the device's newest last known location
 * (LocationManager's, set by {@link Host#deviceLocation}), or null when the device knows none, as the provider does.
 * Needs com.google.android.gms.location among Robolectric's instrumented packages.
 */
@Implements(value = FusedLocationProviderClient.class, isInAndroidSdk = false)
public class DeviceLocation {

    @Implementation
    protected Task<Location> getLastLocation() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : lm.getAllProviders()) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime()))
                last = l;
        }
        return Tasks.forResult(last);
    }
}
