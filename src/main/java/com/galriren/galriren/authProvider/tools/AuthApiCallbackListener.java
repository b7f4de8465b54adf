/*
 * Hands every Retrofit reply, failed statuses included, to the listener's
 * onRetrofitApiHelperSuccess with the request code fixed at construction; the listener checks
 * isSuccessful itself.
 */
package com.galriren.galriren.authProvider.tools;

import com.galriren.galriren.api.RetrofitCallback;

import retrofit2.Call;
import retrofit2.Response;

public class AuthApiCallbackListener<T> extends RetrofitCallback<T> {
    private int mCode;
    public AuthApiCallbackListener(RetrofitCallback.RetrofitListener<T> callback, int code) {
        super(callback);
        mCode = code;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (mCallback!=null)
            mCallback.onRetrofitApiHelperSuccess(response, mCode);
    }
}
