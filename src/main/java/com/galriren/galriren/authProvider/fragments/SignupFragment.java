/*
 * Runs the sign-up page of the authentication screen. It collects customer type, province, email,
 * phone and password, checks them with Saripaar annotations, and hands a User plus the password to
 * AuthDataManager. onViewCreated wires the views, starts the page folded with a vertical caption,
 * and either fills the province spinner at once or waits for notifyProvincesLoaded. Tapping the
 * caption unfolds the page when it is folded, or starts validation when it is open.
 * onValidationSucceeded builds the request, and notifyAuthDataUpdated or notifyAuthLoadingError
 * report the outcome, folding the page again on success.
 */
package com.galriren.galriren.authProvider.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;

import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.authProvider.models.User;
import com.galriren.galriren.authProvider.tools.AuthApiHelper;
import com.galriren.galriren.authProvider.tools.AuthDataManager;
import com.galriren.galriren.provinceProvider.OnProvinceDataListener;
import com.galriren.galriren.provinceProvider.ProvinceDataManager;
import com.galriren.galriren.utils.RotationTransition;
import com.galriren.galriren.utils.SimpleTextWatcher;
import com.galriren.galriren.utils.SpinnerArrayAdapter;
import com.galriren.galriren.utils.TypefaceUtils;
import com.galriren.galriren.utils.ViewTransition;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Select;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SignupFragment extends AuthFragment implements OnProvinceDataListener, Validator.ValidationListener {
    private static final String TAG = SignupFragment.class.getSimpleName();

    @BindView(R.id.caption) protected View registerButton;
    @BindView(R.id.password_input) protected TextInputLayout inputLayout;

    /**
     * Saripaar's Select rule fails while the spinner is still on its default position 0, so the
     * first adapter entry counts as no choice.
     */
    @Select(sequence = 1,
            messageResId = R.string.select_customer_type_error_message)
    @BindView(R.id.customer_type_spinner) protected Spinner customerTypeSpinner;
    @Select(sequence = 1,
            messageResId = R.string.select_province_error_message)
    @BindView(R.id.province_spinner) protected Spinner provinceSpinner;

    /**
     * Sequence numbers order the rules on one field, so NotEmpty (1) is checked before the Email
     * format (2).
     */
    @Email(sequence = 2,
            messageResId = R.string.invalid_email)
    @NotEmpty(sequence = 1,
            messageResId = R.string.required_message)
    @BindView(R.id.email_input_edit) protected EditText emailInput;

    @NotEmpty(sequence = 1,
            messageResId = R.string.required_message)
    @BindView(R.id.phone_input_edit) protected EditText phoneInput;

    /**
     * Requires at least six characters, checked after the empty check.
     */
    @Password(min = 6,
            sequence = 3,
            messageResId = R.string.invalid_password)
    @NotEmpty(sequence = 1,
            messageResId = R.string.required_message)
    @BindView(R.id.password_input_edit) protected EditText passwordInput;

    /**
     * The three text fields in this order; onViewCreated attaches focus listeners to each, plus a
     * text watcher on the password, and clearFocus iterates them.
     */
    @BindViews({R.id.email_input_edit, R.id.password_input_edit, R.id.phone_input_edit})
    protected List<TextInputEditText> textViews;

    /**
     * Returned by getPageElements; onViewCreated gives the TextInputLayouts among them the app
     * typeface.
     */
    @BindViews({R.id.email_input, R.id.password_input, R.id.phone_input, R.id.customer_type_input, R.id.province_input})
    protected List<View> pageElements;

    /**
     * Kept from onViewCreated as the Snackbar anchor in onValidationFailed, so validation must not
     * run before the view exists.
     */
    private View root;
    private Validator validator;

    @Override public int authLayout() {
        return R.layout.fragment_signup;
    }

    private void fillCustomerTypeSpinner() {
        SpinnerArrayAdapter adapter = new SpinnerArrayAdapter<>(
                mContext,
                Arrays.asList(mContext.getResources().getStringArray(R.array.customer_types_array)));
        customerTypeSpinner.setAdapter(adapter);
        TypefaceUtils.applyFont(mContext, customerTypeSpinner);
    }

    /**
     * Installs an adapter only when there is more than one name, so with zero or one name the
     * spinner is left unchanged; reached either directly from onViewCreated or later through
     * notifyProvincesLoaded.
     */
    private void fillProvinceSpinner() {
        List<String> provinceNames = ProvinceDataManager.getProvinceNames();
        if (provinceNames.size() > 1) {
            SpinnerArrayAdapter adapter = new SpinnerArrayAdapter<>(mContext, provinceNames);
            provinceSpinner.setAdapter(adapter);
            TypefaceUtils.applyFont(mContext, provinceSpinner);
        }
    }

    /**
     * Offset for the folded caption, a fraction of the folded label padding: for example 21px /
     * 2.1 gives 10px.
     */
    protected float getTextPadding() {
        return getResources().getDimension(R.dimen.folded_label_padding) / 2.1f;
    }

    /**
     * shiftFactor comes from the base class; the product is how far shiftPageElements moves the
     * inputs when folding.
     */
    private float getShiftSize() {
        return getResources().getDimension(R.dimen.shift_size) * shiftFactor;
    }

    /**
     * Applies the folded layout: it halves the caption's pixel text size (48px becomes 24px),
     * drops its right constraint, centres it vertically and then shifts the page elements. It
     * serves both the initial state and the body of fold's animated transition.
     */
    private void foldStuff() {
        caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, caption.getTextSize() / 2);
        caption.setTextColor(Color.WHITE);

        ConstraintLayout.LayoutParams params = getParams();
        params.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        params.verticalBias = 0.5f;
        caption.setLayoutParams(params);

        shiftPageElements(false, getShiftSize());
    }

    @Override
    public void fold() {
        // Without a parent container there is nothing to animate in, so folding is skipped
        // entirely.
        if (parent == null)
            return;
        this.lock = false;

        // Turns the caption to -90 degrees while ChangeBounds animates the size and position
        // changes that foldStuff makes.
        RotationTransition rotation = new RotationTransition();
        rotation.setEndRotation(-90f);
        rotation.addTarget(caption);

        TransitionSet transition = new TransitionSet();
        transition.setDuration(getResources().getInteger(R.integer.duration));
        transition.addTransition(new ChangeBounds());
        transition.addTransition(rotation);

        ViewTransition viewTransition = new ViewTransition();
        viewTransition.addTarget(caption);

        transition.addTransition(viewTransition);
        transition.setOrdering(TransitionSet.ORDERING_TOGETHER);
        // When the animation ends, the rotated view is replaced by real vertical text: rotation
        // goes back to 0 and setVerticalText draws it upright-vertical, so the end state matches
        // the unanimated fold set up in onViewCreated.
        transition.addListener(new Transition.TransitionListenerAdapter() {
            @Override public void onTransitionEnd(Transition endedTransition) {
                super.onTransitionEnd(endedTransition);
                caption.setTranslationX(getTextPadding());
                caption.setRotation(0f);
                caption.setVerticalText(true);
                caption.requestLayout();
            }
        });

        // Must come before foldStuff so that the layout changes made next are captured and
        // animated.
        TransitionManager.beginDelayedTransition(parent, transition);
        foldStuff();
        // getWidth() / 8 is integer division before the float padding is added; a 200px wide
        // caption gives -25 plus the padding.
        caption.setTranslationX(-caption.getWidth() / 8 + getTextPadding());
    }

    @Override
    public CharSequence getTitle() {
        return caption.getText();
    }

    @Override public List<View> getPageElements() {
        return pageElements;
    }

    @Override public String getUniqueName() {
        return TAG;
    }

    /**
     * The password travels separately from the User object.
     */
    private void registerUser(User registeredUser) {
        AuthDataManager.registerUser(registeredUser, passwordInput.getText().toString());
    }

    @Deprecated
    private void register(User registeredUser) {
        AuthDataManager.register(registeredUser, passwordInput.getText().toString());
    }

    @Override public void notifyProvincesLoaded() {
        fillProvinceSpinner();
    }

    @Override public void clearFocus() {
        for (View v : textViews)
            v.clearFocus();
    }

    /**
     * Only USER_REGISTERED does anything beyond hiding the progress bar. It folds this
     * page and brings login to the top.
     */
    @Override public void notifyAuthDataUpdated(int authPhase) {
        // The progress bar is hidden for every phase, including those the switch ignores.
        activityCallback.setProgressBarStatus(View.GONE);
        switch (authPhase) {
            case AuthApiHelper.USER_REGISTERED:
                Toast.makeText(mContext, R.string.register_user_done_message, Toast.LENGTH_LONG).show();
                fold();
                activityCallback.makeLoginTop();
        }
    }

    @Override public void notifyAuthLoadingError(ApiException exception) {
        activityCallback.setProgressBarStatus(View.GONE);
        String error;
        // Compares the server message with the exact text built from the current email. Only on a
        // match is it replaced by a localized message naming that email; otherwise the raw message
        // is shown.
        if (exception.getMessage().contains(String.format(Locale.getDefault(), "Email '%s' is already taken.", emailInput.getText().toString()))) {
            error = String.format(Locale.getDefault(), "ایمیل %s قبلا ثبت شده است", emailInput.getText().toString());
        } else {
            error = exception.getMessage();
        }
        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
    }

    @Override public void onValidationSucceeded() {
        // Position 0 means no province was chosen, so focus moves to the spinner and no request is
        // sent.
        if (provinceSpinner.getSelectedItemPosition() < 1) {
            provinceSpinner.requestFocus();
            return;
        }

        activityCallback.setProgressBarStatus(View.VISIBLE);
        User registeredUser = new User();
        registeredUser.setTypeCustomer(customerTypeSpinner.getSelectedItem().toString());
        // The spinner position is used directly as the index into ProvinceDataManager's list, so
        // spinner entries and provider order must line up.
        registeredUser.setOstanId(ProvinceDataManager.getProvinceByIndex(provinceSpinner.getSelectedItemPosition()).getId());
        registeredUser.setEmail(emailInput.getText().toString());
        registeredUser.setPhoneNumber(phoneInput.getText().toString());

        registerUser(registeredUser);
    }

    @Override public void onValidationFailed(List<ValidationError> errors) {
        // Text fields show the collated message inline, while other views such as the spinners get
        // one Snackbar on root per error.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(mContext);

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        this.root = root;
        // The Validator reads the rule annotations on this fragment's fields, so it is created
        // after the views are bound; the listener then receives the results.
        validator = new Validator(this);
        validator.setValidationListener(this);

        root.setBackgroundColor(ContextCompat.getColor(TypefaceUtils.INSTANCE.getContext(), R.color.color_authentication_2));
        caption.setText(getString(R.string.sign_up_label));

        for (View v : pageElements) {
            if (v instanceof TextInputLayout)
                ((TextInputLayout) v).setTypeface(TypefaceUtils.createTypeface(mContext));
        }

        for (final TextInputEditText editText : textViews) {
            if (editText.getId() == R.id.password_input_edit) {
                // Enables the password visibility toggle only while the field has text.
                editText.addTextChangedListener(new SimpleTextWatcher() {
                    @Override public void afterTextChanged(Editable s) {
                        inputLayout.setPasswordVisibilityToggleEnabled(s.length() > 0);
                    }
                });
            }
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override public void onFocusChange(View v, boolean hasFocus) {
                    // When focus is lost, the field is marked selected if it holds text, which
                    // lets styling tell filled fields from empty ones.
                    if (!hasFocus) {
                        boolean containsText = editText.getText().length() > 0;
                        editText.setSelected(containsText);
                    }
                }
            });
        }

        // Starts folded without animation, in the same state that fold leaves behind.
        caption.setVerticalText(true);
        foldStuff();

        caption.setTranslationX(getTextPadding());
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A vertical caption means the page is folded, so the tap unfolds it. When it is
                // open, both spinners must be past position 0 before the annotated rules run.
                if (!caption.isVerticalText()) {
                    if (customerTypeSpinner.getSelectedItemPosition() > 0 && provinceSpinner.getSelectedItemPosition() > 0)
                        validator.validate();
                    else
                        Toast.makeText(mContext, R.string.register_spinners_error, Toast.LENGTH_LONG).show();
                } else {
                    unfold();
                }
            }
        });

        fillCustomerTypeSpinner();
        // With no provinces cached, the listener is registered before loading starts, so
        // notifyProvincesLoaded can fill the spinner when the data arrives.
        if (ProvinceDataManager.getCount() == 0) {
            ProvinceDataManager.addProvinceDataListener(this);
            ProvinceDataManager.get().loadProvinces();
        } else {
            fillProvinceSpinner();
        }
    }
}
