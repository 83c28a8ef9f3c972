/*
 * Lets a signed-in user change their account password. The stored email is pre-filled, then
 * checkFeilds validates the email, old password, new password and confirmation in that order. Only
 * when all of them pass does requestChangePass send the stored user ID with the new and old
 * passwords through Retrofit, while a progress dialog is shown. A success body stores the new
 * password in UserData and opens a dialog whose OK button starts the main screen. Other outcomes
 * show the server's message or a generic error, and both callbacks dismiss the progress dialog.
 */
package com.fenrato.MobilePrayers.view.activities.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.request.ChangePass;
import com.fenrato.MobilePrayers.communication.response.LoginResponse;
import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.Action;
import com.fenrato.MobilePrayers.utils.ActivityUtils;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.activities.BaseActivity;
import com.fenrato.MobilePrayers.view.dialog.Progress;

import me.drakeet.materialdialog.MaterialDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ChangePassActivity extends BaseActivity implements View.OnClickListener {

    private EditText etEmail;
    private EditText etOldPass;
    private EditText etPassword;
    private EditText etConfirmPass;

    private TextView tvChangePass;
    private TextView tvCancel;

    /**
     * Shared between requestChangePass and its callbacks; each request replaces it with a fresh
     * dialog, and the callbacks dismiss whichever one the field holds when they run.
     */
    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        initView();
    }

    private void initView() {
        etEmail = findViewById(R.id.et_email);
        if (!UserData.getUserEmail(this).equals("") || UserData.getUserEmail(this) != null) {
            etEmail.setText(UserData.getUserEmail(this));
        }
        etOldPass = findViewById(R.id.et_old_pass);
        etPassword = findViewById(R.id.et_password);
        etConfirmPass = findViewById(R.id.et_confirm_pass);
        tvChangePass = findViewById(R.id.tv_change_pass);
        tvChangePass.setOnClickListener(this);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_pass:
                // Validation comes first; no network call is made unless every field passes.
                checkFeilds(v);
                break;

            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * check the feild for email, old password and match of confirm
     * password
     *
     * @param v current view
     */
    private void checkFeilds(View v) {
        // Fields are checked from top to bottom and only the first failing one gets an error, so a
        // tap reports one problem at a time. The old password only has to be non-empty, while the
        // new one must pass Utils.hasValidPassword.
        if (!Utils.hasEmail(etEmail.getText().toString())) {
            etEmail.setError(getString(R.string.invalid_emailadd_error));
        } else if (etOldPass.getText().length() == 0) {
            etOldPass.setError(getString(R.string.invalid_oldpass_error));
        } else if (!Utils.hasValidPassword(etPassword.getText().toString())) {
            etPassword.setError(getString(R.string.pass_error));
        } else if (!(etConfirmPass.getText().toString().equals(etPassword.getText().toString()))) {
            etConfirmPass.setError(getString(R.string.pass_not_match_error));
        } else {
            Utils.hideSoftKeyboard(v, this);
            requestChangePass(v);
        }
    }

    /**
     * requesting the password change by calling over network
     *
     * @param v current view
     */
    private void requestChangePass(final View v) {
        Retrofit mRetrofit = getRetrofit();
        ChangePass mChangePass = mRetrofit.create(ChangePass.class);
        // The email field is only validated and is not sent; the user is identified by the stored
        // user ID, and the new password is passed before the old one.
        Call<LoginResponse> responseCall = mChangePass.changePass(UserData.getUserID(this),
                Action.UPDATE_PASSWORD, etPassword.getText().toString(), etOldPass.getText().toString());

        // The dialog is shown before the call is enqueued. The callbacks run later and are
        // responsible for dismissing it.
        progressDialog = new Progress();
        progressDialog.make(this);
        progressDialog.setMessage(getString(R.string.updating_password));
        progressDialog.show();

        responseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse res = response.body();
                    // Only a body with its success flag set updates the stored password. This
                    // keeps the password in UserData in step with the server, and LoginActivity
                    // reads it back for its favourites request.
                    if (res.isSuccees()) {
                        UserData.persistUserPass(ChangePassActivity.this, etPassword.getText().toString());
                        // Touches outside the dialog do not close it, so the user leaves through
                        // OK, which starts the main screen.
                        MaterialDialog mMaterialDialog = new MaterialDialog(ChangePassActivity.this)
                                .setTitle(res.getStatus())
                                .setMessage(getString(R.string.pass_change_success))
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityUtils.startMain(ChangePassActivity.this);
                                    }
                                });
                        mMaterialDialog.show();
                    } else if (res.isFailed()) {
                        Utils.showError(v, res.getMsg());
                    } else {
                        Utils.showError(v, getString(R.string.error_occured));
                    }
                } else {
                    Utils.showError(v, getString(R.string.error_occured));
                }

                // This runs after every branch above, so the progress dialog is dismissed once the
                // result dialog or error has been shown.
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Transport or conversion failures end here: the progress dialog is dismissed
                // before the generic error is shown.
                t.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
                Utils.showError(v, getString(R.string.error_occured));
            }
        });
    }
}
