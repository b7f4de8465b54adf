/*
 * Makes the two authorized request calls: a GET that lists requests and a form-encoded POST that
 * adds one. Each method reads the auth token, sets the endpoint with init, and, when start()
 * returns true, adds Authorization and Accept headers and queues an ApiRequest tagged with TAG.
 * The nested listeners turn responses into callback results. The list call passes a Gson-parsed
 * list of RequestItem with REQUEST_LOADED; the add call passes true with REQUEST_ADDED.
 */
package com.galriren.galriren.requestProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiCallback;
import com.galriren.galriren.api.ApiHelper;
import com.galriren.galriren.api.JsonArrayParser;
import com.galriren.galriren.api.StringParser;
import com.galriren.galriren.application.GalrirenApplication;
import com.galriren.galriren.authProvider.tools.AuthDataManager;
import com.galriren.galriren.utils.TypefaceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class RequestApiHelper extends ApiHelper {
    private static final String API_GET_REQUESTS = "/api/RequestApi/GetRequests";
    private static final String API_ADD_REQUEST = "/api/RequestApi/AddRequest";

    /**
     * Response types that RequestDataManager switches on to tell a list result from an add result.
     */
    public static final int REQUEST_LOADED = 1;
    public static final int REQUEST_ADDED = 2;

    /**
     * Both requests are queued under this tag.
     */
    private static final String TAG = RequestApiHelper.class.getSimpleName();

    private class LoadRequestResponseListener implements Response.Listener<JSONArray> {
        @Override
        public void onResponse(JSONArray response) {
            try {
                List<RequestItem> requestList = new ArrayList<>();
                for (int i = 0; i < response.length(); i++) {
                    Gson gson = new Gson();
                    // Each element is read back as a string and parsed on its own; a JSONException
                    // goes to throwException with its message.
                    RequestItem requestItem = gson.fromJson(response.getString(i), RequestItem.class);

                    requestList.add(requestItem);
                }

                if (callBack != null) {
                    callBack.onApiHelperResponse(requestList, REQUEST_LOADED);
                }
            } catch (JSONException e) {
                throwException(e.getMessage());
            }
        }
    }

    private class AddRequestResponseListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            if (callBack != null) {
                // The response body is not read; any successful string response reports true.
                callBack.onApiHelperResponse(true, REQUEST_ADDED);
            }
        }
    }

    public RequestApiHelper(ApiCallback callBack) {
        super(callBack);
    }

    public void loadRequests() {
        String authToken = AuthDataManager.getTokenString();
        init(API_GET_REQUESTS);
        // A missing token is reported through throwException with the not-authorized message
        // before start() is checked.
        if(authToken == null) {
            throwException(TypefaceUtils.INSTANCE.getContext().getString(R.string.user_is_not_authorized_message));
        }

        if(start()) {
            addHeader(HeaderName.AUTHORIZATION.getName(), authToken);
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());

            ApiRequest req = new ApiRequest<>(Request.Method.GET,
                    new LoadRequestResponseListener(), new JsonArrayParser(), null);

            GalrirenApplication.getInstance().addToRequestQueue(req, TAG);
        }
    }

    public void sendRequest(RequestItem requestItem) {
        String authToken = AuthDataManager.getTokenString();
        init(API_ADD_REQUEST);
        if(authToken == null) {
            throwException(TypefaceUtils.INSTANCE.getContext().getString(R.string.user_is_not_authorized_message));
        }

        if(start()) {
            // Form field names sent to the server; the numeric ids are turned into strings with
            // String.valueOf.
            Map<String, String> params = new HashMap<>();
            params.put("Name",  requestItem.getName());
            params.put("OstanId", String.valueOf(requestItem.getOstanId()));
            params.put("CityId", String.valueOf(requestItem.getCityId()));
            params.put("PhoneNumber", requestItem.getPhone());
            params.put("Summary", requestItem.getSummary());

            addHeader(HeaderName.AUTHORIZATION.getName(), authToken);
            addHeader(HeaderName.ACCEPT.getName(), ContentType.JSON.getValue());

            // Sent as a POST with params, unlike the list call, a GET with no params.
            ApiRequest req = new ApiRequest<>(Request.Method.POST,
                    new AddRequestResponseListener(), new StringParser(), params);
            // Marks the body as form-urlencoded so the params map is sent as form fields.
            req.setContentType(ContentType.X_WWW_FORM_URLENCODED);

            GalrirenApplication.getInstance().addToRequestQueue(req, TAG);
        }
    }
}
