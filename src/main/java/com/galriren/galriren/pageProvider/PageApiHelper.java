/*
 * Issues GET requests for site pages through the shared request queue and turns each JSON array
 * reply into PageItem objects for the callback. Each load method resets the items list and sets
 * its endpoint with init. It only builds a request when start() returns true, adding a JSON Accept
 * header first. The response listeners fill that same items list and pass it to the callback
 * tagged PAGES_LOADED or LATEST_PAGES_LOADED, so the caller tells the replies apart by that id.
 * Because items is one field, a reply always appends to whichever list the most recent load
 * created.
 */
package com.galriren.galriren.pageProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galriren.galriren.api.ApiCallback;
import com.galriren.galriren.api.ApiHelper;
import com.galriren.galriren.api.JsonArrayParser;
import com.galriren.galriren.application.GalrirenApplication;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is defined to use the page facilities offered by
 * the web api
 */

public class PageApiHelper extends ApiHelper {
    private static final String
            TAG = PageApiHelper.class.getSimpleName();
    private static final String
            API_GET_LATEST_PAGES = "/api/PageApi/GetLatestPages";
    private static final String
            API_GET_PAGES = "/api/PageApi/GetPages";
    /**
     * The paged query asks for page number 0, with the size filled in by loadPagesLimited; for
     * count 5 the path ends in pageSize=5.
     */
    private static final String
            API_GET_PAGES_LIMITED = "/api/PageApi/GetPages?paging=1" +
            "&pageNumber=0" +
            "&pageSize=%d";
    private List<PageItem> items;

    /**
     * After response from server page data items
     * are delivered with this message
     */
    public static final int PAGES_LOADED = 1;
    /**
     * Request id given to the callback for replies to getLatestPages.
     */
    public static final int LATEST_PAGES_LOADED = 2;

    /**
     * Constructor to set the callbacks and activate the class
     *
     * @param callBack A callback interface to receive the data feedback
     */
    public PageApiHelper(ApiCallback callBack) {
        super(callBack);
    }

    void getLatestPages(int count) {
        // A fresh list per call keeps items from an earlier reply out of this result.
        items = new ArrayList<>();
        init(API_GET_LATEST_PAGES);
        if (start()) {
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest<JSONArray> request = new ApiRequest<>(
                    Request.Method.GET,
                    new PageApiHelper.GetLatestPagesListener(),
                    new JsonArrayParser(),
                    null
            );
            // The count is sent as the request body text, so 10 becomes "10", rather than as a
            // query parameter.
            request.setBody(String.valueOf(count));
            GalrirenApplication.getInstance().addToRequestQueue(request,TAG);
        }
    }

    /**
     * Runs site pages reading api on server
     */
    void loadPages() {
        items = new ArrayList<>();
        init(API_GET_PAGES);
        if (start()) {
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest<JSONArray> request = new ApiRequest<>(
                    Request.Method.GET,
                    new PageApiHelper.GetPagesListener(),
                    new JsonArrayParser(),
                    null
            );
            GalrirenApplication.getInstance().addToRequestQueue(request,TAG);
        }
    }

    /**
     * Runs site pages reading api with delimiter on server
     */
    void loadPagesLimited(int count) {
        items = new ArrayList<>();
        // Locale.US keeps the number in ASCII digits whatever the device locale.
        init(String.format(
                Locale.US,
                API_GET_PAGES_LIMITED,
                count
        ));
        if(start()) {
            addHeader(
                    ApiHelper.HeaderName.ACCEPT.getName(),
                    ApiHelper.ContentType.JSON.getValue()
            );
            // Replies reuse GetPagesListener, so limited and full loads both arrive under
            // PAGES_LOADED.
            ApiRequest<JSONArray> request = new ApiRequest<>(
                    Request.Method.GET,
                    new GetPagesListener(),
                    new JsonArrayParser(),
                    null
            );
            GalrirenApplication.getInstance().addToRequestQueue(request,TAG);
        }
    }

    /**
     * Creates page items from the json response and passes them
     * to the callback
     */
    private final class GetPagesListener implements Response.Listener<JSONArray> {
        @Override
        public void onResponse(JSONArray response) {
            try {
                // A null array yields an empty list, which is still passed to the callback.
                if(response != null) {
                    for (int i = 0; i < response.length(); i++) {
                        // Each element is turned back into JSON text and mapped by Gson onto
                        // PageItem fields.
                        PageItem item = new Gson().fromJson(
                                response.getString(i),
                                PageItem.class
                        );
                        items.add(item);
                    }
                }

                if(callBack!=null) {
                    callBack.onApiHelperResponse(items , PAGES_LOADED);
                }
            } catch (JSONException e) {
                // A malformed element stops parsing and passes its message to throwException
                // instead of calling the callback with the partial list.
                throwException(e.getMessage());
            }
        }
    }

    /**
     * Same parsing as GetPagesListener, but the list is tagged LATEST_PAGES_LOADED.
     */
    private final class GetLatestPagesListener implements Response.Listener<JSONArray> {
        @Override
        public void onResponse(JSONArray response) {
            try {
                if (response != null) {
                    for (int i = 0; i < response.length(); i++) {
                        PageItem item = new Gson().fromJson(
                                response.getString(i),
                                PageItem.class
                        );
                        items.add(item);
                    }
                }

                if (callBack != null) {
                    callBack.onApiHelperResponse(items, LATEST_PAGES_LOADED);
                }
            } catch (JSONException e) {
                throwException(e.getMessage());
            }
        }
    }
}
