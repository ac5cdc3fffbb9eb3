/*
 * Checks the call-for-blood screen. From the main menu, the signed-in user picks a blood type and
 * sends. Every donor of that type around the sender then gets a feed entry, but only donors with a
 * device token also get a push. Feeds are read straight from the server through the API service
 * once the success toast appears. The second test opens the screen with a given location and
 * recreates it before sending, so that location must survive recreation.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.MainActivity;
import com.valraro.android.socialblood.activity.PushNotificationActivity;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.api.regen.RegenService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

public class PushNotificationTest extends ServerTestCase {

    @Test
    public void callForBloodReachesEachMatchingDonorAround() throws Exception {
        signIn(register("me@regen.vn", "0900000000", 1, 21.0288, 105.8522));
        long a = register("a@regen.vn", "0900000001", 3, 21.0300, 105.8530);
        long b = register("b@regen.vn", "0900000002", 3, 21.0260, 105.8500);
        long other = register("b-type@regen.vn", "0900000004", 5, 21.0290, 105.8523);
        RegenService service = RegenApi.getInstance().getApiService();
        // Only donor a gets a device token, so exactly one push is expected even though two donors
        // match.
        service.pushDeviceTokenOsType(a, "token-a", "ANDROID").execute();
        RegisterTest.deviceAt(21.0288, 105.8522);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Shadows.shadowOf(main).clickMenuItem(R.string.push_notification);
        Intent call = waitForStart(PushNotificationActivity.class);
        PushNotificationActivity push = Robolectric.buildActivity(PushNotificationActivity.class, call).setup().get();
        click(push, R.id.push_notification_tv_blood_type);
        // Index 3 picks the type that a and b registered with, shown as A+ in the push text.
        pick(push, "Blood Type", 3);
        click(push, R.id.push_notification_btn_send_message);
        waitFor(() -> push.getString(R.string.push_notification_success).equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, service.getNewsFeed(a).execute().body().Data.size());
        assertEquals(1, service.getNewsFeed(b).execute().body().Data.size());
        // The type-5 donor is nearby but of another type, so its feed stays empty.
        assertEquals(0, service.getNewsFeed(other).execute().body().Data.size());
        assertEquals(1, server.pushes().size());
        // The push text is the recipient token and a colon, then the sender's email and the
        // requested type.
        assertTrue(server.pushes().get(0).startsWith("token-a: me@regen.vn cần máu nhóm A+"));
    }

    @Test
    public void sendsAroundTheGivenPlaceAfterRecreation() throws Exception {
        signIn(register("me@regen.vn", "0900000000", 1, 21.0288, 105.8522));
        long a = register("a@regen.vn", "0900000001", 3, 21.0300, 105.8530);
        Location here = new Location("gps");
        here.setLatitude(21.0288);
        here.setLongitude(105.8522);
        PushNotificationActivity push = Robolectric.buildActivity(PushNotificationActivity.class,
                new Intent().putExtra(PushNotificationActivity.EXTRA_LOCATION, here)).setup().recreate().get();
        click(push, R.id.push_notification_btn_send_message);
        waitFor(() -> push.getString(R.string.push_notification_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, RegenApi.getInstance().getApiService().getNewsFeed(a).execute().body().Data.size());
    }
}
