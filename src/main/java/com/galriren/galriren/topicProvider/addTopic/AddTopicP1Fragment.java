/*
 * First page of the add-topic form. It collects topic group, province, event, month count, town,
 * price, phone and website, and checks them with Saripaar when the parent calls validate. The
 * validator reports back through onValidationSucceeded or onValidationFailed, and each of these
 * passes the outcome to the parent fragment first. The province spinner is filled from
 * ProvinceDataManager, either at once if provinces are already loaded or later through
 * notifyProvincesLoaded. The package-private getters turn the current selections into the values
 * the parent copies into the new topic.
 */
package com.galriren.galriren.topicProvider.addTopic;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.galriren.galriren.R;
import com.galriren.galriren.provinceProvider.OnProvinceDataListener;
import com.galriren.galriren.provinceProvider.ProvinceDataManager;
import com.galriren.galriren.utils.SpinnerArrayAdapter;
import com.galriren.galriren.utils.TypefaceUtils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Select;

import java.util.Arrays;
import java.util.List;

public class AddTopicP1Fragment extends AddTopicPageFragment implements OnProvinceDataListener, Validator.ValidationListener {

    private Context context;
    private View root;
    private AddTopicFragmentListener listener;

    @Select(messageResId = R.string.select_topic_group_error_message, sequence = 1) @BindView(R.id.topic_group_spinner) protected Spinner topicGroupSpinner;
    @Select(messageResId = R.string.select_province_error_message, sequence = 1)    @BindView(R.id.province_spinner)    protected Spinner provinceSpinner;
    @Select(messageResId = R.string.select_event_error_message, sequence = 1)       @BindView(R.id.events_spinner)      protected Spinner eventsSpinner;
    @Select(messageResId = R.string.select_months_error_message, sequence = 1)      @BindView(R.id.months_input_spinner) protected Spinner monthsSpinner;
    @BindView(R.id.town_input_edit)                                                 protected EditText townText;
    @BindView(R.id.price_input_edit)                                                protected EditText priceText;
    @NotEmpty(messageResId = R.string.required_message, sequence = 1)               @BindView(R.id.phone_input_edit) protected EditText phoneText;
    @BindView(R.id.website_input_edit)                                              protected EditText websiteText;

    /**
     * Holds the same four text fields, gathered so the keyboard listener can clear their focus in
     * one loop.
     */
    @BindViews({R.id.town_input_edit, R.id.price_input_edit, R.id.phone_input_edit, R.id.website_input_edit}) protected List<View> unfocusableViews;

    @Override
    public void notifyProvincesLoaded() {
        fillProvinceSpinner();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_add_topic_p1, container, false);
        ButterKnife.bind(this, root);
        context = root.getContext();

        validator = new Validator(this);
        validator.setValidationListener(this);

        // The parent fragment must implement AddTopicFragmentListener; the pager creates this page
        // under the parent's child fragment manager.
        listener = (AddTopicFragmentListener) getParentFragment();

        SpinnerArrayAdapter topicGroupAdapter = new SpinnerArrayAdapter<>(
                context,
                Arrays.asList(context.getResources().getStringArray(R.array.topic_group)));
        topicGroupSpinner.setAdapter(topicGroupAdapter);

        SpinnerArrayAdapter eventsAdapter = new SpinnerArrayAdapter<>(
                context,
                Arrays.asList(context.getResources().getStringArray(R.array.topic_event)));
        eventsSpinner.setAdapter(eventsAdapter);

        SpinnerArrayAdapter monthsAdapter = new SpinnerArrayAdapter<>(
                context,
                Arrays.asList(context.getResources().getStringArray(R.array.topic_months)));
        monthsSpinner.setAdapter(monthsAdapter);

        // When no provinces are loaded yet, this page waits for the load to finish and then fills
        // the spinner from notifyProvincesLoaded.
        if (ProvinceDataManager.getCount() == 0) {
            ProvinceDataManager.addProvinceDataListener(this);
            ProvinceDataManager.get().loadProvinces();
        } else {
            fillProvinceSpinner();
        }

        // Clear focus from the text fields once the keyboard is hidden
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {

                if (!isOpen) {
                    for (View v:unfocusableViews) {
                        v.clearFocus();
                    }
                }
            }
        });

        return root;
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // The parent is told first, so it switches the pager to this page before the errors are
        // shown.
        listener.onPageNotValidated(this);

        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(context);

            // Text fields show their message inline; spinners cannot, so their messages go to a
            // snackbar.
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        listener.onPageValidated(this);
    }

    @Override
    public void validate() {
        validator.validate();
    }

    String getCity() {
        return townText.getText().toString();
    }

    /**
     * Returns the selected position, not the entry's text, so the third entry gives 2; with
     * nothing selected it returns 1.
     */
    int getMonths() {
        return monthsSpinner.getSelectedItem() != null ? monthsSpinner.getSelectedItemPosition() : 1;
    }

    /**
     * Falls back to an empty string when the spinner has no selection.
     */
    String getEvents() {
        return eventsSpinner.getSelectedItem() != null ? eventsSpinner.getSelectedItem().toString() : "";
    }

    String getPhone() {
        return phoneText.getText().toString();
    }

    String getPrice() {
        return priceText.getText().toString();
    }

    /**
     * Maps the selected position to a province by index in ProvinceDataManager, so it relies on
     * the spinner holding getProvinceNames in that manager's order; with no selection, such as
     * when the spinner was never filled, it returns 1.
     */
    int getProvinceId() {
        return provinceSpinner.getSelectedItem() != null ? ProvinceDataManager.getProvinceByIndex(provinceSpinner.getSelectedItemPosition()).getId() : 1;
    }

    String getTopicGroup() {
        return topicGroupSpinner.getSelectedItem() != null ? topicGroupSpinner.getSelectedItem().toString() : "";
    }

    String getWebsite() {
        return websiteText.getText().toString();
    }

    private void fillProvinceSpinner() {
        List<String> provinces = ProvinceDataManager.getProvinceNames();

        // A list with one name or none leaves the spinner as it is; the font is applied only after
        // an adapter has been set.
        if (provinces.size() > 1) {
            SpinnerArrayAdapter provinceAdapter = new SpinnerArrayAdapter<>(
                    context, provinces);
            provinceSpinner.setAdapter(provinceAdapter);
            TypefaceUtils.applyFont(context, provinceSpinner);
        }

    }

    void resetForm() {
        // Position 0 puts each spinner back on its first entry, the one @Select rejects, so a
        // reset form must be filled in again before it validates.
        provinceSpinner.setSelection(0);
        eventsSpinner.setSelection(0);
        monthsSpinner.setSelection(0);
        topicGroupSpinner.setSelection(0);
        phoneText.setText(null);
        townText.setText(null);
        priceText.setText(null);
        websiteText.setText(null);
    }

}
