/*
 * Keeps a static reference to the running application and lazily builds two network clients on it:
 * a Retrofit instance with Gson conversion aimed at APIUtils.SERVER_URL, and a Volley request
 * queue. getInstance returns null until onCreate has run, so callers must come after application
 * start.
 */
package com.fenrato.MobilePrayers;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenrato.MobilePrayers.utils.APIUtils;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: holds the Retrofit client for the backend and the Volley request queue.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private Retrofit mRetrofit;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static AppController getApplication() {
        return getInstance();
    }

    /**
     * Built on the first call and reused afterwards, so every caller shares the same base URL and
     * converter.
     */
    public Retrofit getRetrofit() {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .baseUrl(APIUtils.SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return mRetrofit;
    }

    /**
     * The queue is created from the application context on first use, and each request is tagged
     * before it is queued so that the queue can later act on requests by that tag.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
