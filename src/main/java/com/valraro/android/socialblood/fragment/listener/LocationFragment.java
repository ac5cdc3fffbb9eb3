package com.valraro.android.socialblood.fragment.listener;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.o;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.c_2;
import com.google.android.gms.location.g;
import com.valraro.android.regen.R;
import com.valraro.android.socialblood.fragment.RegisterFragment;
import com.valraro.android.socialblood.util.ErrorReporter;
import com.valraro.android.socialblood.util.PermissionHelper;

/**
 * Holds the location client and the last known location. It passes a fix to an optional
 * per-request callback and to a registered RegisterFragment.
 */
public class LocationFragment extends o implements c_2.b_2, c_2.c_3 {
    private static final String TAG = LocationFragment.class.getSimpleName();

    protected Location lastLocation;
    protected c_2 googleApiClient;
    protected PermissionHelper permissionHelper;

    private RegisterFragment locationListener;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        // The key "location-key" must match the one written when state is saved.
        restoreLastLocation(savedInstanceState);
        buildGoogleApiClient();
        permissionHelper = new PermissionHelper(k());
    }

    private void restoreLastLocation(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.keySet().contains("location-key")) {
            lastLocation = savedInstanceState.getParcelable("location-key");
        }
    }

    protected synchronized void buildGoogleApiClient() {
        googleApiClient = new c_2.a_2(k()).a((c_2.b_2) this).a((c_2.c_3) this).a(g.a).b();
    }

    @Override
    public void e() {
        super.e();
        googleApiClient.b();
    }

    @Override
    public void e(Bundle outState) {
        outState.putParcelable("location-key", lastLocation);
        super.e(outState);
    }

    @Override
    public void a(int requestCode, String permissions[], int[] grantResults) {
        // The results go back to the helper so it can finish the request started in
        // requestLastLocation.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void a_(Bundle bundle) {
        // With a null callback, only locationListener hears about this fix.
        requestLastLocation(null);
    }

    /**
     * Our own Location Callback
     */
    public interface LocationCallback {
        public void onLocationReceived(Location location);
    }

    public void requestLastLocation(final LocationCallback callback) {
        permissionHelper.requestLocationPermission(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    lastLocation = g.b.a(googleApiClient);
                    // A missing fix is turned into an exception so it is reported through the
                    // RuntimeException branch below, using this message and cause.
                    if (lastLocation == null) {
                        throw new RuntimeException(a(R.string.error_null_current_location), new Throwable("NullPoint: LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) at LocationFragment.java"));
                    }
                    // The per-request callback is told before the registered listener.
                    if (callback != null) {
                        callback.onLocationReceived(lastLocation);
                    }

                    if (locationListener != null) {
                        locationListener.onLocationReceived(lastLocation);
                    }
                } catch (SecurityException exc) {
                    Log.e(TAG, "Get last location error ", exc);
                } catch (RuntimeException e) {
                    ErrorReporter.showError(j(), e.getMessage(), e.getCause().toString(), TAG);
                }
            }
        });
    }

    @Override
    public void b_(int i) {
        Log.i(TAG, "Connection suspended");
        googleApiClient.b();
    }

    @Override
    public void a(ConnectionResult result) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.c());
    }

    /**
     * Only one listener is kept. Setting a new one replaces the old one, and passing null turns
     * notifications off.
     */
    public void setLocationListener(RegisterFragment locationListener) {
        this.locationListener = locationListener;
    }
}
