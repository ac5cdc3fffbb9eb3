/*
 * Base for screens that show one non-cancellable progress dialog during requests: it is created in
 * onCreate, reused by the show calls, hidden by hideProgress and dismissed in onDestroy.
 */
package com.valraro.android.socialblood.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valraro.android.regen.R;

public class BaseFragment extends Fragment {

    protected ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new ProgressDialog(getActivity());
        // Back cannot close it, so each request path must call hideProgress or leave the screen.
        progressDialog.setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        progressDialog.dismiss();
    }

    protected void showProgressWithTitle(String title) {
        showProgressDialog(title, getString(R.string.default_progress_message));
    }

    protected void showProgressDialog(String title, String message) {
        // Does nothing until onCreate has created the dialog.
        if (progressDialog != null) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            // hide keeps the dialog for the next show; only onDestroy dismisses it.
            progressDialog.hide();
        }
    }
}
