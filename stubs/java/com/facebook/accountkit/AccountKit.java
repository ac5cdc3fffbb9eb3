// Stand-in for Account Kit (a sign-in service, not rebuilt here): initialising it does nothing;
// its login screen is ui.AccountKitActivity.
package com.facebook.accountkit;

import android.content.Context;

public final class AccountKit {

    public static void initialize(Context context) {
    }
}
