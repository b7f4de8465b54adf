package com.galriren.galriren.api;

/**
 * Turns the reply text of an ApiRequest into its result.
 */
public interface ResponseParser<T> {

    T parse(String response) throws Exception;
}
