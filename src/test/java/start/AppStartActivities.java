package start;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The host's part for Context.startActivities from a non-activity context (e.g. a TaskStackBuilder on the
 * application context): Robolectric records only the activity path, so the intents would be lost; here they are
 * recorded like every other started activity, for Host to follow.
 */
@Implements(Instrumentation.class)
public class AppStartActivities extends ShadowInstrumentation {

    @Implementation
    protected int execStartActivitiesAsUser(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent[] intents, Bundle options, int userId) {
        execStartActivities(who, contextThread, token, target, intents, options);
        return 0;
    }
}
