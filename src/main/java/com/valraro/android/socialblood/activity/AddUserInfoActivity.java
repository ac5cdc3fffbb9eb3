package com.valraro.android.socialblood.activity;

import android.support.v4.app.Fragment;

import com.valraro.android.socialblood.fragment.AddUserInfoFragment;

public class AddUserInfoActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new AddUserInfoFragment();
    }
}
