package com.valraro.android.socialblood.activity;

import android.location.Location;
import android.support.v4.app.Fragment;

import com.valraro.android.socialblood.fragment.PushNotificationFragment;

/**
 * Sends a call for blood around EXTRA_LOCATION, to every donor ("0" filter).
 */
public class PushNotificationActivity extends SingleFragmentActivity {

    public static final String EXTRA_LOCATION = "EXTRA_LOCATION";

    @Override
    protected Fragment createFragment() {
        Location location = getIntent().getParcelableExtra(EXTRA_LOCATION);
        return PushNotificationFragment.newInstance(location, "0");
    }
}
