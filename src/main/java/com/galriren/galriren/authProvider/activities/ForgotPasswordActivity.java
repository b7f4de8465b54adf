/*
 * Screen that collects an email address for password recovery and hands it to
 * VerifyMobileActivity. onCreate binds the views, creates a Saripaar Validator over the annotated
 * fields, then sets up the panorama background and the page listeners. The send button only starts
 * validation, and the result arrives through the two ValidationListener callbacks. On success it
 * opens the verification screen with the forgot-password reason and the typed address. On failure
 * it shows each error on its field.
 */
package com.galriren.galriren.authProvider.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.galriren.galriren.R;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;

public class ForgotPasswordActivity extends AppCompatActivity implements Validator.ValidationListener {

    @BindView( R.id.progressView )
    protected FrameLayout progressBar;

    /**
     * The sequence numbers set the order of the two rules: the non-empty check is 1 and the
     * email-format check is 2. Their messages come from the named string resources.
     */
    @BindView( R.id.email_input_edit )
    @NotEmpty( messageResId = R.string.required_message, sequence = 1 )
    @Email( messageResId = R.string.invalid_email, sequence = 2 )
    protected EditText emailText;

    @BindView( R.id.caption )
    protected TextView btnSend;

    @BindView( R.id.go_back )
    protected ImageView goHome;

    @BindView( R.id.scrolling_background )
    protected ImageView background;

    /**
     * Created in onCreate after binding. It checks this activity's annotated fields and reports
     * the result back to this activity.
     */
    private Validator validator;

    /**
     * prepares the panorama background
     */
    private void prepareBackground() {
        final int [] displaySize = screenSize();
        // The bitmap is decoded at twice the screen width and full screen height, for example 2160
        // by 1920 on a 1080 by 1920 screen, so it can be shown as a panorama.
        final int barWidth = displaySize[0] * 2;
        final int barHeight = displaySize[1];

        Glide
                .with(this)
                .load( R.drawable.scaffolding )
                        .asBitmap()
                        .override(barWidth, barHeight)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into( new ImageViewTarget<Bitmap>(background) {
                            @Override
                            protected void setResource( Bitmap resource ) {
                                background.setImageBitmap(resource);

                                // Posted so the scroll runs only after the view has its width with
                                // the new bitmap.
                                background.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Scrolling by minus half the width moves the content
                                        // right, 540 px for a 1080 px wide view, before the zoom
                                        // from 4x back to the current scale starts.
                                        background.scrollTo(-background.getWidth() / 2, 0);

                                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(background, View.SCALE_X, 4f, background.getScaleX());
                                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(background, View.SCALE_Y, 4f, background.getScaleY());
                                        AnimatorSet animatorSet = new AnimatorSet();
                                        animatorSet.playTogether(scaleX, scaleY);
                                        // The length comes from the duration integer resource, in
                                        // milliseconds, unlike the fixed 10 ms on the phone-change
                                        // screen.
                                        animatorSet.setDuration( getResources().getInteger(R.integer.duration) );
                                        animatorSet.start();
                                    }
                                });
                            }
                        });
    }

    /**
     * this method prepares widgets on the page
     */
    private void preparePageItems() {
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged( boolean isOpen ) {
                        // When the soft keyboard closes, the email field drops focus, so the
                        // cursor does not stay in a field the user has left.
                        if (!isOpen) {
                            emailText.clearFocus();
                        }
                    }
                }
        );

        goHome.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );

        btnSend.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The outcome comes back through onValidationSucceeded or
                        // onValidationFailed, not as a return value.
                        validator.validate();
                    }
                }
        );
    }

    /**
     * returns screen dimensions in int[]
     */
    private int[] screenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return new int[] { size.x, size.y };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        ButterKnife.bind(this);

        // The validator and its listener are set before preparePageItems wires the send button
        // that calls validate().
        validator = new Validator(this);
        validator.setValidationListener(this);

        prepareBackground();
        preparePageItems();
    }

    @Override
    public void onValidationSucceeded() {
        // The receiving activity reads the reason and the address under its own keys.
        Intent intent = new Intent(this, VerifyMobileActivity.class);
        intent.putExtra(VerifyMobileActivity.VERIFICATION_REASON_TAG, VerifyMobileActivity.FORGOT_PASSWORD_VERIFICATION);
        intent.putExtra(VerifyMobileActivity.DATA_TAG, emailText.getText().toString());
        // If VerifyMobileActivity is already in the task, CLEAR_TOP finishes every activity above
        // it, so it comes to the front instead of being stacked again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            // Joins the messages of all rules that failed for this view into one string.
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                // An error on a view that is not a text field cannot be shown inline, so it
                // appears as a long toast.
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
