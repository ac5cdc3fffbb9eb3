/*
 * Exercises push messaging. It covers sending the device's registration token to the server,
 * sending it again when the token is refreshed, not marking a token as sent when the server
 * rejects it, and turning an incoming message into a notification plus a local broadcast.
 * listenFor records every local broadcast with a given action into broadcasts, so the tests wait
 * on its size rather than on timing. The token the app sent is compared with the one InstanceID
 * gives for the same sender id, and the test server's push log shows a later delivery to that
 * token.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.iid.InstanceID;
import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.NewsFeedActivity;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.gcm.GcmIntentService;
import com.valraro.android.socialblood.gcm.RegenGcmReceiver;
import com.valraro.android.socialblood.gcm.RegenInstanceIDListenerService;
import com.valraro.android.socialblood.model.User;
import com.valraro.android.socialblood.app.RegenApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class GcmTest extends ServerTestCase {

    /**
     * JUnit runs each test method on a new instance of the class, so this list starts empty in
     * every test.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    private void listenFor(String action) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(action));
    }

    @Test
    public void sendsTheDeviceTokenAndSendsItAgainOnRefresh() throws Exception {
        long me = register("me@regen.vn", "0900000000", 1, 21.0288, 105.8522);
        signIn(me);
        listenFor("sentTokenToServer");
        // An empty intent is enough: the service sends the signed-in user's token and announces
        // the outcome with a sentTokenToServer broadcast carrying success and token extras.
        Robolectric.buildIntentService(GcmIntentService.class, new Intent()).handleIntent();
        waitFor(() -> broadcasts.size() == 1);

        Application application = RuntimeEnvironment.getApplication();
        // Fetches the token for the app's sender id and the GCM scope; the broadcast must carry
        // this same value.
        String token = InstanceID.getInstance(application)
                .getToken(application.getString(R.string.gcm_defaultSenderId), "GCM", null);
        assertTrue(broadcasts.get(0).getBooleanExtra("success", false));
        assertEquals(token, broadcasts.get(0).getStringExtra("token"));
        long caller = register("a@regen.vn", "0900000001", 3, 21.0300, 105.8530);
        // Another account calls for blood at the signed-in user's coordinates, passed longitude
        // first; the server then logs a push whose text starts with the recipient token and a
        // colon.
        RegenApi.getInstance().getApiService().pushNotificationAll(caller, "0", 105.8522, 21.0288, 0, 500).execute();
        assertTrue(server.pushes().get(0).startsWith(token + ": "));

        // A token refresh must start GcmIntentService again so that the new token is sent; the
        // test checks only that the service was started.
        Robolectric.buildService(RegenInstanceIDListenerService.class).create().startCommand(0, 1);
        assertEquals(GcmIntentService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aTokenTheServerRefusesIsNotMarkedSent() {
        User stranger = new User();
        // Id 99 belongs to no registered account, so the server refuses the token.
        stranger.UserID = 99;
        RegenApplication.getInstance().setUser(stranger);
        Robolectric.buildIntentService(GcmIntentService.class, new Intent()).handleIntent();
        // The default here is true, so the test passes only if the service wrote false under the
        // key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("sentTokenToServer", true));
    }

    @Test
    public void pushShowsANotificationThatOpensTheFeed() throws Exception {
        long me = register("me@regen.vn", "0900000000", 1, 21.0288, 105.8522);
        signIn(me);
        listenFor("NEW_FEED");
        // The receiver is built as a service and given a sender and a message, as if the message
        // had just arrived.
        Robolectric.buildService(RegenGcmReceiver.class, new Intent().putExtra("from", "regen-sender")
                .putExtra("message", "Cần máu O+ gấp")).create().startCommand(0, 1);

        Application application = RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) application
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(application.getString(R.string.push_notification_title),
                shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cần máu O+ gấp", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The notification's intent must open the feed for the signed-in user; the default of -1
        // makes the check fail if the id extra is missing.
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NewsFeedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(me, open.getLongExtra(NewsFeedActivity.EXTRA_USER_ID, -1));
        // The same message also goes out locally as NEW_FEED, and the test waits for that
        // broadcast.
        waitFor(() -> broadcasts.size() == 1);
        assertEquals("Cần máu O+ gấp", broadcasts.get(0).getStringExtra("message"));
    }
}
