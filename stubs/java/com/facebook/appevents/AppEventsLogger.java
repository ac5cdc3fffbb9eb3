// Stand-in for the Facebook SDK's app events (analytics, not rebuilt here): sends nothing.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        // Only logs the package name, whereas the real call records an app activation event.
        Log.i("AppEventsLogger", "app activated: " + application.getPackageName());
    }
}
