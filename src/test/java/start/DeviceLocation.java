package start;

import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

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
        return Tasks.forResult(PlayServices.deviceLocation());
    }
}
