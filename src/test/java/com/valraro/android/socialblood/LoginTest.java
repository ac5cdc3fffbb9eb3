/*
 * Covers three ways into the main screen. A mobile number plus the password the register helper
 * sets logs the user in, stores the account in the user repository and starts GcmIntentService. A
 * user saved by an earlier sign-in skips the login screen even when the in-memory user is null.
 * Email and phone sign-in through Account Kit fill its verification form and hand the result back
 * to the login screen, ending with the same account stored.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.LoginActivity;
import com.valraro.android.socialblood.activity.MainActivity;
import com.valraro.android.socialblood.app.RegenApplication;
import com.valraro.android.socialblood.gcm.GcmIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends ServerTestCase {

    @Test
    public void logsInWithUsernameAndPassword() throws Exception {
        long id = register("lan@regen.vn", "0912345678", 3, 21.0288, 105.8522);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The username field accepts the mobile number the account was registered with.
        type(login, R.id.login_et_username, "0912345678");
        type(login, R.id.login_et_password, "secret1");
        click(login, R.id.login_btn_login);

        waitForStart(MainActivity.class);
        // Login must finish itself, so pressing Back on the main screen does not return to it.
        assertTrue(login.isFinishing());
        assertEquals(id, RegenApplication.getInstance().getUserRepository().getUser().UserID);
        assertEquals(GcmIntentService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void savedUserSkipsTheLoginScreen() throws Exception {
        signIn(register("lan@regen.vn", "0912345678", 3, 21.0288, 105.8522));
        // Only the in-memory user is cleared, while the repository still holds the account; that
        // saved copy is what makes the login screen forward straight to the main screen.
        RegenApplication.getInstance().setUser(null);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logsInByEmailAndByPhoneThroughAccountKit() throws Exception {
        long id = register("lan@regen.vn", "0912345678", 3, 21.0288, 105.8522);
        int[] buttons = {R.id.btn_login_by_email, R.id.btn_login_by_phone};
        String[] accounts = {"lan@regen.vn", "0912345678"};
        for (int i = 0; i < buttons.length; i++) {
            // Both the saved and the in-memory user are cleared each round; otherwise later rounds
            // would skip the login screen, as the test above shows.
            RegenApplication.getInstance().getUserRepository().clearUser();
            RegenApplication.getInstance().setUser(null);
            LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
            click(login, buttons[i]);
            Intent accountKit = waitForStart(AccountKitActivity.class);

            Activity verify = Robolectric.buildActivity(AccountKitActivity.class, accountKit).setup().get();
            // The verification form is the first child of the content view, with the account field
            // first and the submit control second.
            ViewGroup form = (ViewGroup) ((ViewGroup) verify.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(0)).setText(accounts[i]);
            form.getChildAt(1).performClick();
            // The result is delivered to the login screen by hand, using the intent that started
            // verification.
            shadowOf(login).receiveResult(accountKit, shadowOf(verify).getResultCode(),
                    shadowOf(verify).getResultIntent());

            waitForStart(MainActivity.class);
            assertEquals(id, RegenApplication.getInstance().getUserRepository().getUser().UserID);
        }
    }
}
