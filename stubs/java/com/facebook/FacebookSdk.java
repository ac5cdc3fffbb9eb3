// Stand-in for the Facebook SDK (a sign-in and analytics service that is not rebuilt here):
// initialising it does nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
