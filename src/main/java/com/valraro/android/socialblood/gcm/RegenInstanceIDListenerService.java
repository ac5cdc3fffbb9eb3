package com.valraro.android.socialblood.gcm;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.b_2;

public class RegenInstanceIDListenerService extends b_2 {

    private static final String TAG = RegenInstanceIDListenerService.class.getSimpleName();

    /**
     * Called when the InstanceID token is refreshed; starts the token registration again.
     */
    @Override
    public void b() {
        Log.e(TAG, "onTokenRefresh");
        // A refresh reruns GcmIntentService, which fetches the new token and sends it to the
        // server.
        Intent intent = new Intent(this, GcmIntentService.class);
        startService(intent);
    }
}
