package com.valraro.android.socialblood.gcm;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class RegenInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = RegenInstanceIDListenerService.class.getSimpleName();

    /**
     * Called when the InstanceID token is refreshed; starts the token registration again.
     */
    @Override
    public void onTokenRefresh() {
        Log.e(TAG, "onTokenRefresh");
        // A refresh reruns GcmIntentService, which fetches the new token and sends it to the
        // server.
        Intent intent = new Intent(this, GcmIntentService.class);
        startService(intent);
    }
}
