/*
 * Builds and queues HTTP requests for the topic endpoints through the shared request queue. It
 * then turns the responses into callbacks on the ApiCallback given at creation, each tagged with a
 * request code. Each call first runs init with its endpoint and queues a request only when start()
 * returns true. Topic lists are parsed element by element with Gson into the shared topics field.
 * Each load replaces that field, and a listener reads the field only when its response arrives. So
 * requests started back to back all append to the newest list.
 */
package com.galriren.galriren.topicProvider.tools;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiCallback;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.api.ApiHelper;
import com.galriren.galriren.api.JsonArrayParser;
import com.galriren.galriren.api.StringParser;
import com.galriren.galriren.application.GalrirenApplication;
import com.galriren.galriren.authProvider.tools.AuthDataManager;
import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

public class TopicApiHelper extends ApiHelper {

    private static final String TAG = TopicApiHelper.class.getSimpleName();

    private static final String API_GET_TOPICS = "/api/TopicApi/GetTopics";
    /**
     * A format string. The page size is filled in at request time, and paging is fixed to the
     * first page.
     */
    private static final String API_GET_TOPICS_LIMITED = "/api/TopicApi/GetTopics?paging=1&pageNumber=1&pageSize=%d";
    private static final String API_ADD_TOPIC = "/api/TopicApi/AddTopic";
    private static final String API_UPLOAD_IMAGE = "/api/TopicApi/UploadPicture";
    private static final String API_CHECK_LATEST_TOPICS = "/api/TopicApi/CheckLatestTopics";

    /**
     * Request codes passed to onApiHelperResponse, so the callback can tell which request a
     * response belongs to.
     */
    public static final int TOPICS_LOADED = 1;
    public static final int TOPICS_ADDED = 2;
    public static final int IMAGE_UPLOADED = 3;
    public static final int LATEST_TOPICS_LOADED = 4;

    /**
     * Error code attached to every ApiException raised here when a response cannot be read.
     */
    private static final int TOPIC_ERROR = 1003;
    /**
     * Collects parsed topics for the most recent load. The list is replaced by each of the three
     * load methods.
     */
    private List<TopicItem> topics;

    /**
     * Returns a new helper on each call, not a shared instance.
     */
    static TopicApiHelper getInstance(ApiCallback apiCallback) {
        return new TopicApiHelper(apiCallback);
    }

    void addTopic(TopicItem newTopic) {
        // The token is read before init, but init still runs when it is null. The request goes out
        // only if start() then returns true.
        String authToken = AuthDataManager.getTokenString();
        init(API_ADD_TOPIC);
        if (authToken == null) {
            throwException("User is not authorized");
        }
        if (start()) {
            addHeader(HeaderName.AUTHORIZATION.getName(), authToken);
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            // Sent as a form-urlencoded body. Numeric fields are converted to text, and empty
            // picture paths become null through emptyToNull, for example "" becomes null.
            Map<String, String> params = new HashMap<>();
            params.put("PageName", newTopic.getPageName());
            params.put("Phone", newTopic.getPhone());
            params.put("City", newTopic.getCity());
            params.put("TopicGroupTitle", newTopic.getTopicGroupTitle());
            params.put("Content", newTopic.getContent());
            params.put("OstanId", String.valueOf(newTopic.getProvinceId()));
            params.put("MonthAds", String.valueOf(newTopic.getMonth()));
            params.put("MetaDescription", newTopic.getDescription());
            params.put("MetaKeywords", newTopic.getKeywords());
            params.put("Title", newTopic.getTitle());
            params.put("Price", newTopic.getPrice());
            params.put("Website", newTopic.getWebsite());
            params.put("EventsName", newTopic.getEventsName());
            params.put("Picture", Strings.emptyToNull(newTopic.getPicture()));
            params.put("Picture2", Strings.emptyToNull(newTopic.getPicture2()));
            params.put("Picture3", Strings.emptyToNull(newTopic.getPicture3()));
            ApiRequest<String> apiRequest = new ApiRequest<>(
                    Request.Method.POST,
                    new AddTopicListener(),
                    new StringParser(),
                    params);
            apiRequest.setContentType(ContentType.X_WWW_FORM_URLENCODED);
            GalrirenApplication.getInstance().addToRequestQueue(apiRequest, TAG);
        }
    }

    void getLatestTopics(int lastId) {
        // Parsed latest topics are appended to this fresh list by GetLatestTopicsListener.
        topics = new ArrayList<>();
        init(API_CHECK_LATEST_TOPICS);
        if (start()) {
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest<JSONArray> apiRequest = new ApiRequest<>(
                    Request.Method.POST,
                    new GetLatestTopicsListener(),
                    new JsonArrayParser(),
                    null);
            // The body is just the id as text, so 42 is sent as "42".
            apiRequest.setBody(String.valueOf(lastId));
            GalrirenApplication.getInstance().addToRequestQueue(apiRequest, TAG);
        }
    }

