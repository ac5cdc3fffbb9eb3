/*
 * Fetches a GCM registration token on the IntentService worker thread and sends it to the backend
 * with the current user's ID. onHandleIntent calls registerToken. registerToken gets the token
 * from InstanceID using the sender ID resource and passes it to sendTokenToServer. It then stores
 * the returned boolean under the "sentTokenToServer" preference key. sendTokenToServer makes a
 * synchronous Retrofit call and, for a non-negative user ID, sends a local "sentTokenToServer"
 * broadcast with message, success and token extras.
 */
package com.valraro.android.socialblood.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.valraro.android.regen.R;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.app.RegenApplication;
import com.valraro.android.socialblood.model.RegenResponse;

import java.io.IOException;

import retrofit2.Response;

public class GcmIntentService extends IntentService {

    private static final String TAG = GcmIntentService.class.getSimpleName();

    public GcmIntentService() {
        // The name given to IntentService becomes the name of its worker thread, so it matches the
        // log tag.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        registerToken();
    }

    private void registerToken() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks on network I/O, which is acceptable here because onHandleIntent runs
            // off the main thread. The "GCM" scope asks for a token for GCM messaging.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            // Any exception from the token fetch or the send stores false. IOExceptions from the
            // API call are caught inside sendTokenToServer, which then answers false.
            // Remember locally whether the token has been handed to the server.
            sharedPreferences.edit().putBoolean("sentTokenToServer", sendTokenToServer(token)).apply();
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
    }

    private boolean sendTokenToServer(String token) {
        Long userId = RegenApplication.getInstance().getUser().UserID;
        // A negative user ID skips both the server call and the broadcast, so listeners hear
        // nothing and registerToken stores false.
        if (userId >= 0) {
            Boolean success;
            String message;
            try {
                // execute() runs the call synchronously on this worker thread, so the response or
                // the IOException is known before the broadcast below.
                Response<RegenResponse<String>> response = RegenApi.getInstance().getApiService().pushDeviceTokenOsType(userId, token, "ANDROID").execute();

                // Success needs both a parsed body and its Success flag. For example, an HTTP
                // error with no body falls to the else branch, and the HTTP reason phrase becomes
                // the message.
                if(response.body() != null && response.body().Success) {
                    success = true;
                    message = response.body().Data;
                }
                else {
                    success = false;
                    message = response.message();
                }
            } catch (IOException e) {
                message = e.getMessage();
                success = false;
            }
            // Broadcast the result of sending the token locally.
            Intent registrationComplete = new Intent("sentTokenToServer");
            registrationComplete.putExtra("message", message);
            registrationComplete.putExtra("success", success);
            registrationComplete.putExtra("token", token);
            LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
            return success;
        }
        return false;
    }
}
