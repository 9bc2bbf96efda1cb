// Stand-in for Fabric's Kit: a library started once by Fabric.with.
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

    /** Called by Fabric.with with the application context. */
    protected abstract void onStart(Context context);
}
