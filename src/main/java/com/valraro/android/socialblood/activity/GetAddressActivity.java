package com.valraro.android.socialblood.activity;

import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;

import com.valraro.android.socialblood.api.google.model.Result;
import com.valraro.android.socialblood.fragment.GetAddressFragment;
import com.valraro.android.socialblood.model.KeyValueItem;

import java.util.ArrayList;

/**
 * Address search. Accepting a picked address returns it and its position to the caller.
 */
public class GetAddressActivity extends SingleFragmentActivity
        implements GetAddressFragment.OnAddressListener {

    public static final String RESULT_ADDRESS = "com.example.android.googlemapdemo2.MapsActivity.RESULT_ADDRESS";
    public static final String RESULT_POSITION = "com.example.android.googlemapdemo2.MapsActivity.RESULT_POSITION";

    private ArrayList<KeyValueItem<Result>> results = new ArrayList<>();
    private Result selected;

    @Override
    protected Fragment createFragment() {
        return GetAddressFragment.newInstance(results);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // A fragment that the system recreates fills a list of its own, which positions index.
        results = ((GetAddressFragment) fragment).results;
    }

    @Override
    public void onAddressSelected(int position) {
        selected = results.get(position).mKey;
    }

    @Override
    public void onAcceptAddress() {
        if (selected != null) {
            Location position = new Location("geocode");
            position.setLatitude(selected.geometry.location.lat);
            position.setLongitude(selected.geometry.location.lng);
            setResult(RESULT_OK, new Intent()
                    .putExtra(RESULT_ADDRESS, selected.formatted_address)
                    .putExtra(RESULT_POSITION, position));
        }
        finish();
    }
}
