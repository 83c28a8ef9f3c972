/*
 * Sends a password-reset request for an entered email address. Tapping reset checks the address
 * with Utils.hasEmail. Only a valid address hides the keyboard and enqueues a Retrofit call with
 * the FORGOT_PASS action while a progress dialog is shown. A success body opens a dialog whose OK
 * button closes this screen, and a failure body or network failure shows a generic error. Both
 * callbacks dismiss the progress dialog.
 */
package com.fenrato.MobilePrayers.view.activities.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.request.ResetPass;
import com.fenrato.MobilePrayers.communication.response.LoginResponse;
import com.fenrato.MobilePrayers.utils.Action;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.activities.BaseActivity;
import com.fenrato.MobilePrayers.view.dialog.Progress;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ForgotPassActivity extends BaseActivity implements View.OnClickListener {

    private EditText etEmail;
    private TextView tvResetPass;
    private TextView tvCancel;

    /**
     * Created anew for each request and dismissed in both callbacks.
     */
    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);
        initView();
    }

    private void initView() {
        etEmail = findViewById(R.id.et_email);
        tvResetPass = findViewById(R.id.tv_reset);
        tvResetPass.setOnClickListener(this);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;

            case R.id.tv_reset:
                checkEmail(v);
                break;
        }
    }

    /**
     * validate the user entered email
     * to request for resetting password
     *
     * @param v current view
     */
    private void checkEmail(View v) {
        // An invalid address only sets an error on the field; no request is sent.
        if (!Utils.hasEmail(etEmail.getText().toString())) {
            etEmail.setError(getString(R.string.invalid_email_error));
        } else {
            Utils.hideSoftKeyboard(v, this);
            requestReset(v);
        }
    }

    /**
     * making an api call over network to reset the password
     *
     * @param v current view
     */
    private void requestReset(final View v) {
        Retrofit mRetrofit = getRetrofit();
        ResetPass mResetPass = mRetrofit.create(ResetPass.class);
        // The email is sent exactly as typed, with no trimming.
        Call<LoginResponse> responseCall = mResetPass.resetPass(etEmail.getText().toString(), Action.FORGOT_PASS);

        progressDialog = new Progress();
        progressDialog.make(this);
        progressDialog.setMessage(getString(R.string.resetting_password));
        progressDialog.show();

        responseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse res = response.body();
                    // The success dialog uses fixed strings, not the status or message from the
                    // server.
                    if (res.isSuccees()) {
                        MaterialDialog mMaterialDialog = new MaterialDialog(ForgotPassActivity.this)
                                .setTitle(getString(R.string.success))
                                .setMessage(getString(R.string.pass_reset_msg))
                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // OK only calls finish, which returns to the screen that
                                        // started this one, such as the login screen.
                                        finish();
                                    }
                                });
                        mMaterialDialog.show();
                    } else if (res.isFailed()) {
                        // A failure body's own message is not used here; the generic string is
                        // shown instead.
                        Utils.showError(v, getString(R.string.error_occured));
                    }
                }
                // When the HTTP code is unsuccessful, or the body has neither flag set, no error
                // is shown and only the progress dialog is dismissed.
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Network or conversion failure: the progress dialog is dismissed, then the
                // generic error is shown.
                t.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
                Utils.showError(v, getString(R.string.error_occured));
            }
        });
    }

}
