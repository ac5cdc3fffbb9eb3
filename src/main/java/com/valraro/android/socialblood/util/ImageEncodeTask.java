/*
 * Base64-encodes a bitmap as PNG on an AsyncTask background thread, using only the first argument.
 * A null bitmap yields an empty string.
 */
package com.valraro.android.socialblood.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

public abstract class ImageEncodeTask extends AsyncTask<Bitmap, Integer, String> {

    @Override
    protected String doInBackground(Bitmap... params) {
        return encodeBitmap(params);
    }

    protected String encodeBitmap(Bitmap...params) {
        return ImageLoaderManager.toBase64(params[0]);
    }
}
