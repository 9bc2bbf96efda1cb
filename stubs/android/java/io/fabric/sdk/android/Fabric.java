// Stand-in for Fabric: Fabric.with starts the given kits once per process; later calls keep the first set.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static Fabric singleton;

    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            singleton = new Fabric(kits);
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            for (Kit kit : singleton.kits) {
                kit.onStart(appContext);
            }
        }
        return singleton;
    }
}
