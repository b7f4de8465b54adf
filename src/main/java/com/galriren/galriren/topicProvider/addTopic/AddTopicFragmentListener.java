/*
 * Lets each add-topic page report its validation result and ask for an image pick.
 */
package com.galriren.galriren.topicProvider.addTopic;

public interface AddTopicFragmentListener {

    void onPageNotValidated(AddTopicPageFragment fragment);
    void onPageValidated(AddTopicPageFragment fragment);

    void onSelectImage(int requestCode);

}
