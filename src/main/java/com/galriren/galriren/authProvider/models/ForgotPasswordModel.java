package com.galriren.galriren.authProvider.models;

/**
 * State of one password reset: the user id the server returned, then the token it gives for the
 * verified code.
 */
public class ForgotPasswordModel {
    private final String userId;
    private String token;

    public ForgotPasswordModel(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
