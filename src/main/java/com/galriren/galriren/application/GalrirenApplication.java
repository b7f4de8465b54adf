package com.galriren.galriren.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.a.a.a.l;
import com.a.a.n;
import com.a.a.o;
import com.galriren.galriren.R;
import com.galriren.galriren.utils.HttpClientFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import d.m;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Holds process-wide singletons. instance is assigned only at the end of onCreate, so the static
 * accessors cannot be relied on before then.
 */
public class GalrirenApplication extends Application {

    private static final Object TAG = GalrirenApplication.class.getSimpleName();

    private static GalrirenApplication instance;
    private o requestQueue;
    private static ApiService apiService;


    /**
     * Returns null until onCreate has finished, because instance is assigned last there.
     */
    public static synchronized GalrirenApplication getInstance() {
        return instance;
    }

    /**
     * A null token reuses the cached service, building one only if none exists yet. Any non-null
     * token always builds a new client and replaces the cached service for every later caller.
     */
    public static ApiService createApiService(String token) {
        if (apiService == null || token != null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            m.a_2 builder = new m.a_2()
                    .a(d.a.a.a_2.a(gson))
                    .a(HttpClientFactory.createClient(token))
                    .a("https://service.example");

            m retrofit = builder.a();

            apiService = retrofit.a(ApiService.class);
        }

        return apiService;
    }

    /**
     * Dereferences instance, so it must not be called before onCreate runs.
     */
    public static synchronized Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    public static SharedPreferences getPreferences(String name) {
        return getInstance().getApplicationContext().getSharedPreferences(name, 0);
    }

    public <T> void addToRequestQueue(n<T> request) {
        request.a(TAG);
        getRequestQueue().a(request);
    }

    /**
     * A null or empty tag falls back to the class-name TAG, the same tag the one-argument overload
     * uses.
     */
    public <T> void addToRequestQueue(n<T> request, String tag) {
        request.a((TextUtils.isEmpty(tag) ? TAG : tag));
        getRequestQueue().a(request);
    }

    /**
     * Created on first use and then reused for the life of the process.
     */
    public o getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = l.a(getApplicationContext());
        }

        return requestQueue;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.default_font_address))
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        android.support.d.a_2.a(this);

        instance = this;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
