package com.valraro.android.socialblood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valraro.android.socialblood.api.google.GoogleGeocodingApi;
import com.valraro.android.socialblood.api.google.model.GeocodeResponse;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.api.regen.RegenService;
import com.valraro.android.socialblood.model.RegenResponse;
import com.valraro.android.socialblood.model.User;

import org.junit.Test;

public class StubServerTest extends ServerTestCase {

    @Test
    public void signUpThenLogInOverHttp() throws Exception {
        RegenService service = RegenApi.getInstance().getApiService();
        // The calls and arguments of RegisterFragment, in its order.
        assertTrue(service.CheckEmail("lan@regen.vn").execute().body().Data);
        assertTrue(service.CheckPhone("0912345678").execute().body().Data);
        long id = service.registerId("lan@regen.vn", "secret1", "0912345678", "", "", true,
                "Hồ Hoàn Kiếm", 105.8522, 21.0288, "", 3, "").execute().body().Data;
        assertFalse(service.CheckEmail("lan@regen.vn").execute().body().Data);

        RegenResponse<User> byPhone = service.login("0912345678", "secret1").execute().body();
        assertEquals(id, byPhone.Data.UserID);
        assertEquals(Integer.valueOf(3), byPhone.Data.BloodTypeID);
        assertEquals(null, byPhone.Data.Password);
        assertEquals(id, service.login("lan@regen.vn", "secret1").execute().body().Data.UserID);
        assertFalse(service.login("lan@regen.vn", "wrong12").execute().body().Success);
    }

    @Test
    public void geocodesFromThePlaceList() throws Exception {
        GeocodeResponse found = GoogleGeocodingApi.getInstance().geocode("chợ+bến+thành").execute().body();
        assertEquals("OK", found.status);
        assertEquals(1, found.results.size());
        assertEquals(10.7725, found.results.get(0).geometry.location.lat, 1e-6);

        GeocodeResponse nearest = GoogleGeocodingApi.getInstance().reverseGeocode(16.47, 107.59).execute().body();
        assertTrue(nearest.results.get(0).formatted_address.startsWith("Chợ Đông Ba"));

        assertEquals("ZERO_RESULTS", GoogleGeocodingApi.getInstance().geocode("Paris").execute().body().status);
    }
}
