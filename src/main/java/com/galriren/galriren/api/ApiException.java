package com.galriren.galriren.api;

import com.galriren.galriren.application.GalrirenApplication;

/**
 * An error of an api request: a message for the user (may be null) and a code, usually the HTTP
 * status or one of the helpers' error codes.
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(String message) {
        this(message, 0);
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    /**
     * The message is read from the string resource messageResId.
     */
    public ApiException(int messageResId, int code) {
        this(GalrirenApplication.getAppContext().getString(messageResId), code);
    }

    public ApiException(int code) {
        this(null, code);
    }

    public int getCode() {
        return code;
    }
}
