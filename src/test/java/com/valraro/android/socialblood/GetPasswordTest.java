/*
 * Checks the forgotten-password flow. After an account is registered, entering its email twice and
 * pressing send must show the success toast. The test server must then mail the password to that
 * address; the expected text contains secret1, the password the register helper gives every
 * account.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.GetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GetPasswordTest extends ServerTestCase {

    @Test
    public void sendsThePasswordToTheEmail() throws Exception {
        register("lan@regen.vn", "0912345678", 3, 21.0288, 105.8522);
        GetPasswordActivity activity = Robolectric.setupActivity(GetPasswordActivity.class);
        type(activity, R.id.get_password_et_email, "lan@regen.vn");
        type(activity, R.id.get_password_et_email_again, "lan@regen.vn");
        click(activity, R.id.get_password_btn_send_password);

        // The toast comes only after the asynchronous call returns, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> activity.getString(R.string.send_email_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("lan@regen.vn: Mật khẩu Regen của bạn là secret1", server.sentMails().get(0));
    }
}
