package com.galriren.galriren.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the Retrofit callbacks: a failed call hands its Throwable to mCallback; subclasses
 * decide what a response means.
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    protected RetrofitListener<T> mCallback;

    public RetrofitCallback(RetrofitListener<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (mCallback != null)
            mCallback.onRetrofitApiHelperError(t);
    }

    public interface RetrofitListener<T> {

        void onRetrofitApiHelperSuccess(Response<T> response, int code);

        void onRetrofitApiHelperError(Throwable error);
    }
}
