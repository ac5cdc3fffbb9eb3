// Stand-in for the Facebook SDK (a sign-in and analytics service that is not rebuilt here):
// initialising it only records that it was done.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
