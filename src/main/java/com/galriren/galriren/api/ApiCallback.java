package com.galriren.galriren.api;

/**
 * Receives the result of an api helper request: either the parsed response tagged with the
 * helper's request code, or the error.
 */
public interface ApiCallback {

    void onApiHelperError(ApiException e);

    void onApiHelperResponse(Object response, int requestCode);
}
