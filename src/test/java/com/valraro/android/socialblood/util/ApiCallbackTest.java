/*
 * Tests ApiCallback by calling onResponse and onFailure directly, with a null call. An anonymous
 * subclass records what reaches onSuccess and onError in two fields, and toasts show the message
 * given to the constructor or one of the app's error strings. JUnit builds a new instance for
 * every test, so both fields start null in each test.
 */
package com.valraro.android.socialblood.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.model.RegenResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiCallbackTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private String data;
    private Throwable error;

    /**
     * "lỗi" is the message the callback toasts when a reply fails, as the second test checks.
     */
    private final ApiCallback<String> callback = new ApiCallback<String>(context, "lỗi") {
        @Override
        protected void onSuccess(String response) {
            data = response;
        }

        @Override
        protected void onError(Call<RegenResponse<String>> call, Throwable t) {
            error = t;
        }
    };

    private static RegenResponse<String> reply(boolean success, String message, String data) {
        RegenResponse<String> reply = new RegenResponse<>();
        reply.Success = success;
        reply.Message = message;
        reply.Data = data;
        return reply;
    }

    @Test
    public void successHandsOnData() {
        callback.onResponse(null, Response.success(reply(true, "", "dữ liệu")));
        assertEquals("dữ liệu", data);
        assertNull(error);
    }

    @Test
    public void noBodyAndServerFailuresFailWithTheirMessages() {
        // An HTTP 500 reply has no parsed body, so onError gets "Null Body" and the constructor's
        // message is toasted.
        callback.onResponse(null, Response.<RegenResponse<String>>error(500,
                ResponseBody.create(MediaType.parse("text/plain"), "")));
        assertEquals("Null Body", error.getMessage());
        assertEquals("lỗi", ShadowToast.getTextOfLatestToast());

        // A body whose Success is false fails with the server's own Message, and onSuccess is not
        // called.
        callback.onResponse(null, Response.success(reply(false, "Sai mật khẩu", null)));
        assertEquals("Sai mật khẩu", error.getMessage());
        assertNull(data);
    }

    @Test
    public void timeoutAndNoNetworkShowTheirOwnMessages() {
        // A timeout shows error_timeout in place of the constructor's message.
        callback.onFailure(null, new SocketTimeoutException());
        assertEquals(context.getString(R.string.error_timeout), ShadowToast.getTextOfLatestToast());

        // With no active network, a generic failure shows error_internet_connection and is still
        // passed on to onError.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        callback.onFailure(null, new Throwable("x"));
        assertEquals(context.getString(R.string.error_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals("x", error.getMessage());
    }

    @Test
    public void cancelledCallIsSilent() {
        // A failure whose message is exactly "Canceled" shows no toast and does not reach onError.
        callback.onFailure(null, new Throwable("Canceled"));
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(error);
    }
}
