/*
 * Signs a user in with email and password, then loads their favourite prayers before closing. A
 * valid form is sent through Retrofit with the VALIDATE action. On success the returned user ID,
 * the password and the email are stored in UserData, and the progress dialog stays up while
 * getFavPrayers sends a Volley GET built from those stored values. Parsed favourites are published
 * through the static Utils.favItems, and the activity finishes whether or not that second request
 * succeeds. Login failures dismiss the dialog and show either the server's message or a generic
 * error.
 */
package com.fenrato.MobilePrayers.view.activities.menu;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenrato.MobilePrayers.AppController;
import com.fenrato.MobilePrayers.R;
import com.fenrato.MobilePrayers.communication.request.Login;
import com.fenrato.MobilePrayers.communication.response.FavItem;
import com.fenrato.MobilePrayers.communication.response.LoginResponse;
import com.fenrato.MobilePrayers.sharedPref.UserData;
import com.fenrato.MobilePrayers.utils.APIUtils;
import com.fenrato.MobilePrayers.utils.Action;
import com.fenrato.MobilePrayers.utils.ActivityUtils;
import com.fenrato.MobilePrayers.utils.Colors;
import com.fenrato.MobilePrayers.utils.Utils;
import com.fenrato.MobilePrayers.view.activities.BaseActivity;
import com.fenrato.MobilePrayers.view.dialog.Progress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUserName;
    private EditText etPassword;
    private TextView tvForgotPass;
    private TextView tvLogin;
    private TextView tvSignUp;
    /**
     * Created once in onCreate, filled by the favourites callback and then assigned to
     * Utils.favItems.
     */
    private List<FavItem> favList;

    private Progress progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        favList = new ArrayList<>();
        initView();
    }

    private void initView() {
        etUserName = findViewById(R.id.et_username);
        etUserName.setOnClickListener(this);
        etPassword = findViewById(R.id.et_password);
        etPassword.setOnClickListener(this);

        tvForgotPass = findViewById(R.id.tv_forgot_pass);
        tvForgotPass.setOnClickListener(this);
        tvLogin = findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(this);
        tvSignUp = findViewById(R.id.tv_sign_up);
        tvSignUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgot_pass:
                ActivityUtils.startResetPass(this);
                break;

            case R.id.tv_login:
                // The keyboard is hidden before validation runs, so it closes even when a field is
                // rejected.
                Utils.hideSoftKeyboard(v, this);
                login(v);
                break;

            case R.id.tv_sign_up:
                ActivityUtils.startSignUp(this);
                break;
        }
    }

    /**
     * verfiy user inputs
     *
     * @param v current view
     */
    private void login(View v) {
        // The username must pass the email check. The first failing field gets the error, and
        // nothing is sent.
        if (!Utils.hasEmail(etUserName.getText().toString())) {
            etUserName.setError(getString(R.string.invalid_email_error));
        } else if (!Utils.hasValidPassword(etPassword.getText().toString())) {
            etPassword.setError(getString(R.string.pass_error));
        } else {
            requestLogin(v);
        }
    }

    /**
     * call api to check if the information is valid or not
     *
     * @param v current view
     */
    private void requestLogin(final View v) {
        Retrofit mRetrofit = getRetrofit();
        Login mLogin = mRetrofit.create(Login.class);
        Call<LoginResponse> responseCall = mLogin.login(etUserName.getText().toString(), etPassword.getText().
                toString(), Action.VALIDATE);

        // The dialog is shown before enqueueing. On success it stays up until getFavPrayers
        // finishes.
        progressDialog = new Progress();
        progressDialog.make(this);
        progressDialog.setMessage(getString(R.string.siging_in));
        progressDialog.show();

        responseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.isSuccessful()) {
                    LoginResponse res = response.body();
                    if (res.isSuccees()) {

                        // These values have to be stored before getFavPrayers runs, because that
                        // method reads the user ID and password back from UserData to build its
                        // URL.
                        UserData.persistUserID(LoginActivity.this, res.getUserId());
                        UserData.persistUserPass(LoginActivity.this, etPassword.getText().toString());
                        UserData.persistUserEmail(LoginActivity.this, etUserName.getText().toString());

                        // The progress dialog is not dismissed here; both Volley callbacks in
                        // getFavPrayers dismiss it and close the screen.
                        getFavPrayers();

                    } else if (res.isFailed()) {

                        if (progressDialog != null) {
                            progressDialog.disMiss();
                        }
                        Utils.showError(v, res.getMsg());
                    } else {
                        // A body with neither flag set is routed through onFailure, so the dialog
                        // is dismissed and the generic error is shown; the status only ends up in
                        // the printed stack trace.
                        onFailure(call, new IllegalStateException(res.getStatus()));
                    }
                } else {
                    // An unsuccessful HTTP code takes the same path, carrying the HTTP status
                    // message in the exception.
                    onFailure(call, new IllegalStateException(response.message()));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                t.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
                Utils.showError(v, getString(R.string.error_occured));
            }
        });
    }

    /**
     * Builds a GET URL from the APIUtils constants, the stored user ID, the GET_ALL_FAVORITE
     * action and the stored password. The password is encoded with Uri.encode, so characters such
     * as & or spaces do not break the query string.
     */
    private void getFavPrayers() {

        String tag_json_obj = "json_obj_req";
        String url = APIUtils.SERVER_URL + APIUtils.LOGIN_URL + "?userId=" + UserData.getUserID(this)
                + "&action=" + Action.GET_ALL_FAVORITE + "&password=" + Uri.encode(UserData.getUserPass(this));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("RESPONSE", response.toString());

                        // The response is read as an object keyed by the position strings "0", "1"
                        // and so on, once per top-level key. A missing key, or an entry without
                        // prayerTitle or content, throws JSONException. That exception is caught,
                        // so the entry is skipped and the loop carries on.
                        for (int i = 0; i < response.length(); i++) {
                            String key = String.valueOf(i);
                            try {
                                // x is the 1-based position of the item; key "0" gives x = 1 and
                                // key "3" gives x = 4.
                                int x = i + 1;
                                JSONObject data = response.getJSONObject(key);
                                FavItem favItem = new FavItem();
                                favItem.setPrayerTitle(data.getString("prayerTitle"));
                                favItem.setContent(data.getString("content"));

                                // The colour depends on the value Utils.getRemainder returns for x
                                // and 4.0. Only the results 25, 5, 75 and 0 pick a colour; any
                                // other result leaves the item without one.
                                if (Utils.getRemainder(x, 4.0F) == 25) {
                                    favItem.setColor(Colors.SEA_GREEN);
                                } else if (Utils.getRemainder(x, 4.0F) == 5) {
                                    favItem.setColor(Colors.GREEN);
                                } else if (Utils.getRemainder(x, 4.0F) == 75) {
                                    favItem.setColor(Colors.ORANGE);
                                } else if (Utils.getRemainder(x, 4.0F) == 0) {
                                    favItem.setColor(Colors.RED);
                                }
                                favList.add(favItem);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The same list object is assigned to the static field, not a copy, before
                        // the dialog is dismissed and the screen closed.
                        Utils.favItems = favList;
                        if (progressDialog != null) {
                            progressDialog.disMiss();
                        }
                        LoginActivity.this.finish();
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed favourites request still closes the screen. The user is already stored
                // as signed in, and Utils.favItems is left as it was.
                VolleyLog.d("RESPONSE", "Error: " + error.getMessage());
                if (progressDialog != null) {
                    progressDialog.disMiss();
                }
                LoginActivity.this.finish();
            }
        });
        // The request is queued on the app-wide Volley queue under the tag json_obj_req. Volley
        // delivers both callbacks on the main thread.
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }
}
