/*
 * Runs a callback once a runtime permission is held, asking the user through the system dialog
 * when needed. Below Android M the callback runs at once, and on M and later it also runs at once
 * if the permission is already granted. Otherwise the callback is stored under a fresh request
 * code, and the request goes out through the activity, possibly after a rationale dialog. The
 * owning activity must forward its onRequestPermissionsResult to this helper. The helper then
 * removes the stored callback and runs it only if the first result is a grant.
 */
package com.valraro.android.socialblood.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import com.valraro.android.regen.R;

public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted();
    }

    private Activity activity;
    /**
     * Each request that needs the system dialog takes the next code (4000, 4001 and so on), so
     * requests pending at the same time do not share a key.
     */
    private int nextRequestCode = 4000;
    /**
     * Callbacks keyed by request code. Each waits here until onRequestPermissionsResult or a
     * negative rationale answer removes it.
     */
    private final SparseArray<PermissionCallback> pendingCallbacks = new SparseArray<>();

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestLocationPermission(final PermissionCallback callback) {
        // Fine location is requested first and coarse location only after fine is granted. The
        // caller's callback therefore runs only when both are held, and a denial of either leaves
        // it uncalled.
        requestPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                R.string.permissions_get_last_location_title,
                R.string.permissions_get_last_location_messenge,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        requestPermission(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                R.string.permissions_get_last_location_title,
                                R.string.permissions_get_last_location_messenge,
                                callback);
                    }
                }
        );
    }

    public void requestPermission(String permission, int titleResId, int messenge, PermissionCallback callback) {
        // Before Android M, permissions are granted at install time, so the callback runs
        // immediately.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callback != null) {
                callback.onGranted();
            }
        }
        else {
            requestPermissionWithRationale(permission, titleResId, messenge, callback);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionWithRationale(final String permission, int titleResId, int messenge, final PermissionCallback callback) {
        // If we already have permission, then pass the callback straight through and return
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }

        // Otherwise remember the callback under a new request code.
        final int requestCode = nextRequestCode++;
        // A null callback may be stored here, and the later result then runs nothing.
        pendingCallbacks.put(requestCode, callback);

        // Show rationale and kick off the permission dialog if not already granted
        if (activity.shouldShowRequestPermissionRationale(permission)) {
            new AlertDialog.Builder(activity)
                    .setTitle(titleResId)
                    .setMessage(messenge)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Request permission.
                            activity.requestPermissions(new String[] {permission}, requestCode);
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining the rationale drops the callback without asking the
                            // system, so the caller hears nothing.
                            pendingCallbacks.remove(requestCode);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            // If we don't need a rationale, can request the permission directly.
            activity.requestPermissions(new String[] {permission}, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pendingCallbacks.get(requestCode);
        pendingCallbacks.remove(requestCode);

        // Only the first result is checked, matching the single permission each request carries.
        // An empty result array, which the system can deliver when a request is interrupted,
        // counts as not granted.
        if (callback != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        }
    }
}
