package com.valraro.android.socialblood.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.valraro.android.socialblood.fragment.RegisterFragment;

/**
 * Sign-up. A location fix is handed to the form, which reverse-geocodes it into its address.
 */
public class RegisterActivity extends LocationHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The system recreates both fragments, but not the link between them.
        if (savedInstanceState != null) {
            locationFragment.setLocationListener(
                    (RegisterFragment) getSupportFragmentManager().findFragmentById(android.R.id.content));
        }
    }

    @Override
    protected void addFragments(FragmentTransaction transaction) {
        RegisterFragment registerFragment = new RegisterFragment();
        locationFragment.setLocationListener(registerFragment);
        transaction.add(android.R.id.content, registerFragment);
    }
}
