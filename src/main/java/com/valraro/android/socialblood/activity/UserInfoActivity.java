package com.valraro.android.socialblood.activity;

import android.support.v4.app.Fragment;

import com.valraro.android.socialblood.fragment.UserInfoFragment;
import com.valraro.android.socialblood.model.User;

/**
 * A donor's profile; the donor comes as EXTRA_USER.
 */
public class UserInfoActivity extends SingleFragmentActivity {

    public static final String EXTRA_USER = "EXTRA_USER";

    @Override
    protected Fragment createFragment() {
        return UserInfoFragment.newInstance((User) getIntent().getSerializableExtra(EXTRA_USER));
    }
}
