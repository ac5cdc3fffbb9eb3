/*
 * Base fragment that owns a Google Play services client for fused location. The client is built in
 * onCreate, connected in onStart and disconnected in onStop. Once connected, it asks for location
 * permission through PermissionHelper and reads the last known location. It passes that location
 * to an optional per-call callback and to a registered RegisterFragment. lastLocation survives
 * recreation through the saved state under "location-key".
 */
package com.valraro.android.socialblood.fragment.listener;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.valraro.android.regen.R;
import com.valraro.android.socialblood.fragment.RegisterFragment;
import com.valraro.android.socialblood.util.ErrorReporter;
import com.valraro.android.socialblood.util.PermissionHelper;

public class LocationFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = LocationFragment.class.getSimpleName();

    /**
     * Restored in onCreate and overwritten by each successful read.
     */
    protected Location lastLocation;
    protected GoogleApiClient googleApiClient;
    protected PermissionHelper permissionHelper;

    /**
     * Notified of every fix, including the one read automatically when the client connects.
     */
    private RegisterFragment locationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        restoreLastLocation(savedInstanceState);
        buildGoogleApiClient();
        permissionHelper = new PermissionHelper(getActivity());
    }

    private void restoreLastLocation(Bundle savedInstanceState) {
        // The key check leaves lastLocation null on first creation.
        if (savedInstanceState != null && savedInstanceState.keySet().contains("location-key")) {
            lastLocation = savedInstanceState.getParcelable("location-key");
        }
    }

    protected synchronized void buildGoogleApiClient() {
        // Registers this fragment for both connection callbacks, so the client drives onConnected,
        // onConnectionSuspended and onConnectionFailed below.
        googleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        // onStart connects again.
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("location-key", lastLocation);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Forwarded so the helper can finish the permission request started in
        // requestLastLocation.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // With a null callback, only locationListener hears this fix.
        requestLastLocation(null);
    }

    /**
     * Our own Location Callback
     */
    public interface LocationCallback {
        public void onLocationReceived(Location location);
    }

    /**
     * The read happens only inside onGranted, so nothing is delivered when permission is refused.
     * getLastLocation needs the client to be connected.
     */
    public void requestLastLocation(final LocationCallback callback) {
        permissionHelper.requestLocationPermission(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                try {
                    lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                    // A null result is turned into an exception caught below, so the user sees an
                    // error through ErrorReporter and no receiver is called.
                    if (lastLocation == null) {
                        throw new RuntimeException(getString(R.string.error_null_current_location), new Throwable("NullPoint: LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) at LocationFragment.java"));
                    }
                    if (callback != null) {
                        callback.onLocationReceived(lastLocation);
                    }

                    if (locationListener != null) {
                        locationListener.onLocationReceived(lastLocation);
                    }
                } catch (SecurityException exc) {
                    // A SecurityException is only logged and never shown to the user.
                    Log.e(TAG, "Get last location error ", exc);
                } catch (RuntimeException e) {
                    ErrorReporter.showError(getContext(), e.getMessage(), e.getCause().toString(), TAG);
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(TAG, "Connection suspended");
        // Reconnects right away after a suspension.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    /**
     * Passing null stops further notifications.
     */
    public void setLocationListener(RegisterFragment locationListener) {
        this.locationListener = locationListener;
    }
}
