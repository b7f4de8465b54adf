/*
 * Declares the account and media endpoints of the backend as a Retrofit interface.
 * GalrirenApplication.createApiService turns it into a live client. Each method returns a Call
 * that sends nothing until it is executed or enqueued. Form methods send their arguments as
 * URL-encoded fields, and the upload sends one multipart part. Typed results (User, AuthToken) are
 * parsed by the Gson converter the client is built with, and every other result is left as a raw
 * ResponseBody.
 */
package com.galriren.galriren.application;

import com.galriren.galriren.authProvider.models.AuthToken;
import com.galriren.galriren.authProvider.models.User;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public interface ApiService {
    @GET("/api/Account/GetUserInfo")
    Call<User> getUserInfo();

    @FormUrlEncoded
    @POST("/api/Account/SendVerificationCode")
    Call<ResponseBody> sendVerificationCode(@Field("") String mobile);

    @FormUrlEncoded
    @POST("/api/Account/VerifyResetPasswordCode")
    Call<ResponseBody> verifyResetPasswordCode(
            @Field("userId") String userId,
            @Field("code") String code);

    /**
     * Posts the credentials with a grant type chosen by the caller to the token endpoint, and the
     * JSON reply is parsed into AuthToken.
     */
    @FormUrlEncoded
    @POST("/oauth/token")
    Call<AuthToken> login(
            @Field("username") String username,
            @Field("password") String password,
            @Field("grant_type") String grantType);

    @FormUrlEncoded
    @POST("/api/Account/Register")
    Call<ResponseBody> register(
            @Field("TypeCustomer") String typeCustomer,
            @Field("phoneNumber") String phoneNumber,
            @Field("email") String email,
            @Field("password") String password,
            @Field("ostanId") String ostanId);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's path instead
     * of the host root. With a base URL that has no path, both forms reach the same address.
     */
    @Multipart
    @POST("api/TopicApi/MediaUpload")
    Call<ResponseBody> uploadMedia(
            @Part MultipartBody.Part media);

    @FormUrlEncoded
    @POST("/api/Account/ForgotPassword")
    Call<ResponseBody> forgotPassword(@Field("") String username);

    @FormUrlEncoded
    @POST("/api/Account/ResetPassword")
    Call<ResponseBody> resetPassword(
            @Field("userId") String userId,
            @Field("token") String token,
            @Field("password") String password);

    @FormUrlEncoded
    @POST("/api/Account/VerifyCode")
    Call<ResponseBody> verifyCode(
            @Field("") String code);
}
