/*
 * Gives subclass fragments the shared Retrofit instance held by the application object that
 * AppController.getApplication() returns.
 */
package com.fenrato.MobilePrayers.view.fragments;

import android.support.v4.app.Fragment;

import com.fenrato.MobilePrayers.AppController;

import retrofit2.Retrofit;

public class BaseFragment extends Fragment {
    protected Retrofit getRetrofit() {
        return AppController.getApplication().getRetrofit();
    }

}
