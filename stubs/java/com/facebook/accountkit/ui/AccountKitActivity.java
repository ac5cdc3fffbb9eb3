// Stand-in for Account Kit's login screen (a sign-in service, not rebuilt here): it asks for the
// email address or phone number of EXTRA_LOGIN_TYPE and hands the typed one back as verified,
// under RESULT_ACCOUNT; no code is sent.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AccountKitActivity extends Activity {

    public static final String EXTRA_LOGIN_TYPE = "com.facebook.accountkit.LOGIN_TYPE";
    public static final String RESULT_ACCOUNT = "com.facebook.accountkit.ACCOUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginType loginType = (LoginType) getIntent().getSerializableExtra(EXTRA_LOGIN_TYPE);

        final EditText account = new EditText(this);
        account.setHint(loginType == LoginType.PHONE ? "Phone number" : "Email");
        account.setInputType(loginType == LoginType.PHONE ? InputType.TYPE_CLASS_PHONE
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button next = new Button(this);
        next.setText("OK");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String typed = account.getText().toString().trim();
                if (!typed.isEmpty()) {
                    setResult(RESULT_OK, new Intent().putExtra(RESULT_ACCOUNT, typed));
                    finish();
                }
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(account);
        layout.addView(next);
        setContentView(layout);
    }
}
