package com.valraro.android.socialblood.activity;

import android.support.v4.app.Fragment;

import com.valraro.android.socialblood.fragment.GetPasswordFragment;

public class GetPasswordActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new GetPasswordFragment();
    }
}
