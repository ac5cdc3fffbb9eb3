/*
 * Tests the main screen against accounts seeded around a fixed device location. Five accounts are
 * registered: the signed-in one, two type-3 donors near the device, a type-3 donor farther north
 * and a type-5 donor right beside the device. Choosing blood type 3 must list exactly the two near
 * matches. Tapping a row shows its mobile and type label and opens the profile screen for that
 * donor. The menu test checks that About us opens a screen whose first content view shows the
 * about text.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.AboutUsActivity;
import com.valraro.android.socialblood.activity.MainActivity;
import com.valraro.android.socialblood.activity.UserInfoActivity;
import com.valraro.android.socialblood.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class MainScreenTest extends ServerTestCase {

    @Test
    public void listsTheDonorsOfThePickedTypeAroundTheDevice() throws Exception {
        signIn(register("me@regen.vn", "0900000000", 1, 21.0288, 105.8522));
        register("a@regen.vn", "0900000001", 3, 21.0300, 105.8530);
        register("b@regen.vn", "0900000002", 3, 21.0260, 105.8500);
        register("far@regen.vn", "0900000003", 3, 21.0500, 105.8500);
        register("b-type@regen.vn", "0900000004", 5, 21.0290, 105.8523);
        // The device is placed at the signed-in user's registered coordinates, so the two near
        // donors are around it.
        RegisterTest.deviceAt(21.0288, 105.8522);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.main_tv_blood_type);
        // Index 3 of the blood type list is the type the near donors registered with, labelled A+
        // in the rows.
        pick(main, "blood type", 3);
        RecyclerView donors = main.findViewById(R.id.main_rv_donors);
        waitFor(() -> donors.getAdapter().getItemCount() == 2);

        tapRow(donors, 1);
        // Row 1 holds the second near donor, which lies farther from the device than the first.
        assertEquals("0900000002 · A+", ((TextView) donors.getChildAt(1).findViewById(android.R.id.text1)).getText());
        Intent profile = waitForStart(UserInfoActivity.class);
        assertEquals("0900000002", ((User) profile.getSerializableExtra(UserInfoActivity.EXTRA_USER)).Mobile);
    }

    @Test
    public void menuOpensAboutUs() throws Exception {
        signIn(register("me@regen.vn", "0900000000", 1, 21.0288, 105.8522));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Shadows.shadowOf(main).clickMenuItem(R.string.about_us);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                waitForStart(AboutUsActivity.class)).setup().get();
        TextView text = (TextView) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.about_us_text), text.getText().toString());
    }
}
