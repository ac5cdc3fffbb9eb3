/*
 * Checks sign-out from the main screen. It signs a registered donor in, picks the sign-out menu
 * item, and expects the user to be cleared, the main screen to finish, and the login screen to be
 * started on a cleared task.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.LoginActivity;
import com.valraro.android.socialblood.activity.MainActivity;
import com.valraro.android.socialblood.app.RegenApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignOutTest extends ServerTestCase {

    @Test
    public void signOutForgetsTheUserAndShowsTheLoginScreen() throws Exception {
        signIn(register("lan@regen.vn", "0912345678", 3, 21.0288, 105.8522));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.string.sign_out);

        assertNull(RegenApplication.getInstance().getUser());
        assertTrue(main.isFinishing());
        Intent login = waitForStart(LoginActivity.class);
        // Tests only the FLAG_ACTIVITY_CLEAR_TASK bit, so for example NEW_TASK plus CLEAR_TASK
        // passes; the other flags are free.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The login screen built from that intent must stay open now that no user is set.
        assertFalse(Robolectric.buildActivity(LoginActivity.class, login).setup().get().isFinishing());
    }
}
