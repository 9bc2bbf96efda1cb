// Stand-in for the Paytm SDK's PaytmAssist: the assist manager that holds the context of a running Paytm
// assist session. The app starts no such session (no Paytm SDK flow exists here), so there is no context.
package com.paytm.pgsdk.easypay.manager;

import android.content.Context;

public class PaytmAssist {

    // set only while a Paytm assist session runs; none is started here
    private static Context context;

    public static Context getContext() {
        return context;
    }
}
