/*
 * Reports an error both to the log under the given tag and as a long toast. The two-argument form
 * logs under tag "Error" with an empty exception text.
 */
package com.valraro.android.socialblood.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ErrorReporter {

    public static void showError(Context context, String message) {
        showError(context, message, "", "Error");
    }

    public static void showError(Context context, String message, String exceptionMessage, String tag){
        Log.e(tag, message + " at \n" + exceptionMessage);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
