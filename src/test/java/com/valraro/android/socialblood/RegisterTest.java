/*
 * Tests the sign-up form. deviceAt grants both location permissions and gives the location manager
 * a fresh fix, which the form turns into its address. fillForm enters valid values for every field
 * and picks blood type index 4, shown as A-. The tests check four cases: a complete form creates
 * the account at the geocoded place and opens the extra-info screen; an empty email stops sign-up
 * with focus on that field; with no address and no fix, a toast asks for one; and recreating the
 * screen mid-request drops the request and fills in the address again.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.activity.AddUserInfoActivity;
import com.valraro.android.socialblood.activity.RegisterActivity;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegisterTest extends ServerTestCase {

    /** Grants the location permissions and gives the device a last known location. */
    static void deviceAt(double lat, double lng) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The fix is stamped with the current time rather than keeping Location's default time of
        // zero.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /** Fills in every field and picks the blood type A-. */
    private static void fillForm(RegisterActivity register) {
        type(register, R.id.reg_et_email, "minh@regen.vn");
        type(register, R.id.reg_et_password, "secret1");
        type(register, R.id.reg_et_pass_again, "secret1");
        type(register, R.id.reg_et_phone, "0987654321");
        click(register, R.id.reg_tv_blood_type);
        pick(register, "blood type", 4);
    }

    @Test
    public void signsUpAtTheDevicesLocation() throws Exception {
        deviceAt(21.0011, 105.8405);
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // The fix is reverse-geocoded into the address, and its place becomes the location.
        waitFor(() -> text(register, R.id.reg_tv_address).startsWith("Bệnh viện Bạch Mai"));

        fillForm(register);
        assertEquals("A-", text(register, R.id.reg_tv_blood_type));
        click(register, R.id.reg_btn_sign_up);

        waitForStart(AddUserInfoActivity.class);
        User created = RegenApi.getInstance().getApiService().login("minh@regen.vn", "secret1")
                .execute().body().Data;
        assertEquals(Integer.valueOf(4), created.BloodTypeID);
        // The stored latitude 21.0012 comes from the geocoded place, not from the fix at 21.0011.
        assertEquals(21.0012, created.latitudeY, 1e-9);
        assertEquals("0987654321", created.Mobile);
    }

    @Test
    public void emptyEmailShowsItsErrorAndSendsNothing() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.reg_et_password, "secret1");
        type(register, R.id.reg_et_pass_again, "secret1");
        type(register, R.id.reg_et_phone, "0987654321");
        click(register, R.id.reg_btn_sign_up);

        EditText email = register.findViewById(R.id.reg_et_email);
        assertEquals(register.getString(R.string.error_field_required), email.getError());
        assertTrue(email.hasFocus());
        // CheckPhone must still answer true for the number, which the test takes to mean no
        // account was created with it.
        assertTrue(RegenApi.getInstance().getApiService().CheckPhone("0987654321").execute().body().Data);
    }

    @Test
    public void noAddressAndNoFixAsksForAnAddress() throws Exception {
        // There is no deviceAt here, so the device has no fix and the address stays empty.
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        fillForm(register);
        click(register, R.id.reg_btn_sign_up);
        assertEquals(register.getString(R.string.error_address_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recreationDropsTheSignUpUnderWayAndRefillsTheAddress() throws Exception {
        deviceAt(21.0011, 105.8405);
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = controller.get();
        // The form is filled only after the address appears, so the sign-up request has an address
        // to send.
        waitFor(() -> !text(register, R.id.reg_tv_address).isEmpty());
        fillForm(register);
        synchronized (server) { // the server answers the check only once the screen is recreated
            click(register, R.id.reg_btn_sign_up);
            controller.recreate();
        }
        // To pass, the old request must be reported as failed and the recreated screen must fill
        // in its address again.
        waitFor(() -> callFailed() && !text(controller.get(), R.id.reg_tv_address).isEmpty());
    }
}
