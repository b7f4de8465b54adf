/*
 * Login page of the auth pager. It validates email and password through Saripaar annotations and,
 * when every rule passes, starts a login through AuthDataManager with the progress bar shown.
 * Results return through notifyAuthDataUpdated: USER_AUTHENTICATED triggers a load of the user,
 * and USER_INFO_RETRIEVED chooses the next activity by login reason and phone validity. Each
 * result and each error hides the progress bar. fold undoes AuthFragment.unfold: it rotates the
 * caption back to vertical, halves its text, centres it and slides the inputs right.
 */
package com.galriren.galriren.authProvider.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;

import com.transitionseverywhere.ChangeBounds;
import com.transitionseverywhere.Transition;
import com.transitionseverywhere.TransitionManager;
import com.transitionseverywhere.TransitionSet;
import com.galriren.galriren.R;
import com.galriren.galriren.activities.MainActivity;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.authProvider.activities.ForgotPasswordActivity;
import com.galriren.galriren.authProvider.activities.LoginActivity;
import com.galriren.galriren.authProvider.activities.VerifyMobileActivity;
import com.galriren.galriren.authProvider.tools.AuthApiHelper;
import com.galriren.galriren.authProvider.tools.AuthDataManager;
import com.galriren.galriren.utils.RotationTransition;
import com.galriren.galriren.utils.SimpleTextWatcher;
import com.galriren.galriren.utils.TypefaceUtils;
import com.galriren.galriren.utils.ViewTransition;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

public class LoginFragment extends AuthFragment implements Validator.ValidationListener {

    public static final int CODE_VERIFICATION = -1;

    private static final String TAG = LoginFragment.class.getSimpleName();
    @BindView(R.id.forgot_password)
    protected View forgotPasswordButton;

    /**
     * Same view as caption. The listener set in onViewCreated decides whether a click validates or
     * unfolds.
     */
    @BindView(R.id.caption)
    protected View loginButton;

    /**
     * Sequence numbers order the rules across both fields: email emptiness, email format, password
     * emptiness, then a six-character minimum.
     */
    @NotEmpty(messageResId = R.string.required_message, sequence = 1)
    @Email(messageResId = R.string.invalid_email, sequence = 2)
    @BindView(R.id.email_input_edit)
    protected TextInputEditText emailText;

    /**
     * The two edit texts, used for focus clearing and for the focus and text listeners.
     */
    @BindViews({R.id.email_input_edit, R.id.password_input_edit})
    protected List<TextInputEditText> views;

    /**
     * The views that shiftPageElements slides during fold and unfold.
     */
    @BindViews({R.id.email_input, R.id.password_input, R.id.forgot_password})
    protected List<View> pageElements;

    @NotEmpty(messageResId = R.string.required_message, sequence = 3)
    @Password(min = 6, messageResId = R.string.invalid_password, sequence = 4)
    @BindView(R.id.password_input_edit)
    protected TextInputEditText passwordText;

    private Validator validator;


    @Override
    public String getUniqueName() {
        return TAG;
    }

    @Override
    public CharSequence getTitle() {
        // Reads the caption, so it is valid only after binding; onViewCreated sets the text.
        return caption.getText();
    }

    @Override
    public int authLayout() {
        return R.layout.fragment_login;
    }

    public void clearFocus() {
        for (View v : views)
            v.clearFocus();
    }

