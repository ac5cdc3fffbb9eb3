/*
 * Covers client-side input rules on two screens. The address search must not query until the text
 * reaches three characters, and it must not query again when a result is picked. settle waits a
 * fixed half second so that any request wrongly sent has time to change the list. The sign-up form
 * must flag every invalid field at once and move focus to the topmost one. Only when the text
 * fields pass does it complain by toast that the blood type is missing.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.GetAddressActivity;
import com.valraro.android.socialblood.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FormRulesTest extends ServerTestCase {

    /** Gives a reply that the app might wrongly have asked for the time to come back. */
    private static void settle() throws InterruptedException {
        // Half a second bounds the wait; a stray reply slower than this would land after the
        // assertion and go unnoticed.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void addressSearchNeedsThreeCharactersAndAPickDoesNotSearchAgain() throws Exception {
        GetAddressActivity activity = Robolectric.setupActivity(GetAddressActivity.class);
        RecyclerView results = activity.findViewById(R.id.get_address_address_results);
        // With two characters the search must stay silent, so after settling the list is still
        // empty.
        type(activity, R.id.get_address_et_search, "Hồ");
        settle();
        assertEquals(0, results.getAdapter().getItemCount());

        // The trailing space brings the text to three characters, the least that starts a search.
        type(activity, R.id.get_address_et_search, "Hồ ");
        waitFor(() -> results.getAdapter().getItemCount() == 4);
        tapRow(results, 0);
        settle();
        // A pick hides the list, and the count staying at 4 shows that no second search replaced
        // the results.
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(4, results.getAdapter().getItemCount());
    }

    @Test
    public void topmostInvalidFieldTakesFocusAndTheBloodTypeComesLast() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.reg_et_email, "lan@regen.vn");
        // The password is rejected, the confirmation does not match it and the phone is left
        // empty, while the email is valid, so three field errors are expected together.
        type(register, R.id.reg_et_password, "abc");
        type(register, R.id.reg_et_pass_again, "abd");
        click(register, R.id.reg_btn_sign_up);
        EditText password = register.findViewById(R.id.reg_et_password);
        // Email passed, so the password field is the topmost failing one and takes focus.
        assertTrue(password.hasFocus());
        assertEquals(register.getString(R.string.error_invalid_password), password.getError());
        assertEquals(register.getString(R.string.error_invalid_password_confirm),
                ((EditText) register.findViewById(R.id.reg_et_pass_again)).getError());
        assertEquals(register.getString(R.string.error_invalid_phone),
                ((EditText) register.findViewById(R.id.reg_et_phone)).getError());
        // There is no toast yet, because the blood-type check is reached only after every text
        // field passes.
        assertEquals(0, ShadowToast.shownToastCount());

        type(register, R.id.reg_et_password, "secret1");
        type(register, R.id.reg_et_pass_again, "secret1");
        type(register, R.id.reg_et_phone, "0912345678");
        click(register, R.id.reg_btn_sign_up);
        // With the text fields fixed and no blood type picked, the missing blood type is the one
        // remaining complaint.
        assertEquals(register.getString(R.string.error_blood_type_empty), ShadowToast.getTextOfLatestToast());
    }
}
