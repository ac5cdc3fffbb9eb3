/*
 * Tests the edit-profile screen against the stub server. The first test updates the profile and
 * then the password, and checks both on the server. The second checks the error each password
 * field gets from local validation. The third recreates the screen while an update call is pending
 * and a picker is open. Every test starts from a user that was registered and signed in through
 * ServerTestCase.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.UpdateUserInfoActivity;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class UpdateUserInfoTest extends ServerTestCase {

    @Test
    public void updatesTheProfileThenThePassword() throws Exception {
        long id = register("lan@regen.vn", "0912345678", 3, 21.0288, 105.8522);
        signIn(id);
        UpdateUserInfoActivity activity = Robolectric.setupActivity(UpdateUserInfoActivity.class);
        // The blood type 3 passed to register shows as "A+".
        assertEquals("A+", text(activity, R.id.uui_tv_blood_type));
        type(activity, R.id.uui_et_user_name, "Trần Thị Lan");
        type(activity, R.id.uui_et_phone, "0911111111");
        type(activity, R.id.uui_et_indentify, "012345678");
        click(activity, R.id.uui_btn_update_info);
        // Toast counts cover every toast shown in the test, so 1 here marks the update's reply and
        // 2 below marks the password reply.
        waitFor(() -> ShadowToast.shownToastCount() == 1);

        // Reads the server's copy back to prove the change was stored. The name field lands in
        // LastName, while the email, which was not edited, must stay as registered.
        User saved = serverCopy(id);
        assertEquals("Trần Thị Lan", saved.LastName);
        assertEquals("0911111111", saved.Mobile);
        assertEquals("012345678", saved.IdentifyCard);
        assertEquals("lan@regen.vn", saved.Email);

        type(activity, R.id.uui_et_new_password, "newpass1");
        type(activity, R.id.uui_et_pass_again, "newpass1");
        click(activity, R.id.uui_btn_change_pass);
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Logging in synchronously with the new password proves the change reached the server.
        assertTrue(RegenApi.getInstance().getApiService().login("lan@regen.vn", "newpass1").execute().body().Success);
    }

    @Test
    public void eachPasswordFieldTellsItsOwnFault() throws Exception {
        signIn(register("lan@regen.vn", "0912345678", 3, 21.0288, 105.8522));
        UpdateUserInfoActivity activity = Robolectric.setupActivity(UpdateUserInfoActivity.class);
        EditText password = activity.findViewById(R.id.uui_et_new_password);
        EditText confirm = activity.findViewById(R.id.uui_et_pass_again);

        type(activity, R.id.uui_et_new_password, "abc");
        type(activity, R.id.uui_et_pass_again, "abc");
        // A three-letter password is rejected on the password field alone, and the confirm field
        // gets no error.
        click(activity, R.id.uui_btn_change_pass);
        assertEquals(activity.getString(R.string.error_invalid_password), password.getError());
        assertNull(confirm.getError());

        type(activity, R.id.uui_et_new_password, "abcdef");
        type(activity, R.id.uui_et_pass_again, "abcdeg");
        click(activity, R.id.uui_btn_change_pass);
        // With six letters the password error is gone, so each press clears the earlier error; the
        // mismatch ("abcdef" against "abcdeg") is reported on the confirm field only.
        assertNull(password.getError());
        assertEquals(activity.getString(R.string.error_invalid_password_confirm), confirm.getError());
    }

    @Test
    public void anOpenPickerAndAnUpdateUnderWayAreDroppedWhenRecreated() throws Exception {
        signIn(register("lan@regen.vn", "0912345678", 3, 21.0288, 105.8522));
        ActivityController<UpdateUserInfoActivity> controller = Robolectric.buildActivity(UpdateUserInfoActivity.class).setup();
        synchronized (server) { // the server answers the update only once the screen is recreated
            // The update call leaves while the server is locked, and the gender picker is then
            // opened, so both a pending call and a dialog tagged "gender" exist when the screen is
            // recreated.
            click(controller.get(), R.id.uui_btn_update_info);
            click(controller.get(), R.id.uui_tv_gender);
            controller.recreate();
        }
        // After recreate, get() answers the new instance, which is the one checked from here on.
        UpdateUserInfoActivity activity = controller.get();
        // Waits until the picker is gone from the new instance and the pending call has been
        // logged as failed, the way a cancelled call is.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("gender") == null && callFailed());
        click(activity, R.id.uui_tv_gender);
        pick(activity, "gender", 1);
        // Row 1 of the gender picker gives "Nữ", so picking still works on the recreated screen.
        assertEquals("Nữ", text(activity, R.id.uui_tv_gender));
    }
}
