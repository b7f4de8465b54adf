package com.galriren.galriren.api;

/**
 * Passes the reply text on as it is.
 */
public class StringParser implements ResponseParser<String> {

    @Override
    public String parse(String response) {
        return response;
    }
}