    @Override
    @TargetApi(21)
    public void fold() {
        // Without a bound view there is nothing to animate, so the call is skipped.
        if (parent == null)
            return;
        // Releases the lock so that the next caption click can unfold again.
        lock = false;
        shiftPageElements(true, 0);
        final RotationTransition rotateTransition = new RotationTransition();
        rotateTransition.setEndRotation(-90.0f);
        rotateTransition.addTarget(caption);
        final TransitionSet set = new TransitionSet();
        set.setDuration(getResources().getInteger(R.integer.duration));
        set.addTransition(new ChangeBounds());
        set.addTransition(rotateTransition);
        ViewTransition viewTransition = new ViewTransition();
        viewTransition.addTarget(caption);
        set.addTransition(viewTransition);
        set.setOrdering(TransitionSet.ORDERING_TOGETHER);
        //We need compensate after rotation transition's alignment problem
        final float padding = getResources().getDimension(R.dimen.folded_label_padding) / 2;
        set.addListener(new Transition.TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                // After the animation the caption keeps only the half-padding offset, and its
                // rotation returns to 0 because vertical-text drawing now shows it turned.
                caption.setTranslationX(-padding);
                caption.setRotation(0);
                caption.setVerticalText(true);
                caption.requestLayout();
            }
        });
        TransitionManager.beginDelayedTransition(parent, set);

        // Halves the current size, so 40 px becomes 20 px. It is set after beginDelayedTransition
        // so that the change is animated.
        caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, caption.getTextSize() / 2);
        caption.setTextColor(Color.WHITE);
        // *****  Changing vertical text positions attributes   ***
        // Getting the layout params of the caption
        ConstraintLayout.LayoutParams params = getParams();
        // Releasing the vertical text from the left of layout
        params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
        // Centering the vertical text
        params.verticalBias = 0.5f;

        caption.setLayoutParams(params);
        // Avoiding caption text view from being overlapped with views
        caption.setTranslationX(caption.getWidth() / 8 - padding);
    }

    @Override
    public List<View> getPageElements() {
        return pageElements;
    }


    @Override
    public void notifyAuthDataUpdated(int state) {
        // The progress bar is hidden for every state, including those the switch ignores.
        activityCallback.setProgressBarStatus(View.GONE);
        switch (state) {
            // After a password reset, user info is registered and MainActivity opens. Otherwise a
            // valid phone leads to VerifyMobileActivity for login verification. Without a valid
            // phone, only a toast is shown and no activity starts.
            case AuthApiHelper.USER_INFO_RETRIEVED:
                Intent intent;
                if (activityCallback.getLoginReason() == LoginActivity.FORGOT_PASSWORD_LOGIN) {
                    AuthDataManager.registerUserInfoOnDevice();
                    intent = new Intent(mContext, MainActivity.class);
                } else if (AuthDataManager.isUserPhoneValid()) {
                    intent = new Intent(mContext, VerifyMobileActivity.class);
                    intent.putExtra(VerifyMobileActivity.VERIFICATION_REASON_TAG, VerifyMobileActivity.LOGIN_VERIFICATION);
                } else {
                    Toast.makeText(mContext, R.string.phone_number_not_set_message, Toast.LENGTH_LONG).show();
                    return;
                }
                // Brings an existing instance of the target activity to the top and closes any
                // activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            // USER_AUTHENTICATED only requests the user from the server; nothing is shown or
            // started here.
            case AuthApiHelper.USER_AUTHENTICATED:
                AuthDataManager.loadUserFromServer();
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyAuthLoadingError(ApiException exception) {
        // Hides the progress bar and shows the server's message as a long toast.
        activityCallback.setProgressBarStatus(View.GONE);
        Toast.makeText(mContext, exception.getMessage(), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set first because getTitle reads the caption text.
        caption.setText(getString(R.string.log_in_label));
        validator = new Validator(this);
        validator.setValidationListener(this);

        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_authentication_1));

        for (final TextInputEditText editText : views) {
            // Only the password field gets the custom typeface and the visibility toggle.
            if (editText.getId() == R.id.password_input_edit) {
                final TextInputLayout inputLayout = view.findViewById(R.id.password_input);
                inputLayout.setTypeface(TypefaceUtils.createTypeface(mContext));
                editText.addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The toggle appears only while the field holds text, and an empty field
                        // hides it.
                        inputLayout.setPasswordVisibilityToggleEnabled(s.length() > 0);
                    }
                });
            }
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // When focus leaves, the field's selected state is true if it holds text and
                    // false if empty.
                    if (!hasFocus) {
                        boolean isDataNotEmpty = editText.getText().length() > 0;
                        editText.setSelected(isDataNotEmpty);// This trigger labeling TextInputEditTexts
                    }
                }
            });

        }

        // The login page opens already unfolded, which also sets lock.
        unfold();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A horizontal caption means the page is open, so the click validates. A vertical
                // one means folded, so it unfolds instead.
                if (!caption.isVerticalText()) {
                    validator.validate();
                } else
                    unfold();
            }
        });
        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing field yields one error. An EditText shows its message inline, and any other
        // view falls back to a long toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(mContext);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Stays visible until notifyAuthDataUpdated or notifyAuthLoadingError hides it.
        activityCallback.setProgressBarStatus(View.VISIBLE);
        // Passes the raw field text, and these fields have already passed validation at this
        // point.
        AuthDataManager.loginUser(emailText.getText().toString(), passwordText.getText().toString());
    }
}
