/*
 * Abstract fragment: each subclass must implement validate() and may keep a Saripaar Validator in
 * the shared protected field.
 */
package com.galriren.galriren.topicProvider.addTopic;

import android.support.v4.app.Fragment;

import com.mobsandgeeks.saripaar.Validator;

public abstract class AddTopicPageFragment extends Fragment {

    protected Validator validator;

    public abstract void validate();

}
