package com.galriren.galriren.utils;

import okhttp3.OkHttpClient;

/**
 * Builds the OkHttpClient that Retrofit uses.
 */
public class HttpClientFactory {

    /**
     * A non-null token is sent as the Authorization header of every call.
     */
    public static OkHttpClient createClient(final String token) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (token != null) {
            builder.addInterceptor(chain -> chain.proceed(
                    chain.request().newBuilder().header("Authorization", token).build()));
        }
        return builder.build();
    }
}
