package com.galriren.galriren.api;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the reply text as a JSON array.
 */
public class JsonArrayParser implements ResponseParser<JSONArray> {

    @Override
    public JSONArray parse(String response) throws JSONException {
        return new JSONArray(response);
    }
}
