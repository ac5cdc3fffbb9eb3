// Stand-in for Account Kit (a sign-in service, not rebuilt here): initialising it only records
// that it was done; its login screen is ui.AccountKitActivity.
package com.facebook.accountkit;

import android.content.Context;

public final class AccountKit {
    private static boolean initialized;

    public static synchronized void initialize(Context context) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
