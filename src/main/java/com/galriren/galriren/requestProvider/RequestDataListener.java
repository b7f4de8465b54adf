/*
 * Receives RequestDataManager's outcome: success for list and add calls, or an error message.
 */
package com.galriren.galriren.requestProvider;

public interface RequestDataListener {
    void onRequestDataLoaded();
    void onRequestDataLoadingError(String errorMessage);
}
