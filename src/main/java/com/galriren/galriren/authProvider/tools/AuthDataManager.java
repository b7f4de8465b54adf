/*
 * Keeps the app's sign-in state in static fields and passes the results of auth API calls to the
 * registered AuthDataListener objects. Public static methods forward requests to an AuthApiHelper
 * created on first use. The deprecated methods pass no callback; the helper was built with this
 * manager as its callback, and those methods share the lock flag. The other methods pass a
 * subclass of AuthenticationListener. Sign-in builds up tmpUser (token, then profile and phone
 * confirmation); registerUserInfoOnDevice promotes it to user and saves it, loginUserFromDevice
 * reads it back, and logoutUser erases it. tmpForgotPasswordModel carries data between the
 * forgot-password steps, so sending the code must come before verifying it and resetting the
 * password.
 */
package com.galriren.galriren.authProvider.tools;

import android.content.SharedPreferences;

import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiCallback;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.application.GalrirenApplication;
import com.galriren.galriren.authProvider.models.AuthToken;
import com.galriren.galriren.authProvider.models.ForgotPasswordModel;
import com.galriren.galriren.authProvider.models.User;
import com.galriren.galriren.utils.TypefaceUtils;
import com.google.android.gms.common.util.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

public class AuthDataManager implements ApiCallback {
    private static final String TAG = "AuthDataManager";

    /**
     * Reported to listeners by loginUserFromDevice when the preferences hold no usable access
     * token.
     */
    public static final int USER_NOT_ON_DEVICE_ERROR = 1100;

    // Settings Preferences
    private static final String USER_PREFERENCES_NAME = "UserGalriren";
    /**
     * Token keys are shared by the writer (registerUserInfoOnDevice) and the reader
     * (loginUserFromDevice); changing one side alone makes stored logins unreadable.
     */
    private static final String AUTH_TOKEN_TAG = "authToken";
    private static final String AUTH_TOKEN_TYPE_TAG = "tokenType";
    private static final String AUTH_TOKEN_EXPIRY_TAG = "tokenExpiry";

    /**
     * Set by the deprecated forgotPassword, register and sendVerificationCode. Cleared by this
     * manager's two callbacks and by AuthenticationListener.onApiHelperResponse.
     */
    private static boolean lock = false;
    /**
     * Holds at most one listener per unique name, compared case-insensitively, as kept by
     * addAuthListener.
     */
    private static final List<AuthDataListener> listeners = new ArrayList<>();

    private static AuthDataManager instance;
    /**
     * user is the signed-in user; tmpUser is a sign-in still in progress; tmpForgotPasswordModel
     * carries data between the password-reset steps.
     */
    private static User user;
    private static User tmpUser;
    private static ForgotPasswordModel tmpForgotPasswordModel;

    private AuthApiHelper helper;

    /**
     * Hands this manager to the helper as its callback; the deprecated calls below pass no
     * listener of their own.
     */
    private AuthDataManager() {
        helper = AuthApiHelper.getInstance(this);
    }

    /**
     * Replaces any listener with the same unique name, ignoring case, and appends the new one at
     * the end. For example, adding "Login" while "LOGIN" is present removes the old entry first.
     */
    public static void addAuthListener(AuthDataListener listener) {
        boolean listenerExists = false;
        int listenerPosition = -1;
        for (AuthDataListener l : listeners) {
            if (l.getUniqueName().equalsIgnoreCase(listener.getUniqueName())) {
                listenerExists = true;
                listenerPosition = listeners.indexOf(l);
                break;
            }
        }
        if (listenerExists && listenerPosition > -1)
            listeners.remove(listenerPosition);

        listeners.add(listener);
    }

    /**
     * Sends the token of the signed-in user, or null when nobody is signed in.
     * CheckUserValidityListener turns any success into USER_GRANTED.
     */
    public static void checkUserValidity() {
        get().helper.getUser(getTokenString(), new CheckUserValidityListener());
    }

