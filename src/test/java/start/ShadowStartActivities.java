package start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The OS's part Robolectric leaves out: activities started together from a context's startActivitiesAsUser (what
 * android.app.TaskStackBuilder calls, e.g. MainActivity's restart after a language change) are recorded like any
 * other start, so that the Host follows them. Used with @Config(shadows = ShadowStartActivities.class).
 */
@Implements(Instrumentation.class)
public class ShadowStartActivities extends ShadowInstrumentation {

    @Implementation
    protected int execStartActivitiesAsUser(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent[] intents, Bundle options, int userId) {
        execStartActivities(who, contextThread, token, target, intents, options);
        return ActivityManager.START_SUCCESS;
    }
}
