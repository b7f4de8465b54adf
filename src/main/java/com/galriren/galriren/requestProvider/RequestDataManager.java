/*
 * Connects RequestApiHelper to a single RequestDataListener. It owns a helper created with itself
 * as callback, forwards load and send calls, and turns helper results into listener calls. Loaded
 * lists are merged into a cached list without duplicates. A successful load or add ends in
 * onRequestDataLoaded; null data or a helper error ends in onRequestDataLoadingError.
 */
package com.galriren.galriren.requestProvider;

import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiCallback;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class RequestDataManager implements ApiCallback {
    /**
     * Grows across loads and is never cleared. getRequests hands out this live list, so adapters
     * see later merges.
     */
    private final List<RequestItem> requests = new ArrayList<>();
    private RequestApiHelper helper;
    private RequestDataListener listener;

    public RequestDataManager() {
        helper = new RequestApiHelper(this);
    }

    public List<RequestItem> getRequests() {
        return requests;
    }

    public void loadRequests() {
        helper.loadRequests();
    }

    @Override
    public void onApiHelperError(ApiException exception) {
        // With no listener set, errors are dropped.
        if(listener != null) {
            listener.onRequestDataLoadingError(exception.getMessage());
        }
    }

    @Override
    public void onApiHelperResponse(Object dataObject, int responseType) {
        switch (responseType) {
            case RequestApiHelper.REQUEST_LOADED:
                if(dataObject != null) {
                    List<RequestItem> newRequests = (List<RequestItem>) dataObject;
                    for(RequestItem newRequest : newRequests) {
                        // Duplicates are judged by indexOf, so RequestItem's equals decides what
                        // counts as already cached.
                        if(requests.indexOf(newRequest) < 0) {
                            requests.add(newRequest);
                        }
                    }

                    if(listener != null) {
                        listener.onRequestDataLoaded();

                    }
                } else {
                    if(listener != null) {
                        listener.onRequestDataLoadingError(TypefaceUtils.INSTANCE
                                .getContext().getString(R.string.no_network_response_message));
                    }
                }
                break;

            case RequestApiHelper.REQUEST_ADDED:
                // Any non-null result counts as success, since the helper passes true for every
                // add response.
                if (dataObject != null) {
                    if (listener != null) {
                        listener.onRequestDataLoaded();
                    }
                } else {
                    if (listener != null) {
                        listener.onRequestDataLoadingError(TypefaceUtils.INSTANCE
                                .getContext().getString(R.string.no_network_response_message));
                    }
                }
                break;
        }
    }

    public void sendRequest(RequestItem requestItem) {
        helper.sendRequest(requestItem);
    }

    public void setRequestDataListener(RequestDataListener listener) {
        this.listener = listener;
    }
}
