/*
 * Runs without the test server. It checks that the app's start path lands on the login screen with
 * all its inputs and buttons present, and that crash reporting is switched on. StartApp.launch
 * supplies the first activity. ACRA must already be initialised by the time a test runs, and it
 * must ask the user through a dialog that uses the app's own text.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.LoginActivity;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Activity activity = StartApp.launch();
        assertEquals(LoginActivity.class, activity.getClass());
        // Every login control must exist in the inflated layout; a missing id would make
        // findViewById return null and fail the check.
        for (int id : new int[]{R.id.login_et_username, R.id.login_et_password, R.id.login_btn_login,
                R.id.login_tv_sign_up, R.id.login_tv_forget_password, R.id.btn_login_by_email,
                R.id.btn_login_by_phone}) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void crashesAreReportedThroughTheAskingDialog() {
        assertTrue(ACRA.isInitialised());
        assertEquals(ReportingInteractionMode.DIALOG, ACRA.getConfig().reportingInteractionMode());
        assertEquals(R.string.crash_dialog_text, ACRA.getConfig().resDialogText());
    }
}