    /**
     * Uses the token of the in-progress tmpUser. On success, CheckVerificationCodeListener marks
     * the phone confirmed and saves the user.
     */
    public static void checkVerificationCode(String requestCode) {
        get().helper.verifyCode(getTokenString(tmpUser), requestCode, new CheckVerificationCodeListener());
    }

    @Deprecated
    public static void forgotPassword(String phoneNumber) {
        // While an earlier deprecated call is pending, a second one fails at once with the busy
        // message and sends no request.
        if (lock) {
            notifyApiFail(new ApiException(TypefaceUtils.INSTANCE.getContext().getString(R.string.error_system_busy)));
            return;
        }
        lock = true;
        get().helper.forgotPassword(phoneNumber);
    }

    private static AuthDataManager get() {
        // Created on first use; every static entry point reaches the helper through here.
        if (instance == null) instance = new AuthDataManager();
        return instance;
    }

    public static User getCurrentUser() {
        return user;
    }

    public static String getTokenString() {
        return getTokenString(user);
    }

    /**
     * Builds the authorization value as type, space, token: token_type "Bearer" with access_token
     * "abc" gives "Bearer abc". Returns null when there is no user or the access token is null or
     * blank.
     */
    public static String getTokenString(User user) {
        if (user == null || !isTokenValid(user.getToken())) return null;
        return user.getToken().getToken_type() + " " + user.getToken().getAccess_token();
    }

    @Deprecated
    public static void grantUser() {
        get().helper.grantUser(getTokenString());
    }

    /**
     * Only the access token is checked; token type and expires_in play no part.
     */
    static boolean isTokenValid(AuthToken token) {
        if (token == null) return false;
        return (token.getAccess_token() != null && !Strings.isEmptyOrWhitespace(token.getAccess_token()));
    }

    /**
     * True from login until registerUserInfoOnDevice or a revoke clears tmpUser, even after the
     * user is saved.
     */
    public static boolean isUserAuthenticated() {
        return tmpUser != null && tmpUser.getToken() != null;
    }

    public static boolean isUserLoggedIn() {
        return user != null;
    }

    public static boolean isUserPhoneValid() {
        return tmpUser != null && tmpUser.getPhoneNumber() != null && !Strings.isEmptyOrWhitespace(tmpUser.getPhoneNumber());
    }

    /**
     * GetUserApiListener copies the returned profile onto tmpUser and keeps tmpUser's existing
     * token.
     */
    public static void loadUserFromServer() {
        get().helper.getUser(getTokenString(tmpUser), new GetUserApiListener());
    }

    @Deprecated
    public static void loadUserInfo() {
        // Returns silently, with no listener call, when no login token is pending.
        if (tmpUser == null || tmpUser.getToken() == null) return;

        get().helper.getUserInfo(getTokenString(tmpUser));
    }

    /**
     * LoginUserListener starts a new tmpUser that holds only the returned token.
     */
    public static void loginUser(String username, String password) {
        get().helper.loginUser(username, password, new LoginUserListener());
    }

    /**
     * Rebuilds the user from preferences, using the same keys registerUserInfoOnDevice writes.
     * With a valid stored token the user becomes current and listeners get
     * USER_LOGGED_IN_FROM_DEVICE. Otherwise they get USER_NOT_ON_DEVICE_ERROR. Either way, tmpUser
     * is cleared.
     */
    public static void loginUserFromDevice() {
        // Replaces any sign-in already in progress.
        tmpUser = new User();
        SharedPreferences settings = GalrirenApplication.getPreferences(USER_PREFERENCES_NAME);


        // Load Settings
        tmpUser.setEmail(settings.getString("emailText", null));
        tmpUser.setUserName(settings.getString("userName", null));
        tmpUser.setPhoneNumber(settings.getString("phoneNumber", null));
        tmpUser.setPhoneNumberConfirmed(settings.getBoolean("isPhoneNumberConfirmed", false));
        tmpUser.setName(settings.getString("name", null));
        tmpUser.setVip(settings.getBoolean("isVip", false));
        tmpUser.setToken(new AuthToken());
        tmpUser.getToken().setAccess_token(settings.getString(AUTH_TOKEN_TAG, null));
        tmpUser.getToken().setToken_type(settings.getString(AUTH_TOKEN_TYPE_TAG, null));
        // A missing expiry reads as 0. It does not affect the validity check below.
        tmpUser.getToken().setExpires_in(settings.getInt(AUTH_TOKEN_EXPIRY_TAG, 0));

        if (isTokenValid(tmpUser.getToken())) {
            // user gets a clone, and tmpUser is then dropped before listeners are told.
            user = tmpUser.clone();
            revokeTempUser();

            notifyApiSuccess(AuthApiHelper.USER_LOGGED_IN_FROM_DEVICE);
        } else {
            revokeTempUser();
            notifyApiFail(new ApiException(null, USER_NOT_ON_DEVICE_ERROR));
        }
    }

