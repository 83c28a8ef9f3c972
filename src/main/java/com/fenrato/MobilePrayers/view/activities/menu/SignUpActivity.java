/*
 * Registers a new account from an email, a first and last name and a password. Tapping sign up
 * validates the fields in order and, when all of them pass, enqueues a Retrofit call with the
 * REGISTER action behind a progress dialog. A success body stores the returned user ID, the
 * password and the email in UserData, so the new user is signed in at once. A dialog whose OK
 * button starts the main screen then follows. Other outcomes show the server's message or a
 * generic error, and both callbacks dismiss the progress dialog.
 */
package com.fenrato.MobilePrayers.view.activities.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.request.SignUp;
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

public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    private EditText etEmail;
    private EditText etFName;
    private EditText etLName;
    private EditText etPassword;
    private EditText etConfirmPass;

    private TextView tvSignUp;
    private TextView tvCancel;

    /**
     * Created anew for each request and dismissed in both callbacks.
     */
    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initView();
    }

    private void initView() {
        etEmail = findViewById(R.id.et_email);
        etFName = findViewById(R.id.et_first_name);
        etLName = findViewById(R.id.et_last_name);
        etPassword = findViewById(R.id.et_password);
        etConfirmPass = findViewById(R.id.et_confirm_pass);

        tvSignUp = findViewById(R.id.tv_sign_up);
        tvSignUp.setOnClickListener(this);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;

            case R.id.tv_sign_up:
                checkFeilds(v);
                break;
        }
    }

    /**
     * check the feild for email, names and match of confirm
     * password
     *
     * @param v current view
     */
    private void checkFeilds(View v) {
        // Checked from top to bottom; only the first failing field gets an error, and no request
        // is sent.
        if (!Utils.hasEmail(etEmail.getText().toString())) {
            etEmail.setError(getString(R.string.invalid_emailadd_error));
        } else if (etFName.getText().length() == 0) {
            etFName.setError(getString(R.string.invalid_fname_error));
        } else if (etLName.getText().length() == 0) {
            etLName.setError(getString(R.string.invalid_lname_error));
        } else if (!Utils.hasValidPassword(etPassword.getText().toString())) {
            etPassword.setError(getString(R.string.pass_error));
        } else if (!(etConfirmPass.getText().toString().equals(etPassword.getText().toString()))) {
            etConfirmPass.setError(getString(R.string.pass_not_match_error));

        } else {
            Utils.hideSoftKeyboard(v, this);
            requestSignUp(v);
        }
    }

    /**
     * making an api call over network to register the user
     *
     * @param v current view
     */
    private void requestSignUp(final View v) {
        Retrofit mRetrofit = getRetrofit();
        SignUp mSignUp = mRetrofit.create(SignUp.class);
        // The confirmation field is not sent; the names and password go exactly as typed, in
        // email, first name, last name, password, action order.
        Call<LoginResponse> responseCall = mSignUp.signUp(etEmail.getText().toString(), etFName.getText().toString(),
                etLName.getText().toString(), etPassword.getText().toString(), Action.REGISTER);

        progressDialog = new Progress();
        progressDialog.make(this);
        progressDialog.setMessage(getString(R.string.signing_up));
        progressDialog.show();

        responseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse res = response.body();
                    if (res.isSuccees()) {
                        // Stored before the dialog is shown, so the account is already signed in
                        // locally by the time OK starts the main screen.
                        UserData.persistUserID(SignUpActivity.this, res.getUserId());
                        UserData.persistUserPass(SignUpActivity.this, etPassword.getText().toString());
                        UserData.persistUserEmail(SignUpActivity.this, etEmail.getText().toString());

                        // Touches outside the dialog do not close it, so OK is the way forward.
                        MaterialDialog mMaterialDialog = new MaterialDialog(SignUpActivity.this)
                                .setTitle(getString(R.string.success))
                                .setMessage(getString(R.string.sign_up_success_msg))
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityUtils.startMain(SignUpActivity.this);
                                    }
                                });
                        mMaterialDialog.show();
                    } else if (res.isFailed()) {
                        // A failure body's message, such as a server reason for rejecting the
                        // email, is shown as is. A body with neither flag set gets the generic
                        // string.
                        Utils.showError(v, res.getMsg());
                    } else {
                        Utils.showError(v, getString(R.string.error_occured));
                    }
                } else {
                    Utils.showError(v, getString(R.string.error_occured));
                }

                // Runs after every branch, including the unsuccessful HTTP case, so the progress
                // dialog is dismissed once the outcome has been shown.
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
