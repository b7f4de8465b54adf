package com.galriren.galriren.api;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galriren.galriren.application.GalrirenApplication;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the Volley api helpers. A request is prepared with init(path), then addHeader calls,
 * and is built only if start() returns true. Results and errors go to callBack.
 */
public class ApiHelper {

    protected static final String REQUEST_ERROR_MESSAGE = "خطای درخواست";

    private static final String SERVER_ADDRESS = "https://service.example";

    protected ApiCallback callBack;
    private String url;
    private Map<String, String> headers = new HashMap<>();
    private boolean failed;

    public ApiHelper(ApiCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Starts a new request to the server address + path: the headers and any error raised
     * before are cleared.
     */
    protected void init(String path) {
        url = GalrirenApplication.serverUrl(SERVER_ADDRESS) + path;
        headers = new HashMap<>();
        failed = false;
    }

    protected void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Reports the message to callBack as an ApiException and makes start() return false until
     * the next init. Nothing is thrown.
     */
    protected void throwException(String message) {
        failed = true;
        if (callBack != null)
            callBack.onApiHelperError(new ApiException(message));
    }

    /**
     * True when no error was raised since init.
     */
    protected boolean start() {
        return !failed;
    }

    public enum HeaderName {
        ACCEPT("Accept"),
        AUTHORIZATION("Authorization");

        private final String name;

        HeaderName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum ContentType {
        JSON("application/json"),
        X_WWW_FORM_URLENCODED("application/x-www-form-urlencoded");

        private final String value;

        ContentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A Volley request to the helper's current URL with a copy of its headers. It sends the body
     * if one is set, else the params form-encoded (null values left out). The reply text is
     * turned into T by the parser; errors go to callBack.onApiHelperError.
     */
    public class ApiRequest<T> extends Request<T> {

        private final Response.Listener<T> listener;
        private final ResponseParser<T> parser;
        private final Map<String, String> params;
        private final Map<String, String> requestHeaders = new HashMap<>(headers);
        private String body;
        private ContentType contentType;

        public ApiRequest(int method, Response.Listener<T> listener, ResponseParser<T> parser,
                          Map<String, String> params) {
            super(method, url, null);
            this.listener = listener;
            this.parser = parser;
            this.params = params;
        }

        public void setTimeout(int ms) {
            setRetryPolicy(new DefaultRetryPolicy(ms, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        public void setBody(String body) {
            this.body = body;
        }

        public void setContentType(ContentType contentType) {
            this.contentType = contentType;
        }

        @Override
        public Map<String, String> getHeaders() {
            return requestHeaders;
        }

        @Override
        protected Map<String, String> getParams() {
            if (params == null)
                return null;
            Map<String, String> sent = new HashMap<>(params);
            sent.values().removeAll(Collections.singleton(null));
            return sent;
        }

        @Override
        public String getBodyContentType() {
            if (contentType == null)
                return super.getBodyContentType();
            return contentType.getValue() + "; charset=" + getParamsEncoding();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (body != null)
                return body.getBytes(StandardCharsets.UTF_8);
            return super.getBody();
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                String text = new String(response.data, StandardCharsets.UTF_8);
                return Response.success(parser.parse(text),
                        HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(response));
            }
        }

        @Override
        protected void deliverResponse(T response) {
            listener.onResponse(response);
        }

        /**
         * The ApiException carries the HTTP status when there is a reply, and the error's
         * message or else the reply text.
         */
        @Override
        public void deliverError(VolleyError error) {
            if (callBack == null)
                return;
            NetworkResponse response = error.networkResponse;
            if (response == null) {
                callBack.onApiHelperError(new ApiException(error.getMessage()));
                return;
            }
            String message = error.getMessage();
            if (message == null && response.data != null)
                message = new String(response.data, StandardCharsets.UTF_8);
            callBack.onApiHelperError(new ApiException(message, response.statusCode));
        }
    }
}
