package com.galriren.galriren.pageProvider;

import com.galriren.galriren.api.ApiException;

/**
 * Receives the outcome of PageDataManager loads. PageDataManager sends code 404 when a response
 * produced no list.
 */
public interface OnPageDataListener {
    /**
     * A method for data loading error to handle
     * and show the error
     */
    void onPageDataLoadError(ApiException e);

    /**
     * A method to continue the app after
     * page data are properly loaded
     */
    void onPageDataLoadSuccess();
}
