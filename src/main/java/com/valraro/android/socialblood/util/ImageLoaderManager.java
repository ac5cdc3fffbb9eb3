/*
 * Wraps Universal Image Loader with one shared configuration. It uses a 480x800 target size and
 * options that cache in memory and on disk, show a transparent placeholder while loading and show
 * a report icon on failure. displayImage loads a URL asynchronously and sets the decoded bitmap on
 * the given ImageView once loading completes. Failures and cancellations are only logged. toBase64
 * is a static helper that serializes a bitmap to PNG and then to Base64 text.
 */
package com.valraro.android.socialblood.util;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayOutputStream;

public class ImageLoaderManager {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * This decode target is passed to every loadImage call. Paired with EXACTLY_STRETCHED, it may
     * scale images up as well as down.
     */
    public ImageSize imageSize = new ImageSize(480, 800);
    private static ImageLoaderManager instance;
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .showImageOnLoading(android.R.color.transparent)
            .showImageOnFail(android.R.drawable.ic_menu_report_image)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .build();
    private static final String TAG = ImageLoaderManager.class.getSimpleName();

    /**
     * Created lazily on the first call and reused on every later call.
     */
    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    public static String toBase64(Bitmap bitmap) {
        if (bitmap == null) return "";
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value 100. Base64.DEFAULT inserts
        // line breaks into long output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
    }

    public void displayImage(String url, final ImageView imageView) {
        // Trimming removes stray whitespace, which would otherwise change the request URL and
        // cache key. Because this uses loadImage rather than the library's displayImage, the
        // loader does not manage the view. Only onLoadingComplete puts a bitmap on it.
        imageLoader.loadImage(url.trim()
                , imageSize, displayOptions, new ImageLoadingListener() {

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.e(TAG, "Lỗi nạp ảnh " + imageUri + ": " + failReason);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Log.i(TAG, "Cancel Loading Image: " + imageUri);
                    }
                });
    }
}