    /**
     * Clears in-memory state first, so listeners told of USER_LOGGED_OUT no longer see a user.
     * Every key in the preference file is removed, not only the ones this class writes. Always
     * returns true.
     */
    public static boolean logoutUser() {
        // Both users and the forgot-password data are cleared before the preferences are wiped.
        revokeTempData();
        revokeUser();

        SharedPreferences settings = GalrirenApplication.getPreferences(USER_PREFERENCES_NAME);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> keys = settings.getAll().keySet();
        for (String key : keys) {
            editor.remove(key);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // reads right after logout already see them empty.
        editor.apply();

        notifyApiSuccess(AuthApiHelper.USER_LOGGED_OUT);
        return true;
    }

    /**
     * Walks the live list, unlike notifyApiSuccess, so listeners must not add or remove listeners
     * inside notifyAuthLoadingError.
     */
    private static void notifyApiFail(ApiException exception) {
        for (AuthDataListener listener : listeners) {
            listener.notifyAuthLoadingError(exception);
        }
    }

    private static void notifyApiSuccess(int requestCode) {
        // A copy is walked: listeners remove themselves when told (ResetPasswordActivity on
        // RESET_PASSWORD).
        for (AuthDataListener listener : new ArrayList<>(listeners)) {
            listener.notifyAuthDataUpdated(requestCode);
        }
    }

    private static void notifyListenersForError(String message) {
        notifyApiFail(new ApiException(message));
    }

    @Deprecated
    public static void register(User user, String password) {
        // Same busy check as forgotPassword.
        if (lock) {
            notifyApiFail(new ApiException(TypefaceUtils.INSTANCE.getContext().getString(R.string.error_system_busy)));
            return;
        }
        lock = true;
        get().helper.register(user, password);
    }

    /**
     * AuthenticationListener relays the helper's request code unchanged; no user state is touched.
     */
    public static void registerUser(User user, String password) {
        get().helper.registerUser(user, password, new AuthenticationListener());
    }

    /**
     * Promotes tmpUser to `user`, saves its fields, then reports USER_LOGGED_IN. Does nothing when
     * there is no tmpUser. Expects tmpUser to carry a token.
     */
    public static void registerUserInfoOnDevice() {
        if (tmpUser == null) return;

        // The clone becomes user before writing, so the saved values are user's, not tmpUser's.
        user = tmpUser.clone();
        SharedPreferences settings = GalrirenApplication.getPreferences(USER_PREFERENCES_NAME);
        SharedPreferences.Editor editor = settings.edit();

        // Save Settings
        editor.putString("userName", user.getUserName());
        editor.putString("name", user.getName());
        editor.putString("emailText", user.getEmail());
        editor.putString("phoneNumber", user.getPhoneNumber());
        editor.putBoolean("isVip", user.isVip());
        editor.putBoolean("isPhoneNumberConfirmed", user.isPhoneNumberConfirmed());
        // tmpUser's token must be non-null here, or the write fails before apply.
        editor.putString(AUTH_TOKEN_TAG, user.getToken().getAccess_token());
        editor.putString(AUTH_TOKEN_TYPE_TAG, user.getToken().getToken_type());
        editor.putInt(AUTH_TOKEN_EXPIRY_TAG, user.getToken().getExpires_in());

        editor.apply();
        // tmpUser is cleared before listeners hear USER_LOGGED_IN, so isUserAuthenticated is
        // already false for them.
        revokeTempUser();
        notifyApiSuccess(AuthApiHelper.USER_LOGGED_IN);
    }

    public static void removeAuthListener(AuthDataListener listener) {
        // Removes by equality, whereas addAuthListener matches by unique name.
        listeners.remove(listener);
    }

    /**
     * tmpUser must be non-null; both its token and its phone number are sent.
     */
    public static void requestPhoneVerification() {
        get().helper.requestPhoneVerification(getTokenString(tmpUser), tmpUser.getPhoneNumber(), new AuthenticationListener());
    }

    /**
     * Needs the model made by sendCodeForgotPassword, with the token filled in by
     * verifyForgotPassword. Without the model, listeners get error_reading_data and no request is
     * made.
     */
    public static void requestResetPassword(String password) {
        if (tmpForgotPasswordModel == null) {
            notifyListenersForError(TypefaceUtils.INSTANCE.getContext().getString(R.string.error_reading_data));
            return;
        }

        get().helper.resetPassword(tmpForgotPasswordModel.getUserId(), tmpForgotPasswordModel.getToken(), password, new ResetPasswordApiListener());
    }

    @Deprecated
    public static void resetPassword(String password) {
        if (tmpForgotPasswordModel == null) {
            notifyListenersForError(TypefaceUtils.INSTANCE.getContext().getString(R.string.error_reading_data));
            return;
        }

        get().helper.resetPassword(tmpForgotPasswordModel.getUserId(), tmpForgotPasswordModel.getToken(), password);
    }

    public static void revokeTempData() {
        revokeTempUser();
        // Ends any forgot-password flow as well as the in-progress sign-in.
        tmpForgotPasswordModel = null;
    }

    private static void revokeTempUser() {
        tmpUser = null;
    }

    private static void revokeUser() {
        // Clearing user alone would leave a pending tmpUser that could still be promoted.
        user = null;
        tmpUser = null;
    }

    /**
     * SendCodeForgotPasswordListener builds tmpForgotPasswordModel from the response body.
     */
    public static void sendCodeForgotPassword(String phoneNumber) {
        get().helper.forgotPassword(phoneNumber, new SendCodeForgotPasswordListener());
    }

    @Deprecated
    public static void sendVerificationCode() {
        if (lock) {
            notifyApiFail(new ApiException(TypefaceUtils.INSTANCE.getContext().getString(R.string.error_system_busy)));
            return;
        }
        lock = true;
        get().helper.sendVerificationCode(getTokenString(tmpUser), tmpUser.getPhoneNumber());
    }

    public static void setUserPhone(String phoneNumber) {
        // tmpUser must already exist, for example from loginUser.
        tmpUser.setPhoneNumber(phoneNumber);
    }

    @Deprecated
    public static void signIn(String username, String password) {
        get().helper.login(username, password);
    }

    public static boolean validateUser() {
        // Needs both a signed-in user and User.isValid on it.
        return user != null && user.isValid();
    }

    @Deprecated
    public static void verifyCode(String requestCode) {
        get().helper.verifyCode(getTokenString(tmpUser), requestCode);
    }

    /**
     * Sends the user id held in the model. VerifyForgotPasswordListener stores the returned token
     * for requestResetPassword.
     */
    public static void verifyForgotPassword(String requestCode) {
        if (tmpForgotPasswordModel == null) {
            notifyListenersForError(TypefaceUtils.INSTANCE.getContext().getString(R.string.error_reading_data));
            return;
        }

        get().helper.verifyForgotPasswordCode(requestCode, tmpForgotPasswordModel.getUserId(), new VerifyForgotPasswordListener());
    }

    @Deprecated
    public static void verifyForgotPasswordCode(String requestCode) {
        if (tmpForgotPasswordModel == null) {
            notifyListenersForError(TypefaceUtils.INSTANCE.getContext().getString(R.string.error_reading_data));
            return;
        }

        get().helper.verifyForgotPasswordCode(requestCode, tmpForgotPasswordModel.getUserId());
    }


    /**
     * all callbacks from API helper are recieved here and listeners will be notified about the happenings
     */
    @Override
    @Deprecated
    public void onApiHelperError(ApiException e) {
        // Releases the busy flag so the deprecated calls can run again.
        lock = false;
        notifyApiFail(e);
    }

    @Override
    @Deprecated
    public void onApiHelperResponse(Object response, int requestCode) {
        // Each code expects its own response type. VERIFICATION_CODE_SENT, CODE_VERIFIED,
        // RESET_PASSWORD, USER_REGISTERED and USER_GRANTED cast the response to boolean, so any
        // other type throws ClassCastException. A code not listed here ends in the
        // error branch, with the code appended to the message.
        boolean success = false;
        lock = false;

        switch (requestCode) {
            // Starts a new tmpUser holding only the token; the profile comes later under
            // USER_INFO_RETRIEVED.
            case AuthApiHelper.USER_AUTHENTICATED:
                if (response instanceof AuthToken) {
                    tmpUser = new User();
                    tmpUser.setToken((AuthToken) response);
                    success = true;
                }
                break;
            case AuthApiHelper.USER_INFO_RETRIEVED:
                if (response instanceof User) {
                    // tmpUser must exist from USER_AUTHENTICATED. Its token moves onto the
                    // returned profile, and an invalid profile drops the sign-in.
                    AuthToken token = tmpUser.getToken();
                    tmpUser = (User) response;
                    tmpUser.setToken(token);
                    if (tmpUser.isValid()) success = true;
                    else tmpUser = null;
                }
                break;
            case AuthApiHelper.VERIFICATION_CODE_SENT:
                if ((boolean) response) {
                    // A sent code counts only while a sign-in is still pending.
                    success = tmpUser != null;
                }
                break;
            case AuthApiHelper.CODE_VERIFIED:
                if ((boolean) response) {
                    if (tmpUser != null) {
                        tmpUser.setPhoneNumberConfirmed(true);
                        // registerUserInfoOnDevice sends USER_LOGGED_IN before listeners hear
                        // CODE_VERIFIED below.
                        registerUserInfoOnDevice();
                        success = true;
                    }
                }
                break;
            case AuthApiHelper.RESET_PASSWORD_CODE_SENT:
                if (response instanceof String) {
                    // A String response starts the forgot-password data; any other type is
                    // reported as an error.
                    tmpForgotPasswordModel = new ForgotPasswordModel((String) response);
                    success = true;
                }
                break;
            case AuthApiHelper.RESET_PASSWORD:
                if ((boolean) response) {
                    // A completed reset ends the forgot-password flow.
                    tmpForgotPasswordModel = null;
                    success = true;
                }
                break;
            case AuthApiHelper.USER_REGISTERED:
                success = (boolean) response;
                break;
            case AuthApiHelper.RESET_PASSWORD_CODE_VERIFIED:
                // Fails when no forgot-password data exists, even if the server answered.
                if (response instanceof String && tmpForgotPasswordModel != null) {
                    tmpForgotPasswordModel.setToken(String.valueOf(response));
                    success = true;
                }
                break;
            case AuthApiHelper.USER_GRANTED:
                if ((boolean) response) success = true;
                break;
        }

        // Exactly one notification goes out per response: success with the code, or the error text
        // followed by the code's digits.
        if (success) notifyApiSuccess(requestCode);
        if (!success)
            notifyListenersForError(TypefaceUtils.INSTANCE.getContext().getString(R.string.error_reading_data_with_code) + requestCode);
    }

    // region ApiListeners

    private static class AuthenticationListener implements ApiCallback {

        /**
         * Base listener for the newer calls: errors go to notifyApiFail, and success clears lock
         * and relays the request code.
         */
        AuthenticationListener() {
        }

        @Override
        public void onApiHelperError(ApiException e) {
            notifyApiFail(e);
        }

        @Override
        public void onApiHelperResponse(Object response, int requestCode) {
            // Clears the busy flag, then broadcasts the code exactly as received.
            lock = false;
            notifyApiSuccess(requestCode);
        }
    }

    /**
     * Ignores the response body; any successful answer counts as a grant.
     */
    private static class CheckUserValidityListener extends AuthenticationListener {

        @Override
        public void onApiHelperResponse(Object response, int requestCode) {
            // Always reports USER_GRANTED, whatever code the helper passes.
            super.onApiHelperResponse(response, AuthApiHelper.USER_GRANTED);
        }
    }

    private static class CheckVerificationCodeListener extends AuthenticationListener {

        @Override
        public void onApiHelperResponse(Object response, int requestCode) {
            // tmpUser must be non-null. The user is saved and USER_LOGGED_IN sent before the
            // verification code itself reaches listeners.
            tmpUser.setPhoneNumberConfirmed(true);
            registerUserInfoOnDevice();
            super.onApiHelperResponse(response, requestCode);
        }
    }

    private static class GetUserApiListener extends AuthenticationListener {

        @Override
        public void onApiHelperResponse(Object response, int requestCode) {
            // The response must be a User. Without a pending sign-in the profile is discarded, but
            // success is still reported.
            if (tmpUser != null) {
                AuthToken token = tmpUser.getToken();
                tmpUser = (User) response;
                tmpUser.setToken(token);
            }
            super.onApiHelperResponse(response, requestCode);
        }
    }

    private static class LoginUserListener extends AuthenticationListener {

        @Override
        public void onApiHelperResponse(Object response, int requestCode) {
            // The response must be an AuthToken. Any earlier tmpUser is replaced.
            tmpUser = new User();
            tmpUser.setToken((AuthToken) response);
            super.onApiHelperResponse(response, requestCode);
        }
    }

    private static class ResetPasswordApiListener extends AuthenticationListener {

        @Override
        public void onApiHelperResponse(Object response, int requestCode) {
            // Clears the forgot-password data before listeners hear of success.
            tmpForgotPasswordModel = null;
            super.onApiHelperResponse(response, requestCode);
        }
    }

    private static class SendCodeForgotPasswordListener extends AuthenticationListener {

        @Override
        public void onApiHelperResponse(Object response, int requestCode) {
            String res = null;
            try {
                // The body is read once and double quotes are stripped, so "abc" with quotes
                // becomes abc.
                res = ((ResponseBody) response).string().replace("\"", "");
            } catch (IOException e) {
                // Second argument 0 marks a failed read; 1 below marks null text.
                super.onApiHelperError(new ApiException(R.string.error_reading_data, 0));
                return;
            }

            if (res != null) {
                tmpForgotPasswordModel = new ForgotPasswordModel(res);
                super.onApiHelperResponse(response, requestCode);
            } else
                super.onApiHelperError(new ApiException(R.string.error_reading_data, 1));
        }
    }

    private static class VerifyForgotPasswordListener extends AuthenticationListener {

        @Override
        public void onApiHelperResponse(Object response, int requestCode) {
            // Without forgot-password data the body is left unread and success is still reported.
            if (tmpForgotPasswordModel != null) {
                String res = null;
                try {
                    res = ((ResponseBody) response).string().replace("\"", "");
                } catch (IOException e) {
                    super.onApiHelperError(new ApiException(R.string.error_reading_data, 0));
                    return;
                }

                if (res != null) {
                    // Saves the token that requestResetPassword later sends with the new password.
                    tmpForgotPasswordModel.setToken(res);
                } else {
                    super.onApiHelperError(new ApiException(R.string.error_reading_data, 1));
                    return;
                }
            }
            super.onApiHelperResponse(response, requestCode);
        }
    }

    // endregion
}
