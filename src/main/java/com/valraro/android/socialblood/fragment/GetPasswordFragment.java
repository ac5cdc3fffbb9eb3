/*
 * Password recovery form that asks the server to email a password. The send button checks, in
 * order, that the email is filled in, contains an @ and equals the confirmation field; the first
 * failing check marks its field and takes focus. Only when all pass is sendPasswordtoEmail
 * enqueued under the progress dialog, which either outcome hides.
 */
package com.valraro.android.socialblood.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valraro.android.regen.R;
import com.valraro.android.socialblood.api.regen.RegenApi;
import com.valraro.android.socialblood.model.RegenResponse;
import com.valraro.android.socialblood.util.ApiCallback;

import retrofit2.Call;

public class GetPasswordFragment extends BaseFragment {

    EditText emailInput;
    EditText confirmEmailInput;
    Button sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_get_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emailInput = (EditText) view.findViewById(R.id.get_password_et_email);
        confirmEmailInput = (EditText) view.findViewById(R.id.get_password_et_email_again);
        sendButton = (Button) view.findViewById(R.id.get_password_btn_send_password);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: "ann@x" with confirmation "ann@y" passes the first two checks and stops
                // at the third, marking the confirmation field.
                if (TextUtils.isEmpty(emailInput.getText().toString())) {
                    emailInput.setError(getString(R.string.error_field_required));
                    emailInput.requestFocus();
                }
                else if (!isValidEmail(emailInput.getText().toString())) {
                    emailInput.setError(getString(R.string.error_invalid_email));
                    emailInput.requestFocus();
                }
                else if (!emailInput.getText().toString().equals(confirmEmailInput.getText().toString())) {
                    confirmEmailInput.setError(getString(R.string.error_email_again));
                    confirmEmailInput.requestFocus();
                }
                else {
                    // Each valid tap builds and enqueues a new request; the call is not kept.
                    Call<RegenResponse<Boolean>> request = RegenApi.getInstance().getApiService()
                            .sendPasswordtoEmail(emailInput.getText().toString());
                    showProgressWithTitle("Sending");
                    request.enqueue(new ApiCallback<Boolean>(getContext(), getString(R.string.send_email_error)) {
                        @Override
                        protected void onSuccess(Boolean result) {
                            hideProgress();
                            // Success only hides progress and shows a toast; the screen stays
                            // open.
                            Toast.makeText(getActivity(), getString(R.string.send_email_success), Toast.LENGTH_LONG).show();
                        }

                        @Override
                        protected void onError(Call<RegenResponse<Boolean>> call, Throwable t) {
                            // ApiCallback gets the error text in its constructor; here the failure
                            // path only clears the progress dialog.
                            hideProgress();
                        }
                    });
                }
            }
        });
    }

    /**
     * The only test is for an @ anywhere, so "@" alone or "a@" counts as valid here.
     */
    private boolean isValidEmail(String value) {
        return value.contains("@");
    }
}
