/*
 * Reports whether a topic request failed, with its ApiException, or succeeded.
 */
package com.galriren.galriren.topicProvider.tools;

import com.galriren.galriren.api.ApiException;

public interface OnTopicDataListener {

    void onTopicDataLoadError(ApiException exception);

    void onTopicDataLoadSuccess();
}
