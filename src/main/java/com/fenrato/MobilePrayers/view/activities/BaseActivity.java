/*
 * Gives each subclass activity the application's shared Retrofit client, so their network calls
 * all use the same base URL and Gson converter.
 */
package com.fenrato.MobilePrayers.view.activities;

import android.support.v7.app.AppCompatActivity;

import com.fenrato.MobilePrayers.AppController;

import retrofit2.Retrofit;

public class BaseActivity extends AppCompatActivity {
    protected Retrofit getRetrofit() {
        return AppController.getApplication().getRetrofit();
    }

}
