/*
 * Adapts Retrofit callbacks for calls that return a RegenResponse envelope, so subclasses see only
 * the unwrapped Data on success or a single error hook. onResponse treats a missing body or a
 * false Success flag as a failure. In that case it wraps the server Message in a Throwable and
 * routes it through handleFailure to onFailure. onFailure logs the error, picks toast text from
 * connectivity, timeout or the caller's errorMessage, shows the toast and then calls onError.
 */
package com.valraro.android.socialblood.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.model.RegenResponse;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<RegenResponse<T>> {

    private Context context;
    private String errorMessage;

    protected ApiCallback(Context context, String errorMessage) {
        this.context = context;
        this.errorMessage = errorMessage;
    }

    @Override
    public void onResponse(Call<RegenResponse<T>> call, Response<RegenResponse<T>> response) {
        if( response.body() != null && response.body().Success) {
            onSuccess(response.body().Data);
        }
        else {
            // For example, a body with Success false and Message "Invalid user" becomes a
            // Throwable with that text. The toast still shows errorMessage, unless the device is
            // offline.
            String message = response.body() == null ? "Null Body" : response.body().Message;
            handleFailure(call, new Throwable(message));
        }
    }

    /**
     * Subclasses can override this hook to intercept server-side failures before the default
     * toast-and-onError handling.
     */
    protected void handleFailure(Call<RegenResponse<T>> call, Throwable t) {
        onFailure(call, t);
    }

    @Override
    public void onFailure(Call<RegenResponse<T>> call, Throwable t) {
        Log.e(getClass().toString(), "Api call failed: ", t);
        // A throwable whose message is exactly "Canceled" only gets the log line, with no toast
        // and no onError call. A null message passes this check.
        if (t.getMessage() == null || !t.getMessage().equals("Canceled")) {
            String message = null;
            // Connectivity is checked first, so a timeout while offline still reports the
            // internet-connection error.
            if (!NetworkUtils.isConnected(context)) {
                message = context.getString(R.string.error_internet_connection);
            }
            else {
                if (t instanceof SocketTimeoutException) {
                    message = context.getString(R.string.error_timeout);
                }
                else {
                    message = errorMessage;
                }
            }

            showErrorMessage(message);
            onError(call, t);
        }
    }

    protected abstract void onSuccess(T response);

    protected abstract void onError(Call<RegenResponse<T>> call, Throwable t);

    protected void showNoInternetMessage() {
        Toast.makeText(context, context.getString(R.string.error_internet_connection), Toast.LENGTH_SHORT).show();
    }

    protected void showErrorMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
