package com.valraro.android.socialblood.activity;

import android.support.v4.app.Fragment;

import com.valraro.android.socialblood.fragment.UpdateUserInfoFragment;

public class UpdateUserInfoActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new UpdateUserInfoFragment();
    }
}
