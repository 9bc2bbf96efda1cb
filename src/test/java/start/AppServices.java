package start;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part for Context.startService and stopService: as on a device, the running services change at the
 * call and the service itself is created and started, or destroyed, by a message queued on the main thread
 * (Host.service). Robolectric only records the call.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class AppServices extends ShadowContextImpl {

    @Implementation
    protected ComponentName startService(Intent service) {
        ComponentName c = super.startService(service);
        Host.service(service, true);
        return c;
    }

    @Implementation
    protected boolean stopService(Intent name) {
        boolean stopped = super.stopService(name);
        Host.service(name, false);
        return stopped;
    }
}
