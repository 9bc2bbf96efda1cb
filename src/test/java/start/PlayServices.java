/*
 * Makes Google Play services' location work in Robolectric by shadowing GoogleApiClient.Builder
 * and two internal location classes. The builder shadow records connection callbacks and whether
 * LocationServices.API was added. If it was, build returns a DeviceClient that connects on the
 * main looper instead of a real client. FusedLocationApi calls read the newest last known location
 * from LocationManager through deviceLocation and repeat it per listener on the main handler. The
 * settings check always succeeds. Update schedules live in static state shared by every client.
 */
package start;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's part for Google Play services' location on the device, a service that does not run here (a
 * GoogleApiClient never connects): a client built with LocationServices.API connects as the device's services would,
 * FusedLocationApi answers with the device's location (LocationManager's, set by {@link Host#deviceLocation}) and
 * passes it on at the requested interval, and SettingsApi reports location as switched on. Clients of other APIs are left as they are.
 * Needs com.google.android.gms.common.api and com.google.android.gms.internal.location among Robolectric's
 * instrumented packages.
 */
public final class PlayServices {
    private PlayServices() {
    }

    /** the device's newest last known location, or null */
    static Location deviceLocation() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        // Each provider's last fix is compared by getTime, so the newest wins. On equal times the
        // provider listed first stays. With no providers, or no fixes at all, the result stays
        // null.
        for (String provider : lm.getAllProviders()) {
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime()))
                last = l;
        }
        return last;
    }

    /**
     * Robolectric swaps this shadow in for the Builder. isInAndroidSdk is false because the class
     * comes from Play services, not the framework.
     */
    @Implements(value = GoogleApiClient.Builder.class, isInAndroidSdk = false)
    public static class ShadowBuilder {
        /**
         * Robolectric fills this with the Builder being shadowed, so the reflector calls below
         * reach its original methods.
         */
        @RealObject
        GoogleApiClient.Builder real;
        /**
         * Callbacks seen so far, handed to DeviceClient at build time. The real builder still
         * receives them too.
         */
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();
        private boolean location;

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks cb) {
            callbacks.add(cb);
            // Forwarding to the original method means a real client built later (one without the
            // location API) still gets the callback, and the returned builder keeps chaining
            // working.
            return reflector(BuilderReflector.class, real).addConnectionCallbacks(cb);
        }

        @Implementation
        protected GoogleApiClient.Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            // OR-assign: once the location API is seen, adding other APIs afterwards does not
            // clear the flag.
            location |= api == LocationServices.API;
            return reflector(BuilderReflector.class, real).addApi(api);
        }

        @Implementation
        protected GoogleApiClient build() {
            // Any builder that added the location API gets a DeviceClient, even if it added other
            // APIs too. Those other APIs are not served by the DeviceClient.
            return location ? new DeviceClient(callbacks) : reflector(BuilderReflector.class, real).build();
        }
    }

    @ForType(GoogleApiClient.Builder.class)
    interface BuilderReflector {
        @Direct
        GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks cb);

        @Direct
        GoogleApiClient.Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api);

        @Direct
        GoogleApiClient build();
    }

    /** a client of the device's location services: connecting succeeds (reported on the main thread) */
    static final class DeviceClient extends GoogleApiClient {
        /**
         * This is the client's own copy of the builder's list, so registrations made here do not
         * touch the builder.
         */
        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        DeviceClient(List<ConnectionCallbacks> callbacks) {
            this.callbacks = new ArrayList<>(callbacks);
        }

        @Override
        public void connect() {
            // Posting makes onConnected arrive after connect returns, and isConnected stays false
            // until the main looper runs this task. Each call posts again, so two connects report
            // twice.
            new Handler(Looper.getMainLooper()).post(() -> {
                connected = true;
                // Iterating a copy lets a callback unregister itself, or register others, inside
                // onConnected without a ConcurrentModificationException.
                for (ConnectionCallbacks cb : new ArrayList<>(callbacks))
                    cb.onConnected(null);
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            // Always false, even between connect and the run of its posted task.
            return false;
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }

        @Override
        public ConnectionResult blockingConnect() {
            // Connects synchronously and, unlike connect, tells no callbacks.
            connected = true;
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect(long time, @NonNull TimeUnit unit) {
            return blockingConnect();
        }

        @Override
        public boolean hasConnectedApi(@NonNull Api<?> api) {
            // True only for the location API, and only once connected.
            return connected && api == LocationServices.API;
        }

        @Override
        public ConnectionResult getConnectionResult(@NonNull Api<?> api) {
            // Success for any API, whether connected or not.
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public void stopAutoManage(@NonNull androidx.fragment.app.FragmentActivity activity) {
        }

        @Override
        public void registerConnectionCallbacks(@NonNull ConnectionCallbacks cb) {
            callbacks.add(cb);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(@NonNull ConnectionCallbacks cb) {
            return callbacks.contains(cb);
        }

        @Override
        public void unregisterConnectionCallbacks(@NonNull ConnectionCallbacks cb) {
            callbacks.remove(cb);
        }

        /**
         * Failure listeners are not kept, since connecting always succeeds here, so
         * isConnectionFailedListenerRegistered always answers false.
         */
        @Override
        public void registerConnectionFailedListener(@NonNull OnConnectionFailedListener l) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(@NonNull OnConnectionFailedListener l) {
            return false;
        }

        @Override
        public void unregisterConnectionFailedListener(@NonNull OnConnectionFailedListener l) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }

    @Implements(className = "com.google.android.gms.internal.location.zzq", isInAndroidSdk = false)
    public static class ShadowFusedLocationApi {
        /**
         * Static: every client and every shadow instance share one handler and one
         * listener-to-task map. Updates therefore keep running until removed, whichever client
         * asked for them.
         */
        private static final Handler main = new Handler(Looper.getMainLooper());
        private static final Map<LocationListener, Runnable> updates = new HashMap<>();

        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            return deviceLocation();
        }

        /** passes the device's location on at the request's interval, as the provider does */
        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
            // Replaces any earlier request for the same listener, so each listener has at most one
            // repeating task. The map matches listeners by equals and hashCode.
            removeLocationUpdates(client, listener);
            Runnable update = new Runnable() {
                @Override
                public void run() {
                    Location l = deviceLocation();
                    // With no known location this round sends nothing but still reschedules, so
                    // deliveries start once a location is set.
                    if (l != null)
                        listener.onLocationChanged(l);
                    // The interval is in milliseconds. For example, interval 5000 requested at t=0
                    // delivers at 5 s, 10 s and 15 s, and so on until removeLocationUpdates.
                    main.postDelayed(this, request.getInterval());
                }
            };
            updates.put(listener, update);
            // The first delivery comes after one interval, not at once; getLastLocation gives the
            // immediate value.
            main.postDelayed(update, request.getInterval());
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Implementation
        protected PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            Runnable update = updates.remove(listener);
            // An unknown listener removes nothing and still gets success.
            if (update != null)
                main.removeCallbacks(update);
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }
    }

    @Implements(className = "com.google.android.gms.internal.location.zzbk", isInAndroidSdk = false)
    public static class ShadowSettingsApi {
        @Implementation
        protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
            // Success for every request whatever it asks for, so callers carry on as if location
            // were switched on.
            return PendingResults.immediatePendingResult(new LocationSettingsResult(Status.RESULT_SUCCESS));
        }
    }
}
