package com.galriren.galriren.application;

import com.galriren.galriren.authProvider.models.AuthToken;
import com.galriren.galriren.authProvider.models.User;

import d.b.c_2;
import d.b.e;
import d.b.f;
import d.b.l;
import d.b.o;
import d.b.q;
import d.b_2;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * Each method maps to one server path. Java parameter names are not kept at runtime, so only the
 * strings inside the annotations identify the values.
 */
public interface ApiService {
    @f( a = "/api/Account/GetUserInfo" )
    b_2<User> getUserInfo();

    @e
    @o( a = "/api/Account/SendVerificationCode" )
    b_2<ResponseBody> sendVerificationCode(@c_2(a = "") String mobile);

    @e
    @o( a = "/api/Account/VerifyResetPasswordCode" )
    b_2<ResponseBody> verifyResetPasswordCode(
            @c_2(a = "userId") String userId,
            @c_2(a = "code") String code);

    /**
     * The caller supplies grant_type explicitly along with the credentials. The result is typed as
     * AuthToken.
     */
    @e
    @o( a = "/oauth/token" )
    b_2<AuthToken> login(
            @c_2(a = "username") String username,
            @c_2(a = "password") String password,
            @c_2(a = "grant_type") String grantType);

    /**
     * All five values, ostanId included, are passed as strings.
     */
    @e
    @o( a = "/api/Account/Register" )
    b_2<ResponseBody> register(
            @c_2(a = "TypeCustomer") String typeCustomer,
            @c_2(a = "phoneNumber") String phoneNumber,
            @c_2(a = "email") String email,
            @c_2(a = "password") String password,
            @c_2(a = "ostanId") String ostanId);

    /**
     * Takes a single multipart part. The caller builds it with its own field name and body.
     */
    @l
    @o( a = "api/TopicApi/MediaUpload" )
    b_2<ResponseBody> uploadMedia(
            @q MultipartBody.Part media);

    @e
    @o( a = "/api/Account/ForgotPassword" )
    b_2<ResponseBody> forgotPassword(@c_2(a = "") String username);

    @e
    @o( a = "/api/Account/ResetPassword" )
    b_2<ResponseBody> resetPassword(
            @c_2(a = "userId") String userId,
            @c_2(a = "token") String token,
            @c_2(a = "password") String password);

    @e
    @o( a = "/api/Account/VerifyCode" )
    b_2<ResponseBody> verifyCode(
            @c_2(a = "") String code);
}
