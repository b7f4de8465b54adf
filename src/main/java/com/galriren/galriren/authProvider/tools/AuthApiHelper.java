/*
 * Runs the account requests (login, registration, user info, phone verification and password
 * reset) and reports each outcome to an ApiCallback, tagged with one of the int request codes
 * declared below. The Retrofit methods store the caller's callback in the inherited callBack
 * field, then enqueue a call wrapped in an AuthApiCallbackListener that carries the request code,
 * so every reply returns through onRetrofitApiHelperSuccess. A non-2xx reply becomes an
 * ApiException taken from its JSON error body or, failing that, from onUnsuccessfulResponse. The
 * deprecated methods do the same work through the inherited Volley helpers init, start and
 * addHeader, each with its own inner response listener. Because callBack is a single field, the
 * callback from the most recent call on an instance receives every later result from that
 * instance.
 */
package com.galriren.galriren.authProvider.tools;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiCallback;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.api.ApiHelper;
import com.galriren.galriren.api.RetrofitCallback;
import com.galriren.galriren.api.StringParser;
import com.galriren.galriren.application.GalrirenApplication;
import com.galriren.galriren.authProvider.models.AuthToken;
import com.galriren.galriren.authProvider.models.User;
import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthApiHelper extends ApiHelper implements RetrofitCallback.RetrofitListener {

    /**
     * Paths for the deprecated Volley requests, passed to init; the Retrofit methods call service
     * methods on createApiService instead.
     */
    private static final String VERIFY_CODE_API_ADDRESS = "/api/Account/VerifyCode";
    private static final String VERIFY_RESET_PASSWORD_CODE_API_ADDRESS = "/api/Account/VerifyResetPasswordCode";
    private static final String LOGIN_API_ADDRESS = "/oauth/token";
    private static final String REGISTER_API_ADDRESS = "/api/Account/Register";
    private static final String GET_USER_INFO_API_ADDRESS = "/api/Account/GetUserInfo";
    private static final String RESET_PASSWORD_API_ADDRESS= "/api/Account/ResetPassword";
    private static final String FORGOT_PASSWORD_API_ADDRESS= "/api/Account/ForgotPassword";
    private static final String SEND_VERIFICATION_CODE_API_ADDRESS = "/api/Account/SendVerificationCode";
    /**
     * Tag under which every Volley request is added to the request queue.
     */
    private static final String TAG = AuthApiHelper.class.getSimpleName();
    /**
     * Passed as the second ApiException argument when a Volley reply can't be read, where the
     * Retrofit path passes the HTTP status instead.
     */
    private static final int AUTH_ERROR = 1002;


    /**
     * Request codes handed back with each result so one ApiCallback can tell which request
     * finished; the thirteen values are distinct and cover 0 to 12.
     */
    public static final int USER_LOGGED_IN = 8;
    public static final int USER_REGISTERED = 7;
    public static final int VERIFICATION_CODE_SENT = 3;
    public static final int RESET_PASSWORD_CODE_SENT = 5;
    public static final int RESET_PASSWORD_CODE_VERIFIED = 9;
    public static final int RESET_PASSWORD = 6;

    public static final int USER_INFO_RETRIEVED = 2;
    public static final int USER_GRANTED = 10;
    public static final int USER_LOGGED_OUT = 0;
    public static final int USER_LOGGED_IN_FROM_DEVICE = 11;
    public static final int USER_REGISTERED_NO_RESPONSE = 12;
    public static final int USER_AUTHENTICATED = 1;
    public static final int CODE_VERIFIED = 4;

    /**
     * Private, so instances come only from getInstance.
     */
    private AuthApiHelper(ApiCallback callback) {
        super(callback);
    }
    /**
     * Returns a new helper on every call rather than a shared one, so each helper's callBack
     * belongs to whoever uses that instance.
     */
    public static AuthApiHelper getInstance(ApiCallback callback) {
        return new AuthApiHelper(callback);
    }
    @Override
    public void onRetrofitApiHelperError(Throwable error) {
        callBack.onApiHelperError(new ApiException(error.getMessage()));
    }

    @Override
    public void onRetrofitApiHelperSuccess(retrofit2.Response response, int code) {
        if (callBack!=null){
            // A 2xx reply passes its deserialized body on unchanged together with the request
            // code.
            if (response.isSuccessful()) {
                callBack.onApiHelperResponse(response.body(), code);
            } else {
                try {
                    // The message field wins over error_description. optString returns an empty
                    // string for a missing key, so the blank checks decide: for
                    // {"error_description":"bad password"} the second branch reports bad password.
                    JSONObject errorBody = new JSONObject(response.errorBody().string());
                    String message = errorBody.optString("message");
                    String errorDescription = errorBody.optString("error_description");
                    if (message != null && !Strings.isEmptyOrWhitespace(message)) {
                        callBack.onApiHelperError(new ApiException(message));
                    } else if (errorDescription != null && !Strings.isEmptyOrWhitespace(errorDescription)) {
                        callBack.onApiHelperError(new ApiException(errorDescription));
                    } else {
                        onUnsuccessfulResponse(response, code);
                    }
                } catch (Exception e) {
                    onUnsuccessfulResponse(response, code);
                }
            }
        }

    }

    /**
     * Maps a failed registration by HTTP status: 400 becomes the user-exists string resource, and
     * any other code uses the response's status message.
     */
    private void onRegistrationUnsuccessfulResponse(retrofit2.Response<Object> response) {
        // a 404 on registration is still reported as a registered user
        if (response.code() == 404) {
            // The whole Response object, not its body, is passed on as the result.
            callBack.onApiHelperResponse(response, USER_REGISTERED);
        } else if (response.code() == 400) {
            callBack.onApiHelperError(new ApiException(R.string.register_user_exist_error, response.code()));
        } else {
            callBack.onApiHelperError(new ApiException(response.message()));
        }
    }

    /**
     * Only USER_REGISTERED gets status-specific handling; any other request reports
     * error_reading_data with the HTTP code, so a 500 on USER_INFO_RETRIEVED arrives as
     * error_reading_data with 500.
     */
    private void onUnsuccessfulResponse(retrofit2.Response<Object> response, int requestType) {
        if (requestType == USER_REGISTERED)
            onRegistrationUnsuccessfulResponse(response);
        else
            callBack.onApiHelperError(new ApiException(R.string.error_reading_data, response.code()));
    }
    /**
     * callBack is set before enqueue because the asynchronous reply reads it; the token request is
     * sent with grant_type password and returns as USER_AUTHENTICATED.
     */
    void loginUser(String username, String password, ApiCallback callback){
        callBack = callback;
        GalrirenApplication.createApiService(null).login(username, password, "password").enqueue(new AuthApiCallbackListener(this, USER_AUTHENTICATED));
    }
    @Deprecated
    void login(String username, String password) {
        // The request is built and queued only when start() returns true.
        init(LOGIN_API_ADDRESS);
        if (start()) {
            Map<String, String> params = new HashMap<>();
            // Keys are sent exactly as written, including the capital P in Password.
            params.put("username", username);
            params.put("Password", password);
            params.put("grant_type", "password");
            ApiRequest request = new ApiRequest<>
                    (Request.Method.POST, new LoginResponseListener(), new StringParser(), params);
            // Timeout 10000, against 20000 for register and 30000 for the two requests that send
            // codes.
            request.setTimeout(10000);
            GalrirenApplication.getInstance().addToRequestQueue(request, TAG);
        }
    }

    /**
     * Returns silently on a null user or password, leaving callBack unchanged and sending nothing.
     * ostanId goes as text, so 23 becomes "23" and an unset id "0".
     */
    void registerUser(User user, String password, ApiCallback callback) {
        if (user == null)
            return;
        if (password == null)
            return;
        callBack = callback;
        GalrirenApplication.createApiService(null).register(user.getTypeCustomer(), user.getPhoneNumber(), user.getEmail(), password, String.valueOf(user.getOstanId())).enqueue(new AuthApiCallbackListener(this, USER_REGISTERED));
    }
    @Deprecated
    void register(User user, String password) {
        // A null user goes to throwException before init and before anything is sent.
        if (user == null)
            throwException(REQUEST_ERROR_MESSAGE);
        init(REGISTER_API_ADDRESS);
        if (start()) {
            // Asks for JSON back while the fields go form-encoded, per setContentType below.
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            Map<String, String> params = new HashMap<>();
            params.put("TypeCustomer", user.getTypeCustomer());
            params.put("PhoneNumber", user.getPhoneNumber());
            params.put("email", user.getEmail());
            params.put("password", password);
            params.put("ostanId", String.valueOf(user.getOstanId()));
            ApiRequest request = new ApiRequest<>
                    (Request.Method.POST, new RegisterResponseListener(), new StringParser(), params);
            request.setTimeout(20000);
            request.setContentType(ContentType.X_WWW_FORM_URLENCODED);
            GalrirenApplication.getInstance().addToRequestQueue(request, TAG);
        }
    }

    /**
     * Unlike login, passes the token to createApiService; the reply comes back as
     * USER_INFO_RETRIEVED.
     */
    void getUser(String token, ApiCallback callback){
        callBack = callback;
        GalrirenApplication.createApiService(token).getUserInfo().enqueue(new AuthApiCallbackListener(this, USER_INFO_RETRIEVED));
    }

    @Deprecated
    void getUserInfo(String token) {
        init(GET_USER_INFO_API_ADDRESS);
        // A null or blank token goes to throwException before start.
        if (token == null || Strings.isEmptyOrWhitespace(token))
            throwException(ApiHelper.REQUEST_ERROR_MESSAGE);
        if (start()) {
            addHeader(HeaderName.AUTHORIZATION.getName(), token);
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest request = new ApiRequest<>
                    (Request.Method.GET, new GetUserInfoResponseListener(), new StringParser(), null);
            request.setTimeout(10000);
            GalrirenApplication.getInstance().
                    addToRequestQueue(request, TAG);
        }

    }

    @Deprecated
    void grantUser(String token) {
        // Calls the same user-info endpoint as getUserInfo but never reads the body;
        // GrantUserResponseListener reports only true with USER_GRANTED.
        init(GET_USER_INFO_API_ADDRESS);
        if (token == null || Strings.isEmptyOrWhitespace(token))
            throwException(ApiHelper.REQUEST_ERROR_MESSAGE);
        if (start()) {
            addHeader(HeaderName.AUTHORIZATION.getName(), token);
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest request = new ApiRequest<>
                    (Request.Method.GET, new GrantUserResponseListener(), new StringParser(), null);
            request.setTimeout(10000);
            GalrirenApplication.getInstance().
                    addToRequestQueue(request, TAG);
        }

    }

    /**
     * Sends the phone number under the caller's token; the reply returns as
     * VERIFICATION_CODE_SENT.
     */
    void requestPhoneVerification(String token, String phoneNumber, ApiCallback callback){
        callBack = callback;
        GalrirenApplication.createApiService(token).sendVerificationCode(phoneNumber).enqueue(new AuthApiCallbackListener(this, VERIFICATION_CODE_SENT));
    }
    @Deprecated
    void sendVerificationCode(String token, String phoneNumber) {
        init(SEND_VERIFICATION_CODE_API_ADDRESS);
        if (token == null || Strings.isEmptyOrWhitespace(token))
            throwException(ApiHelper.REQUEST_ERROR_MESSAGE);
        if (start()) {
            addHeader(HeaderName.AUTHORIZATION.getName(), token);
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest request = new ApiRequest<>
                    (Request.Method.POST, new SendVerificationCodeResponseListener(), new StringParser(), null);
            // The phone number is the body as a JSON string, in quotes.
            request.setBody(JSONObject.quote(phoneNumber));
            // JSONObject.quote escapes as well as wraps, so 123 is sent as "123"; the JSON content
            // type matches that body.
            request.setContentType(ContentType.JSON);
            request.setTimeout(30000);
            GalrirenApplication.getInstance().addToRequestQueue(request, TAG);
        }

    }

    /**
     * Overload taking a callback; the reply is tagged CODE_VERIFIED.
     */
    void verifyCode(String token, String code, ApiCallback callback){
        callBack = callback;
        GalrirenApplication.createApiService(token).verifyCode(code).enqueue(new AuthApiCallbackListener(this, CODE_VERIFIED));
    }

    @Deprecated
    void verifyCode(String token, String code) {
        init(VERIFY_CODE_API_ADDRESS);
        // Both token and code must be non-blank before start.
        if (token == null || Strings.isEmptyOrWhitespace(token) || code == null || Strings.isEmptyOrWhitespace(code))
            throwException(REQUEST_ERROR_MESSAGE);
        if (start()) {
            addHeader(HeaderName.AUTHORIZATION.getName(), token);
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest request = new ApiRequest<>
                    (Request.Method.POST, new VerifyCodeResponseListener(), new StringParser(), null);
            // As with the phone number, the code is sent as a JSON string.
            request.setBody(JSONObject.quote(code));
            request.setContentType(ContentType.JSON);
            request.setTimeout(10000);
            GalrirenApplication.getInstance().addToRequestQueue(request, TAG);
        }
    }

    /**
     * Sends email, token and password with no token on the service itself; the reply is tagged
     * RESET_PASSWORD.
     */
    void resetPassword(String email, String token, String password, ApiCallback callback){
        callBack = callback;
        GalrirenApplication.createApiService(null).resetPassword(email, token, password).enqueue(new AuthApiCallbackListener(this, RESET_PASSWORD));

    }
    @Deprecated
    void resetPassword(String code, String token, String password) {
        // The token is checked before init here, whereas the other deprecated methods call init
        // first.
        if (token == null || Strings.isEmptyOrWhitespace(token))
            throwException(REQUEST_ERROR_MESSAGE);
        init(RESET_PASSWORD_API_ADDRESS);
        if (start()) {
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            Map<String, String> params = new HashMap<>();
            params.put("token", token);
            // The code argument is sent under the userId key.
            params.put("userId", code);
            params.put("password", password);
            ApiRequest request = new ApiRequest<>
                    (Request.Method.POST, new ResetPasswordResponseListener(), new StringParser(), params);
            request.setTimeout(10000);
            request.setContentType(ContentType.X_WWW_FORM_URLENCODED);
            GalrirenApplication.getInstance().addToRequestQueue(request, TAG);
        }
    }
    /**
     * No blank check on email in this overload; the reply is tagged RESET_PASSWORD_CODE_SENT.
     */
    void forgotPassword(String email, ApiCallback callback){
        callBack = callback;
        GalrirenApplication.createApiService(null).forgotPassword(email).enqueue(new AuthApiCallbackListener(this, RESET_PASSWORD_CODE_SENT));
    }
    @Deprecated
    void forgotPassword(String email) {
        init(FORGOT_PASSWORD_API_ADDRESS);
        // A null email, or one that is empty after trim, goes to throwException.
        if (email == null || email.trim().isEmpty())
            throwException(ApiHelper.REQUEST_ERROR_MESSAGE);
        if (start()) {
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest request = new ApiRequest<>
                    (Request.Method.POST, new ForgotPasswordResponseListener(), new StringParser(), null);
            // The email is wrapped in double quotes with no escaping, unlike the JSONObject.quote
            // bodies above, and no content type is set on this request.
            request.setBody(String.format("\"%s\"", email));
            request.setTimeout(30000);
            GalrirenApplication.getInstance().addToRequestQueue(request, TAG);
        }
    }

    /**
     * Takes code then email but passes them to the service as email, code; the reply is tagged
     * RESET_PASSWORD_CODE_VERIFIED.
     */
    void verifyForgotPasswordCode(String code, String email, ApiCallback callback){
        callBack = callback;
        GalrirenApplication.createApiService(null).verifyResetPasswordCode(email, code).enqueue(new AuthApiCallbackListener(this, RESET_PASSWORD_CODE_VERIFIED));
    }
    @Deprecated
    void verifyForgotPasswordCode(String code, String email) {
        init(VERIFY_RESET_PASSWORD_CODE_API_ADDRESS);
        if (code == null || code.trim().isEmpty())
            throwException(REQUEST_ERROR_MESSAGE);
        if (start()) {
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            Map<String, String> params = new HashMap<>();
            // The email goes under userId, the same key resetPassword fills with its code
            // argument.
            params.put("userId", email);
            params.put("code", code);
            ApiRequest request = new ApiRequest<>
                    (Request.Method.POST, new VerifyResetPasswordCodeResponseListener(), new StringParser(), params);
            request.setTimeout(10000);
            request.setContentType(ContentType.X_WWW_FORM_URLENCODED);
            GalrirenApplication.getInstance().addToRequestQueue(request, TAG);
        }
    }
    /**
     * Parses the login body into an AuthToken and reports it as USER_AUTHENTICATED; a Gson failure
     * becomes error_reading_data with AUTH_ERROR.
     */
    private class LoginResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            try {
                AuthToken authToken = new Gson().fromJson(response, AuthToken.class);
                if (callBack != null)
                    callBack.onApiHelperResponse(authToken, USER_AUTHENTICATED);
            } catch (Exception e) {
                if (callBack != null)
                    callBack.onApiHelperError(new ApiException(R.string.error_reading_data, AUTH_ERROR));
            }
        }
    }

    /**
     * Reports true whatever the body holds, since the body is never read.
     */
    private class RegisterResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            try {
                if (callBack != null) {
                    callBack.onApiHelperResponse(true, USER_REGISTERED);
                }
            } catch (Exception e) {
                callBack.onApiHelperError(new ApiException(R.string.error_reading_data,  AUTH_ERROR));
            }
        }
    }

    /**
     * Gson fills User's private fields by name, so a userName key in the JSON sets userName; a
     * parse failure reports error_reading_data.
     */
    private class GetUserInfoResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String jsonResponse) {
            try {
                User user = new Gson().fromJson(jsonResponse, User.class);
                if (callBack != null)
                    callBack.onApiHelperResponse(user, USER_INFO_RETRIEVED);

            } catch (Exception e) {
                if (callBack != null)
                    callBack.onApiHelperError(new ApiException(R.string.error_reading_data, AUTH_ERROR));
            }
        }
    }

    private class GrantUserResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            try {
                if (callBack != null)
                    callBack.onApiHelperResponse(true, USER_GRANTED);
            } catch (Exception e) {
                callBack.onApiHelperError(new ApiException(R.string.error_reading_data,  AUTH_ERROR));
            }
        }
    }

    /**
     * Like the VerifyCode and ResetPassword listeners, reports true without reading the body.
     */
    private class SendVerificationCodeResponseListener implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            try {
                if (callBack != null)
                    callBack.onApiHelperResponse(true, VERIFICATION_CODE_SENT);
            } catch (Exception e) {
                callBack.onApiHelperError(new ApiException(R.string.error_reading_data, AUTH_ERROR));
            }
        }
    }
    private class VerifyCodeResponseListener implements Response.Listener<String> {

        @Override
        public void onResponse(String jsonResponse) {
            try {
                if (callBack != null)
                    callBack.onApiHelperResponse(true, CODE_VERIFIED);
            } catch (Exception e) {
                callBack.onApiHelperError(new ApiException(R.string.error_reading_data, AUTH_ERROR));
            }
        }
    }

    private class ResetPasswordResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            try {
                if (callBack != null)
                    callBack.onApiHelperResponse(true, RESET_PASSWORD);
            } catch (Exception e) {
                callBack.onApiHelperError(new ApiException(R.string.error_reading_data,  AUTH_ERROR));
            }
        }
    }

    /**
     * Decodes the body as a JSON string, so a body of "sent" with its quotes yields sent, and that
     * text is the result.
     */
    private class ForgotPasswordResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String jsonResponse) {
            try {
                if (callBack != null)
                    callBack.onApiHelperResponse(new Gson().fromJson(jsonResponse, String.class), RESET_PASSWORD_CODE_SENT);
            } catch (Exception e) {
                callBack.onApiHelperError(new ApiException(R.string.error_reading_data, AUTH_ERROR));
            }
        }
    }

    /**
     * Same string decoding as ForgotPasswordResponseListener, tagged RESET_PASSWORD_CODE_VERIFIED.
     */
    private class VerifyResetPasswordCodeResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String jsonResponse) {
            try {
                if (callBack != null)
                    callBack.onApiHelperResponse(new Gson().fromJson(jsonResponse, String.class), RESET_PASSWORD_CODE_VERIFIED);
            } catch (Exception e) {
                callBack.onApiHelperError(new ApiException(R.string.error_reading_data, AUTH_ERROR));
            }
        }
    }
}
