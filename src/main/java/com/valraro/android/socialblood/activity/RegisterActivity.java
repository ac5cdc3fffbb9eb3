package com.valraro.android.socialblood.activity;

import android.support.v4.app.FragmentTransaction;

import com.valraro.android.socialblood.fragment.RegisterFragment;

/**
 * Sign-up. A location fix is handed to the form, which reverse-geocodes it into its address.
 */
public class RegisterActivity extends LocationHostActivity {

    @Override
    protected void addFragments(FragmentTransaction transaction) {
        RegisterFragment registerFragment = new RegisterFragment();
        locationFragment.setLocationListener(registerFragment);
        transaction.add(android.R.id.content, registerFragment);
    }
}
