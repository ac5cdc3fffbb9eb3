package com.valraro.android.socialblood.util;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.d_2;

import java.io.ByteArrayOutputStream;

public class ImageLoaderManager {
    public d_2 imageLoader = d_2.a();
    public com.c.a.b.a.e imageSize = new com.c.a.b.a.e(480, 800);
    private static ImageLoaderManager instance;
    public com.c.a.b.c_2 displayOptions = new com.c.a.b.c_2.a_2()
            .a(true).b(true)
            .a(android.R.color.transparent)
            .b(android.R.drawable.ic_menu_report_image)
            .a(com.c.a.b.a.d.EXACTLY_STRETCHED)
            .a();
    private static final String TAG = ImageLoaderManager.class.getSimpleName();

    /**
     * The shared instance is created lazily on the first call.
     */
    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    /**
     * Returns "" for a null bitmap. PNG is lossless, so quality 100 has no effect, and DEFAULT
     * flags insert line breaks into the Base64 text.
     */
    public static String toBase64(Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    public void displayImage(String url, final ImageView imageView) {
        // The URL is trimmed before loading, so a null url throws here.
        imageLoader.a(url.trim()
                , imageSize, displayOptions, new com.c.a.b.f.a_2() {

                    @Override
                    public void a(String s, View view, com.c.a.b.a.b_2 failReason) {
                        Log.e(TAG, "Lỗi nạp ảnh " + s + ": " + failReason);
                    }

                    @Override
                    public void a(String s, View view) {
                    }

                    @Override
                    public void a(String s, View view, Bitmap bitmap) {
                        // The bitmap goes to the ImageView passed to displayImage, not to the
                        // callback's view argument.
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void b(String s, View view) {
                        Log.i(TAG, "Cancel Loading Image: " + s);
                    }
                });
    }
}
