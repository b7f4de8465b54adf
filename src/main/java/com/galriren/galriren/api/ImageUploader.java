package com.galriren.galriren.api;

import com.galriren.galriren.application.GalrirenApplication;
import com.galriren.galriren.authProvider.tools.AuthDataManager;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads one picture as the single multipart part of ApiService.uploadMedia, sent with the
 * signed-in user's token.
 */
public class ImageUploader {

    /**
     * Every reply goes to imageUploaded, which checks its status; a failed call goes to
     * imageUploadFailed.
     */
    public void upload(File file, final UploadListener listener) {
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("media", file.getName(), body);
        GalrirenApplication.createApiService(AuthDataManager.getTokenString()).uploadMedia(part)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        listener.imageUploaded(response);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        listener.imageUploadFailed();
                    }
                });
    }

    public interface UploadListener {

        void imageUploaded(Response<ResponseBody> response);

        void imageUploadFailed();
    }
}