    void loadTopics() {
        topics = new ArrayList<>();
        init(API_GET_TOPICS);
        if (start()) {
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest<JSONArray> apiRequest = new ApiRequest<>(
                    Request.Method.GET,
                    new GetTopicsListener(),
                    new JsonArrayParser(),
                    null);
            GalrirenApplication.getInstance().addToRequestQueue(apiRequest, TAG);
        }
    }

    void loadTopicsLimited(int limit) {
        topics = new ArrayList<>();
        // Locale.US keeps the page size in ASCII digits whatever the device locale is. A limit of
        // 10 gives pageSize=10.
        init(String.format(Locale.US, API_GET_TOPICS_LIMITED, limit));
        if (start()) {
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest<JSONArray> apiRequest = new ApiRequest<>(
                    Request.Method.GET,
                    new GetTopicsListener(),
                    new JsonArrayParser(),
                    null);
            GalrirenApplication.getInstance().addToRequestQueue(apiRequest, TAG);
        }
    }

    public void postImage(String encodedImage) {
        init(API_UPLOAD_IMAGE);
        if (start()) {
            Map<String, String> params = new HashMap<>();
            params.put("image", encodedImage);
            // Unlike addTopic, the token is not checked first. It is sent as returned.
            addHeader(HeaderName.AUTHORIZATION.getName(), AuthDataManager.getTokenString());
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());
            ApiRequest<String> apiRequest = new ApiRequest<>(
                    Request.Method.POST,
                    new UploadImageListener(),
                    new StringParser(),
                    params);
            // The timeout is 30000 ms, or 30 seconds, because the request carries a whole encoded
            // image.
            apiRequest.setTimeout(30000);
            GalrirenApplication.getInstance().addToRequestQueue(apiRequest, TAG);
        }
    }

    /**
     * Private, so instances come only from getInstance.
     */
    private TopicApiHelper(ApiCallback callback) {
        super(callback);
    }

    private class AddTopicListener implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            try {
                if (callBack != null) {
                    // The raw response text goes to the callback unparsed, tagged TOPICS_ADDED.
                    callBack.onApiHelperResponse(response, TOPICS_ADDED);
                }
            } catch (Exception exp) {
                callBack.onApiHelperError(
                        new ApiException(R.string.error_reading_data, TOPIC_ERROR));
            }
        }
    }

    private class UploadImageListener implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {
            try {
                if (callBack != null) {
                    Gson gson = new Gson();
                    // The response is read as a JSON string value, so a body of "\"abc.jpg\""
                    // reaches the callback as abc.jpg.
                    callBack.onApiHelperResponse(gson.fromJson(response, String.class), IMAGE_UPLOADED);
                }
            } catch (Exception exp) {
                callBack.onApiHelperError(
                        new ApiException(R.string.error_reading_data, TOPIC_ERROR));
            }
        }
    }

    private class GetTopicsListener implements Response.Listener<JSONArray> {

        @Override
        public void onResponse(JSONArray response) {
            try {
                // Each array element is read as text and mapped to a TopicItem. If any element
                // fails, the whole response is reported as an error instead of a partial list.
                for (int i = 0; i < response.length(); i++) {
                    Gson gson = new Gson();
                    TopicItem currentTopic = gson.fromJson(response.getString(i), TopicItem.class);
                    topics.add(currentTopic);
                }
                if (callBack != null) {
                    // Passes the shared topics field. If another load replaced it meanwhile, that
                    // newer list is what gets reported.
                    callBack.onApiHelperResponse(topics, TOPICS_LOADED);
                }
            } catch (Exception exp) {
                if (callBack != null) {
                    callBack.onApiHelperError(
                            new ApiException(R.string.error_reading_data, TOPIC_ERROR)
                    );
                }
            }
        }
    }

    /**
     * Same parsing as GetTopicsListener, but the result is tagged LATEST_TOPICS_LOADED.
     */
    private class GetLatestTopicsListener implements Response.Listener<JSONArray> {

        @Override
        public void onResponse(JSONArray response) {
            try {
                for (int i = 0; i < response.length(); i++) {
                    Gson gson = new Gson();
                    TopicItem currentTopic = gson.fromJson(response.getString(i), TopicItem.class);
                    topics.add(currentTopic);
                }
                if (callBack != null) {
                    callBack.onApiHelperResponse(topics, LATEST_TOPICS_LOADED);
                }
            } catch (Exception exp) {
                if (callBack != null) {
                    callBack.onApiHelperError(
                            new ApiException(R.string.error_reading_data, TOPIC_ERROR)
                    );
                }
            }
        }
    }
}
