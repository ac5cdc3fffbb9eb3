package com.valraro.android.socialblood;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valraro.android.socialblood.api.google.GoogleGeocodingApi;
import com.valraro.android.socialblood.api.regen.RegenApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import regen.stub.RegenStubServer;

/**
 * Runs the app against a stand-in server of its own, on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    protected RegenStubServer server;

    @Before
    public void startServer() throws Exception {
        server = RegenStubServer.start(0);
        RegenApi.baseUrl = "http://localhost:" + server.port() + "/";
        GoogleGeocodingApi.baseUrl = RegenApi.baseUrl + "maps/api/geocode/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main thread's work until the condition holds, as the app's replies come back. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
