/*
 * Keeps one static topic cache shared by every instance. The cache is an ordered list plus a
 * SparseArray by id, with a running count. Entries are deduplicated by id as API responses arrive.
 * Each instance holds the state of one flow: whether a load is pending, the topic being added, and
 * the listener to notify. Adding a topic uploads its local pictures one at a time through
 * ImageUploader. Each success fills the next picture slot and re-enters addNewTopic, and once no
 * slot is pending the topic is posted through TopicApiHelper. Any failure drops the pending topic
 * and reports an error to the listener.
 */
package com.galriren.galriren.topicProvider.tools;

import android.content.Context;
import android.util.SparseArray;

import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiCallback;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.api.ImageUploader;
import com.galriren.galriren.utils.TypefaceUtils;

import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TopicDataManager implements ApiCallback, ImageUploader.UploadListener {

    public static final int DEFAULT_ERROR_CODE = -1;
    public static final int NO_TOPIC_FOUND = 0;
    public static final int NETWORK_PROBLEM = 1;
    private TopicApiHelper helper;
    private ImageUploader imageUploadHelper;
    private OnTopicDataListener listener;
    private Context mContext;

    public static TopicDataManager get() {
        return new TopicDataManager();
    }
    /**
     * Set when a load starts and cleared by the first response or error that arrives. While set,
     * loadTopics starts nothing.
     */
    private boolean mLoadingTopics;

    /**
     * Static and shared by all instances. It survives until updateTopicsList clears it.
     */
    private static final List<TopicItem> topics = new ArrayList<>();
    private static final SparseArray<TopicItem> topicsMapping = new SparseArray<>();

    /**
     * Duplicates are skipped by id. Adding a topic with id 7 twice keeps one entry, and COUNT
     * rises only once.
     */
    private static void addItem(TopicItem topic) {
        if (topicsMapping.get(topic.getId()) != null)
            return;
        topics.add(topic);
        topicsMapping.put(topic.getId(), topic);
        COUNT++;
    }

    public static TopicDataManager get(Context context) {
        TopicDataManager topicDataManager = new TopicDataManager();
        topicDataManager.mContext = context;
        return topicDataManager;
    }

    /**
     * Returns the live static list, so callers see later additions and clears.
     */
    public static List<TopicItem> getAllTopics() {
        return topics;
    }

    private static int COUNT = 0;

    public static int getCount() {
        return COUNT;
    }

    public static TopicItem getItem(int id) {
        return topicsMapping.get(id);
    }

    /**
     * The topic being added across several image uploads. Null when no add is in progress, so the
     * next addNewTopic starts with its argument.
     */
    private TopicItem tmpItem = null;

    private TopicDataManager() {
        helper = TopicApiHelper.getInstance(this);
    }

    private void postImage(String localUri) {
        if (imageUploadHelper == null) {
            imageUploadHelper = new ImageUploader();
        }
        try {
            File imageFile = new File(localUri);
            // Errors raised while starting the upload are reported to the listener. Later results
            // arrive through imageUploaded or imageUploadFailed.
            imageUploadHelper.upload(imageFile, this);
        } catch (Exception exp) {
            showErrorMessage(new ApiException(exp.getMessage()));
        }
    }

    private void showErrorMessage(ApiException exp) {
        if (listener != null) {
            listener.onTopicDataLoadError(exp);
        }
    }

    public void addNewTopic(TopicItem newTopic) {
        // Re-entered after each upload. Each step returns after starting one upload, so pictures
        // go up in order 1, 2, 3. For example, local pictures 1 and 3 give: upload 1, upload 3,
        // then post.
        if (tmpItem == null) {
            tmpItem = newTopic;
        }
        // Step 1: post first image if exists
        if (tmpItem.getPictureLocalUri() != null && tmpItem.getPicture() == null) {
            postImage(tmpItem.getPictureLocalUri());
            return;
        }
        // Step 2: post second image if exists
        if (tmpItem.getPicture2LocalUri() != null && tmpItem.getPicture2() == null) {
            postImage(tmpItem.getPicture2LocalUri());
            return;
        }
        // Step 3: post third image if exists
        if (tmpItem.getPicture3LocalUri() != null && tmpItem.getPicture3() == null) {
            postImage(tmpItem.getPicture3LocalUri());
            return;
        }
        // Step 4: ultimate step post topic
        helper.addTopic(newTopic);
    }

    @Override
    public void imageUploadFailed() {
        // Cleared so that the next addNewTopic starts a new add rather than continuing this one.
        tmpItem = null;
        if (listener != null) {
            listener.onTopicDataLoadError(
                    new ApiException(mContext.getString(R.string.upload_image_error_message)));
        }
    }

    @Override
    public void imageUploaded(Response response) {
        if (response.isSuccessful()) {
            // The server path is taken from the header at index 1 of the raw response.
            String serverUri = response.raw().headers().value(1);
            // Slots are checked in the same order as in addNewTopic, so the path lands in the slot
            // whose upload just ran.
            if (tmpItem.getPictureLocalUri() != null && tmpItem.getPicture() == null) {
                tmpItem.setPicture(serverUri);
            } else if (tmpItem.getPicture2LocalUri() != null && tmpItem.getPicture2() == null) {
                tmpItem.setPicture2(serverUri);
            } else if (tmpItem.getPicture3LocalUri() != null && tmpItem.getPicture3() == null) {
                tmpItem.setPicture3(serverUri);
            }
            addNewTopic(tmpItem);
        } else {
            // The addition is abandoned, as when an upload fails.
            tmpItem = null;
            showErrorMessage(
                    new ApiException(
                            TypefaceUtils.INSTANCE.getContext().getString(R.string.error_reading_image)));
        }
    }

    public void loadTopics() {
        if (!mLoadingTopics) {
            mLoadingTopics = true;
            // Both requests go out together. Each response merges into the cache and notifies
            // success, so the listener can hear twice per load.
            helper.loadTopicsLimited(10);
            helper.loadTopics();
        }
    }

    @Override
    public void onApiHelperError(ApiException apiException) {
        mLoadingTopics = false;
        // Any API error also abandons a pending topic addition.
        tmpItem = null;
        showErrorMessage(apiException);
    }

    @Override
    public void onApiHelperResponse(Object response, int requestCode) {
        switch (requestCode) {
            case TopicApiHelper.TOPICS_LOADED:
            case TopicApiHelper.LATEST_TOPICS_LOADED:
                mLoadingTopics = false;
                // A response that is not a list is reported as a 404 error. Non-topic elements are
                // skipped.
                if (!(response instanceof List)) {
                    if (listener != null) {
                        listener.onTopicDataLoadError(new ApiException(404));
                    }
                    return;
                }
                List<?> items = (List<?>) response;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof TopicItem) {
                        addItem((TopicItem) items.get(i));
                    }
                }
                if (listener != null) {
                    listener.onTopicDataLoadSuccess();
                }
                break;
            case TopicApiHelper.TOPICS_ADDED:
                // The add is over whether it succeeded or not.
                tmpItem = null;
                if (response == null) {
                    if (listener != null) {
                        listener.onTopicDataLoadError(
                                new ApiException(404)
                        );
                    }
                } else {
                    if (listener != null) {
                        listener.onTopicDataLoadSuccess();
                    }
                }
                break;
            case TopicApiHelper.IMAGE_UPLOADED:
                if (!(response instanceof String)) {
                    return;
                }
                // The returned path fills the first empty picture slot, and then the add continues
                // with the next step.
                if (tmpItem.getPicture() == null) {
                    tmpItem.setPicture((String) response);
                } else if (tmpItem.getPicture2() == null) {
                    tmpItem.setPicture2((String) response);
                } else if (tmpItem.getPicture3() == null) {
                    tmpItem.setPicture3((String) response);
                }
                addNewTopic(tmpItem);
                break;
        }
    }

    public void setTopicDataManagerListener(OnTopicDataListener topicDataListener) {
        listener = topicDataListener;
    }

    public void updateTopicsList() {
        // Empties the shared cache and count, then reloads through loadTopics. That method starts
        // requests only when no load is pending.
        topics.clear();
        topicsMapping.clear();
        COUNT = 0;
        loadTopics();
    }
}
