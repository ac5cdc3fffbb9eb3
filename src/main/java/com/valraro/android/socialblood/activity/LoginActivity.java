package com.valraro.android.socialblood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.LoginType;
import com.valraro.android.regen.R;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.app.RegenApplication;
import com.valraro.android.socialblood.fragment.LoginFragment;
import com.valraro.android.socialblood.gcm.GcmIntentService;
import com.valraro.android.socialblood.model.RegenResponse;
import com.valraro.android.socialblood.model.User;
import com.valraro.android.socialblood.util.ApiCallback;

import retrofit2.Call;

/**
 * The launcher: the login screen, skipped when a user is already saved.
 */
public class LoginActivity extends SingleFragmentActivity implements LoginFragment.OnLoginListener {

    private static final int REQUEST_ACCOUNT_KIT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (RegenApplication.getInstance().getUser() != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }

    @Override
    public void onLogin(String username, String password) {
        RegenApi.getInstance().getApiService().login(username, password).enqueue(signInCallback());
    }

    @Override
    public void onEmailLogin() {
        startAccountKit(LoginType.EMAIL);
    }

    @Override
    public void onPhoneLogin() {
        startAccountKit(LoginType.PHONE);
    }

    private void startAccountKit(LoginType loginType) {
        Intent intent = new Intent(this, AccountKitActivity.class);
        intent.putExtra(AccountKitActivity.EXTRA_LOGIN_TYPE, loginType);
        startActivityForResult(intent, REQUEST_ACCOUNT_KIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACCOUNT_KIT && resultCode == RESULT_OK) {
            // Account Kit has verified the address or number; the server signs in its owner.
            String account = data.getStringExtra(AccountKitActivity.RESULT_ACCOUNT);
            RegenApi.getInstance().getApiService().loginAccountKit(account).enqueue(signInCallback());
        }
    }

    private ApiCallback<User> signInCallback() {
        return new ApiCallback<User>(this, getString(R.string.error_login)) {
            @Override
            protected void onSuccess(User user) {
                RegenApplication application = RegenApplication.getInstance();
                application.getUserRepository().saveUser(user);
                application.setUser(user);
                startService(new Intent(LoginActivity.this, GcmIntentService.class));
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }

            @Override
            protected void onError(Call<RegenResponse<User>> call, Throwable t) {
            }
        };
    }

    @Override
    public void onSignUp() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @Override
    public void onForgetPassword() {
        startActivity(new Intent(this, GetPasswordActivity.class));
    }
}
