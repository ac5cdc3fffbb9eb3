package com.valraro.android.socialblood.activity;

import android.support.v4.app.Fragment;

import com.valraro.android.socialblood.fragment.AboutUsFragment;

public class AboutUsActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new AboutUsFragment();
    }
}
