/*
 * Login screen that performs no checks or requests itself: each control forwards to the host
 * activity's OnLoginListener. The login button and the keyboard action on the password field both
 * pass the raw username and password text to onLogin. The email, phone, sign-up and
 * forgot-password controls call their matching listener methods.
 */
package com.valraro.android.socialblood.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.valraro.android.regen.R;

public class LoginFragment extends BaseFragment {

    /**
     * Both are looked up as TextView; the password field is found again below as an EditText for
     * its editor action.
     */
    private TextView usernameInput;
    private TextView passwordInput;

    private OnLoginListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast fails with ClassCastException when the host does not implement OnLoginListener,
        // turned here into a RuntimeException at attach time.
        try {
            listener = (OnLoginListener) context;
        } catch (ClassCastException e) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login_account_link, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);

        super.onViewCreated(view, savedInstanceState);
    }

    private void bindViews(View view) {
        usernameInput = (TextView)view.findViewById(R.id.login_et_username);
        passwordInput = (TextView)view.findViewById(R.id.login_et_password);
        view.findViewById(R.id.btn_login_by_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmailLogin();
            }
        });

        view.findViewById(R.id.btn_login_by_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhoneLogin();
            }
        });

        view.findViewById(R.id.login_btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty fields reach onLogin as empty strings.
                listener.onLogin(usernameInput.getText().toString(),
                        passwordInput.getText().toString());
            }
        });
        view.findViewById(R.id.login_tv_sign_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSignUp();
            }
        });
        view.findViewById(R.id.login_tv_forget_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onForgetPassword();
            }
        });
        // This local shadows the passwordInput field but finds the same view, so both read the
        // same text.
        final EditText passwordInput = (EditText) view.findViewById(R.id.login_et_password);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Matches either the custom R.id.login action id or IME_NULL, the value a hardware
                // Enter key sends; other actions such as the keyboard's Done do nothing here.
                if (id == R.id.login ||id == EditorInfo.IME_NULL) {
                    listener.onLogin(usernameInput.getText().toString(),
                            passwordInput.getText().toString());
                }
                // Returning false lets the default editor action handling run after the listener
                // call.
                return false;
            }
        });
    }

    /**
     * Every method is called straight from a click or editor action, on the main thread.
     */
    public interface OnLoginListener {
        void onLogin(String username, String password);

        void onEmailLogin();

        void onPhoneLogin();

        void onSignUp();

        void onForgetPassword();
    }

}
