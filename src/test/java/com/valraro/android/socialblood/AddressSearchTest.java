/*
 * Checks the address search screen. Typing a query fills a result list from the test server,
 * tapping a row copies its full address into the search box, and accepting finishes with RESULT_OK
 * and the place as a Location extra. The first test carries that result back into the sign-up form
 * by hand. The second makes sure that a screen recreated before any search still returns the pick.
 * The third stops the server and destroys the screen mid-search, to show that the late failure is
 * only logged.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.support.v7.widget.RecyclerView;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.GetAddressActivity;
import com.valraro.android.socialblood.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class AddressSearchTest extends ServerTestCase {

    @Test
    public void pickedAddressGoesBackToTheSignUpForm() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        click(register, R.id.reg_tv_address);
        Intent search = waitForStart(GetAddressActivity.class);

        GetAddressActivity address = Robolectric.buildActivity(GetAddressActivity.class, search).setup().get();
        type(address, R.id.get_address_et_search, "bệnh viện");
        RecyclerView results = address.findViewById(R.id.get_address_address_results);
        // The query is expected to match six places, and waiting on the count avoids racing the
        // asynchronous search.
        waitFor(() -> results.getAdapter().getItemCount() == 6);
        // Row 1, the second result, is the place whose address and latitude are asserted below.
        tapRow(results, 1);
        assertEquals("Bệnh viện Việt Đức, 40 Tràng Thi, Hoàn Kiếm, Hà Nội, Việt Nam",
                text(address, R.id.get_address_et_search));
        click(address, R.id.get_address_ibtn_accept);

        assertTrue(address.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        Intent picked = shadowOf(address).getResultIntent();
        Location position = picked.getParcelableExtra(GetAddressActivity.RESULT_POSITION);
        assertEquals(21.0284, position.getLatitude(), 1e-9);
        // The sign-up form does not receive the result on its own, so the intent the search
        // produced is delivered to it together with the original request intent.
        shadowOf(register).receiveResult(search, Activity.RESULT_OK, picked);
        assertEquals("Bệnh viện Việt Đức, 40 Tràng Thi, Hoàn Kiếm, Hà Nội, Việt Nam",
                text(register, R.id.reg_tv_address));
    }

    @Test
    public void aRecreatedSearchReturnsTheAddressPicked() throws Exception {
        // Recreating before any input checks that the search state, rebuilt after a configuration
        // change, still handles typing and the pick.
        GetAddressActivity address = Robolectric.buildActivity(GetAddressActivity.class).setup().recreate().get();
        type(address, R.id.get_address_et_search, "bệnh viện");
        RecyclerView results = address.findViewById(R.id.get_address_address_results);
        waitFor(() -> results.getAdapter().getItemCount() == 6);
        tapRow(results, 1);
        click(address, R.id.get_address_ibtn_accept);
        Location position = shadowOf(address).getResultIntent().getParcelableExtra(GetAddressActivity.RESULT_POSITION);
        assertEquals(21.0284, position.getLatitude(), 1e-9);
    }

    @Test
    public void aSearchThatFailsAfterLeavingIsOnlyLogged() throws Exception {
        ActivityController<GetAddressActivity> address = Robolectric.buildActivity(GetAddressActivity.class).setup();
        // With the server down, the search started by typing can only fail.
        server.stop();
        type(address.get(), R.id.get_address_et_search, "bệnh viện");
        // The screen is paused, stopped and destroyed while the request is still out, so the
        // failure arrives after the screen is gone; to pass, the test needs only a log entry under
        // that tag.
        address.pause().stop().destroy();
        waitFor(() -> !ShadowLog.getLogsForTag("GetAddressFragment").isEmpty());
    }
}
