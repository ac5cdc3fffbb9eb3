/*
 * Base class for tests that drive the app against a RegenStubServer. Before each test it starts a
 * fresh server and points the static base URLs of RegenApi and GoogleGeocodingApi at it, and after
 * each test it stops that server. The account helpers (register, signIn, serverCopy) call the API
 * synchronously on the test thread. The screen helpers set text, click and pick rows, then run the
 * main looper so that the work these actions queue has happened before they return. waitFor covers
 * replies that arrive later from other threads.
 */
package com.valraro.android.socialblood;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.app.RegenApplication;
import com.valraro.android.socialblood.model.User;

import com.valraro.android.socialblood.api.google.GoogleGeocodingApi;
import com.valraro.android.socialblood.api.regen.RegenApi;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import java.util.function.BooleanSupplier;

import regen.stub.RegenStubServer;

/**
 * Runs the app against a stand-in server of its own, on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {

    /**
     * Replaced for every test and stopped after it. Subclasses can also lock on it, as
     * UpdateUserInfoTest does.
     */
    protected RegenStubServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port, and port() then gives the one in use, so the
        // URLs can only be built after start returns.
        server = RegenStubServer.start(0);
        RegenApi.baseUrl = "http://localhost:" + server.port() + "/";
        GoogleGeocodingApi.baseUrl = RegenApi.baseUrl + "maps/api/geocode/";
    }

    @After
    public void stopServer() {
        // Stopping after every test lets the next test's start take a new server and port.
        server.stop();
    }

    /** Runs the main thread's work until the condition holds, as the app's replies come back. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 10000 ms. Each round first runs every task queued on the main looper,
        // where the app's callbacks land, then checks the condition, then sleeps 10 ms so
        // background threads can deliver. If the deadline passes, the test fails with "timed out"
        // instead of returning.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Whether a call of the app has failed, as one does that is cancelled. */
    protected static boolean callFailed() {
        // Only an entry whose message equals "Api call failed: " exactly counts; the same text
        // with anything after it does not match.
        return ShadowLog.getLogs().stream().anyMatch(log -> "Api call failed: ".equals(log.msg));
    }

    /** Signs a donor up on the server, password "secret1", and answers their id. */
    protected static long register(String email, String phone, int bloodType, double lat, double lng)
            throws IOException {
        // Runs synchronously through execute(), and Data in the body is taken as the new id. A
        // null body throws NullPointerException here. Longitude is passed ahead of latitude in
        // this call.
        return RegenApi.getInstance().getApiService().registerId(email, "secret1", phone, "", null,
                true, "Hà Nội", lng, lat, "", bloodType, "").execute().body().Data;
    }

    /** Saves the server's copy of the user as the signed-in one, as the login screen does. */
    protected static User signIn(long id) throws IOException {
        // The user comes from the server, not built by hand, so it carries the server's fields. It
        // is written both to the user repository and to the application.
        User user = serverCopy(id);
        RegenApplication.getInstance().getUserRepository().saveUser(user);
        RegenApplication.getInstance().setUser(user);
        return user;
    }

    protected static User serverCopy(long id) throws IOException {
        // Takes element 0 of the list in Data, so an empty list throws here.
        return RegenApi.getInstance().getApiService().getInfoUser(id).execute().body().Data.get(0);
    }

    /**
     * Sets the text directly and does not run the looper, so any work it triggers waits for the
     * next click, pick or waitFor.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        // The cast to TextView also covers EditText fields.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the looper lets the click's synchronous follow-ups (shown dialogs, started
        // activities, toasts) take place before returning. Server replies still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStartedActivity() {
        // Removes the intent from Robolectric's queue of started activities and answers it, or
        // null when the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next activity that the app starts, and answers it. */
    protected static Intent waitForStart(Class<? extends Activity> activity) throws InterruptedException {
        waitFor(() -> {
            // Only peeks, so the intent stays queued until it matches. If the head of the queue is
            // a start of some other class, it never matches and the wait times out.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(activity.getName());
        });
        // Consumes the matched intent, so the next call sees the one after it.
        return nextStartedActivity();
    }

    /** Taps a row of the list dialog (a blood type, radius or gender picker) shown under the tag. */
    protected static void pick(FragmentActivity activity, String tag, int position) {
        // Runs the looper first so that a dialog whose fragment transaction was committed just
        // before is attached. An unknown tag makes dialog null and throws here.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        tapRow((RecyclerView) dialog.getDialog().findViewById(R.id.recycler_view), position);
    }

    protected static void tapRow(RecyclerView list, int position) {
        // The dialog's list has no view holders until it is measured and laid out. The fixed 480
        // by 800 px size forces that, so only rows that fit within 800 px can be found and tapped;
        // any other position gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
