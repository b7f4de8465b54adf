/*
 * Second add-topic page: five required text fields for page name, description, keywords, title and
 * content, checked with Saripaar when the parent calls validate. The outcome goes to the parent
 * fragment through onPageValidated or onPageNotValidated, and the getters return the raw text the
 * parent copies into the new topic.
 */
package com.galriren.galriren.topicProvider.addTopic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.galriren.R;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

public class AddTopicP2Fragment extends AddTopicPageFragment implements Validator.ValidationListener {

    private Context context;
    private AddTopicFragmentListener listener;

    /**
     * Every field here is required, and a field with nothing in it fails with the required_message
     * text.
     */
    @NotEmpty(messageResId = R.string.required_message, sequence = 3) @BindView(R.id.topic_name_edit)         protected EditText nameText;
    @NotEmpty(messageResId = R.string.required_message, sequence = 3) @BindView(R.id.description_input_edit)  protected EditText descriptionText;
    @NotEmpty(messageResId = R.string.required_message, sequence = 3) @BindView(R.id.keywords_input_edit)     protected EditText keywordsText;
    @NotEmpty(messageResId = R.string.required_message, sequence = 3) @BindView(R.id.title_input_edit)        protected EditText titleText;
    @NotEmpty(messageResId = R.string.required_message, sequence = 3) @BindView(R.id.topic_content_edit)      protected EditText contentText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_add_topic_p2, container, false);
        ButterKnife.bind(this, root);
        context = root.getContext();

        // The parent fragment must implement AddTopicFragmentListener, or this cast throws.
        listener = (AddTopicFragmentListener) getParentFragment();

        validator = new Validator(this);
        validator.setValidationListener(this);

        return root;
    }

    /**
     * Setting null text empties each field, so the fields fail validation until they are filled in
     * again.
     */
    public void resetForm() {
        nameText.setText(null);
        descriptionText.setText(null);
        keywordsText.setText(null);
        titleText.setText(null);
        contentText.setText(null);
    }

    @Override
    public void validate() {
        validator.validate();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Reporting first lets the parent switch to this page, index 1 in its pager, before the
        // errors are set.
        listener.onPageNotValidated(this);

        for (ValidationError error : errors) {
            View view = error.getView();
            // The collated message joins the messages of all failed rules for one view into a
            // single string.
            String message = error.getCollatedErrorMessage(context);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        listener.onPageValidated(this);
    }

    /**
     * Each getter returns the field's current text as a String, which is empty when the field is
     * blank.
     */
    String getContent() {
        return contentText.getText().toString();
    }

    String getDescription() {
        return descriptionText.getText().toString();
    }

    String getKeywords() {
        return keywordsText.getText().toString();
    }

    String getName() {
        return nameText.getText().toString();
    }

    String getTitle() {
        return titleText.getText().toString();
    }

}
