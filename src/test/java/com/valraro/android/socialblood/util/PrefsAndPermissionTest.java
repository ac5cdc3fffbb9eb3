/*
 * Tests PrefsManager's argument checks and its user storage, and how PermissionHelper asks for the
 * location permissions and runs a granted action once. The permission test drives the helper by
 * calling onRequestPermissionsResult by hand with the request codes that Robolectric recorded.
 */
package com.valraro.android.socialblood.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.valraro.android.socialblood.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PrefsAndPermissionTest {

    private final PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());

    /**
     * Passes only on IllegalArgumentException. Any other exception propagates and fails the test,
     * and a call that does not throw fails with "accepted".
     */
    private static void assertRejected(Runnable call) {
        try {
            call.run();
            fail("accepted");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void prefsRejectNullsEmptyKeysAndOtherClasses() {
        assertRejected(() -> prefs.putObject("key", null));
        assertRejected(() -> prefs.putObject("", "value"));
        prefs.putObject("key", "value");
        // A key holding a String is rejected when read as a User.
        assertRejected(() -> prefs.getObject("key", User.class));
        // Fresh preferences report no donate status.
        assertFalse(prefs.isDonateStatus());
    }

    @Test
    public void userIsSavedReadAndClearedUnderOneKey() {
        User user = new User();
        user.UserID = 7;
        prefs.saveUser(user);
        // The user written by saveUser comes back with the same UserID, and after clearUser
        // getUser gives null.
        assertEquals(7, prefs.getUser().UserID);
        prefs.clearUser();
        assertNull(prefs.getUser());
    }

    @Test
    public void locationIsAskedFineThenCoarseAndAGrantRunsOnce() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PermissionHelper helper = new PermissionHelper(activity);
        // A one-element array serves as a counter that the lambda can change.
        int[] granted = {0};
        helper.requestLocationPermission(() -> granted[0]++);
        ShadowActivity.PermissionsRequest fine = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4000, fine.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, fine.requestedPermissions);

        int[] yes = {PackageManager.PERMISSION_GRANTED};
        // Granting fine location (code 4000) leads to a request for coarse location under 4001.
        helper.onRequestPermissionsResult(4000, fine.requestedPermissions, yes);
        ShadowActivity.PermissionsRequest coarse = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4001, coarse.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, coarse.requestedPermissions);
        helper.onRequestPermissionsResult(4001, coarse.requestedPermissions, yes);
        helper.onRequestPermissionsResult(4001, coarse.requestedPermissions, yes);
        // The coarse grant is delivered twice, yet the action runs only once.
        assertEquals(1, granted[0]);

        // A camera request follows, and its result is fed under 4002, the next code after 4001.
        helper.requestPermission(Manifest.permission.CAMERA, 0, 0, () -> granted[0]++);
        helper.onRequestPermissionsResult(4002, null, new int[]{PackageManager.PERMISSION_DENIED});
        helper.onRequestPermissionsResult(4002, null, yes);
        // A denial ends the request, so the grant that follows runs nothing and the count stays at
        // 1.
        assertEquals(1, granted[0]);
    }
}
