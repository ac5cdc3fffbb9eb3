package com.valraro.android.socialblood.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valraro.android.socialblood.fragment.listener.LocationFragment;

/**
 * Hosts a LocationFragment beside the screen's own fragments, and hands it the results of the
 * location permission requests that its PermissionHelper makes through this activity.
 */
public abstract class LocationHostActivity extends FragmentActivity {

    private static final String LOCATION_TAG = "location";

    protected LocationFragment locationFragment;

    /**
     * Adds the screen's own fragments; locationFragment already exists.
     */
    protected abstract void addFragments(FragmentTransaction transaction);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            locationFragment = new LocationFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction()
                    .add(locationFragment, LOCATION_TAG);
            addFragments(transaction);
            transaction.commit();
        } else {
            locationFragment = (LocationFragment) fragmentManager.findFragmentByTag(LOCATION_TAG);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        locationFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
