/*
 * Holds the process-wide singletons: the running Application, captured in onCreate; a Volley
 * request queue built on first use; and a cached Retrofit ApiService. getInstance, getAppContext
 * and getPreferences all read the captured instance, so they work only after onCreate has run.
 * createApiService builds Retrofit over an OkHttp client from HttpClientFactory and a base URL
 * that serverUrl may redirect to the galriren.server property.
 */
package com.galriren.galriren.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.galriren.galriren.R;
import com.galriren.galriren.utils.HttpClientFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class GalrirenApplication extends Application {

    /**
     * Default tag given to Volley requests that are queued without a non-empty tag of their own.
     */
    private static final Object TAG = GalrirenApplication.class.getSimpleName();

    private static GalrirenApplication instance;
    private RequestQueue requestQueue;
    private static ApiService apiService;


    public static synchronized GalrirenApplication getInstance() {
        return instance;
    }

    public static ApiService createApiService(String token) {
        // The cached service is reused only when no token is passed. Any non-null token rebuilds
        // the client and replaces the cache, so later null-token calls get the service built for
        // the last token.
        if (apiService == null || token != null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();

            // The base URL has no path, so serverUrl either returns it unchanged or replaces it
            // entirely with the galriren.server value.
            Retrofit.Builder builder = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(HttpClientFactory.createClient(token))
                    .baseUrl(serverUrl("https://service.example"));

            Retrofit retrofit = builder.build();

            apiService = retrofit.create(ApiService.class);
        }

        return apiService;
    }

    /**
     * Points a hard-coded address at the server named by the system property galriren.server
     * (e.g. "http://127.0.0.1:8080"), keeping the path; without the property url is returned as is.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("galriren.server");
        if (server == null)
            return url;
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return pathStart < 0 ? server : server + url.substring(pathStart);
    }

    public static synchronized Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Mode 0 is the private mode, so the named preferences file is readable only by this app.
     */
    public static SharedPreferences getPreferences(String name) {
        return getInstance().getApplicationContext().getSharedPreferences(name, 0);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    /**
     * A null or empty tag falls back to the shared default tag.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag((TextUtils.isEmpty(tag) ? TAG : tag));
        getRequestQueue().add(request);
    }

    /**
     * Created on first use from the application context; every later call reuses the same queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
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
        MultiDex.install(this);

        // The instance is stored only after font and multidex setup, so getInstance returns null
        // if it is called before this point.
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
