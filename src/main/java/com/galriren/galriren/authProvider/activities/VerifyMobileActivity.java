/*
 * Screen where the user types a code sent by SMS into a six-cell PinView. The VERIFICATION_REASON
 * extra chooses between verifying the phone at login and continuing a password reset. onCreate
 * reads the extras, styles the PinView and posts sendCodeSms half a second later.
 * AuthDataManager's answers arrive through notifyAuthDataUpdated and notifyAuthLoadingError while
 * the activity is registered, between onStart and onStop. A sent code starts a countdown whose
 * tick and finish callbacks keep resending locked until it runs out. A verified code opens
 * MainActivity for login or ResetPasswordActivity for a reset.
 */
package com.galriren.galriren.authProvider.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.chaos.view.PinView;
import com.galriren.galriren.R;
import com.galriren.galriren.activities.MainActivity;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.authProvider.tools.AuthApiHelper;
import com.galriren.galriren.authProvider.tools.AuthDataListener;
import com.galriren.galriren.authProvider.tools.AuthDataManager;
import com.galriren.galriren.utils.CountDownListener;
import com.galriren.galriren.utils.ListenerCountDownTimer;
import com.galriren.galriren.utils.SimpleTextWatcher;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VerifyMobileActivity extends AppCompatActivity
    implements AuthDataListener, CountDownListener {

    /**
     * Intent extra keys and reason values read in onCreate; DATA_TAG is read only when the reason
     * is FORGOT_PASSWORD_VERIFICATION.
     */
    public static final String DATA_TAG = "Data";
    public static final String CODE_TAG = "Code";
    public static final String VERIFICATION_REASON_TAG = "VerificationReason";
    public static final int LOGIN_VERIFICATION = 1;
    public static final int FORGOT_PASSWORD_VERIFICATION = 2;
    private static final String TAG = VerifyMobileActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance: a false value left by one instance is seen by the
     * next one in the same process.
     */
    private static boolean allowSendSms = true;
    @BindView(R.id.txt_time_left)
    protected TextView txtTimeLeft;

    @BindView(R.id.txt_waiting_time)
    protected TextView waitingText;

    @BindView(R.id.scrolling_background)
    protected ImageView background;

    @BindView(R.id.go_back)
    protected ImageView goBack;

    @BindView(R.id.pinView)
    protected PinView pinView;

    @BindView(R.id.root)
    protected ConstraintLayout mRoot;

    @BindView(R.id.btn_wrong_number)
    protected Button btnWrongNumber;

    @BindView(R.id.caption)
    protected TextView btnAccept;

    @BindView(R.id.btn_resend_sms)
    protected TextView btnResendCode;

    @BindView(R.id.progressView)
    protected FrameLayout progressView;

    @BindViews({R.id.logo, R.id.go_back}) protected List<ImageView> sharedElements;

    /**
     * Progress marker: -1 before onCreate, 0 once created, then 1 to 5 as set in
     * notifyAuthDataUpdated. notifyAuthLoadingError leaves the screen only while it is below 1,
     * i.e. before any code was sent.
     */
    private int state = -1;

    /**
     * Recreated in each onStart, before the auth listener is added, so callbacks that arrive after
     * registration find it set.
     */
    private ListenerCountDownTimer countDown;

    /**
     * Stays -1 without extras, and a missing reason key reads as 0. In both cases no send or
     * verify branch below matches.
     */
    private int verificationReason = -1;
    private String data = null;
    /**
     * Rejects only null or empty text. Any non-empty text passes.
     */
    private boolean codeIsValid(CharSequence code) {
        if (code == null || code.length() == 0) {
            Toast.makeText(this, R.string.error_wrong_code, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    private void prepareBackground(final int[] screenSize) {
        // Same background as ResetPasswordActivity: a bitmap twice the screen width, scrolled by
        // half the view width after layout and zoomed from 4x to its current scale in 150 ms.
        Glide.with(this)
                .load(R.drawable.scaffolding)
                .asBitmap()
                .override(2 * screenSize[0], screenSize[1])
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(
                        new ImageViewTarget<Bitmap>(background) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                background.setImageBitmap(resource);
                                background.post(() -> {
                                    background.scrollTo(-background.getWidth() / 2, 0);
                                    ObjectAnimator zoomInX =
                                            ObjectAnimator.ofFloat(background, View.SCALE_X, 4, background.getScaleX());
                                    ObjectAnimator zoomInY =
                                            ObjectAnimator.ofFloat(background, View.SCALE_Y, 4, background.getScaleY());
                                    AnimatorSet animatorBoth = new AnimatorSet();
                                    animatorBoth.playTogether(zoomInX, zoomInY);
                                    animatorBoth.setDuration(150);
                                    animatorBoth.start();
                                });
                            }
                        });
    }

    private void preparePinView() {
        pinView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorSecondary, getTheme()));
        pinView.setLineColor(ResourcesCompat.getColor(getResources(), R.color.colorSecondary, getTheme()));
        // Six cells, each a square of pv_pin_view_item_size pixels; text, lines and cursor all use
        // colorSecondary.
        pinView.setItemCount(6);
        pinView.setItemHeight(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_item_size));
        pinView.setItemWidth(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_item_size));
        pinView.setItemRadius(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_item_radius));
        pinView.setItemSpacing(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_item_spacing));
        pinView.setLineWidth(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_item_line_width));
        pinView.setAnimationEnable(true);
        pinView.setCursorVisible(true);
        pinView.setCursorColor(ResourcesCompat.getColor(getResources(), R.color.colorSecondary, getTheme()));
        pinView.setCursorWidth(getResources().getDimensionPixelSize(R.dimen.pv_pin_view_cursor_width));

        pinView.addTextChangedListener(new SimpleTextWatcher());
    }

    private int[] screenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return new int[] {size.x, size.y};
    }

    private void sendCodeSms() {
        // While a countdown runs the flag is false and no request is sent; the waiting message
        // appears after a one-second delay instead.
        if (allowSendSms) {
            progressView.setVisibility(View.VISIBLE);
            // The login reason requests the phone verification SMS; the reset reason sends the
            // code for the stored data. Any other reason makes no request.
            if (verificationReason == LOGIN_VERIFICATION)
                AuthDataManager.requestPhoneVerification();
            else if (verificationReason == FORGOT_PASSWORD_VERIFICATION)
                AuthDataManager.sendCodeForgotPassword(data);
        } else {
            new Handler()
                    .postDelayed(
                            () -> Toast.makeText(this, R.string.send_code_waiting_message, Toast.LENGTH_LONG).show(), 1000);
        }
    }

    private void startCountDown() {
        // Locks resending until onCountDownFinish unlocks it.
        btnResendCode.setEnabled(false);
        allowSendSms = false;
        countDown.start();
    }

    @Override
    public String getUniqueName() {
        return TAG;
    }

    @Override
    public void notifyAuthDataUpdated(final int authState) {
        // Every state hides the overlay; states not listed below change nothing else.
        progressView.setVisibility(View.GONE);
        Intent intent;
        switch (authState) {
            case AuthApiHelper.VERIFICATION_CODE_SENT:
                // The state number records the last step reached; both "sent" states start the
                // resend countdown.
                state = 1;
                startCountDown();
                return;

            case AuthApiHelper.RESET_PASSWORD_CODE_VERIFIED:
                state = 4;
                intent = new Intent(this, ResetPasswordActivity.class);
                // CLEAR_TOP finishes any activities above an existing ResetPasswordActivity in the
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;

            case AuthApiHelper.RESET_PASSWORD_CODE_SENT:
                state = 3;
                startCountDown();
                return;

            case AuthApiHelper.CODE_VERIFIED:
                state = 2;
                intent = new Intent(this, MainActivity.class);
                // setFlags replaces all earlier flags on the intent, leaving only CLEAR_TOP.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;

            case AuthApiHelper.RESET_PASSWORD:
                state = 5;
                // After a finished reset this screen stops listening and its countdown is
                // cancelled.
                AuthDataManager.removeAuthListener(this);
                countDown.cancel();
                return;
        }
    }

    @Override
    public void notifyAuthLoadingError(final ApiException ex) {
        progressView.setVisibility(View.GONE);
        Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        // Before any code was sent (state 0), an error returns the user to the previous screen;
        // later errors keep them here to retry.
        if (state < 1) onBackPressed();
    }

    /**
     * Ends the lock set by startCountDown: the button and the static flag allow sending again, and
     * the time text returns to its default.
     */
    @Override
    public void onCountDownFinish() {
        btnResendCode.setEnabled(true);
        allowSendSms = true;
        txtTimeLeft.setText(getString(R.string.time_left_default));
    }

    /**
     * Updates text shown as how much time is left before user can press resend sms code button
     * again.
     *
     * @param remainedTime Remained milliseconds before user can press resend sms code button.
     */
    @Override
    public void onCountDownTick(final long remainedTime) {
        // Set again on every tick, so the flag stays false for the whole countdown.
        allowSendSms = false;
        // E.g. 95,000 ms gives 1 minute and 95 - 60 = 35 seconds, shown as "01:35".
        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(remainedTime);
        int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(remainedTime)
                - (int) TimeUnit.MINUTES.toSeconds(minutes);
        String text = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        txtTimeLeft.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the screen as created with no code sent yet.
        state = 0;
        setContentView(R.layout.activity_verify_mobile);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt returns 0 for a missing key, which matches neither reason.
            verificationReason = extras.getInt(VERIFICATION_REASON_TAG);
            if (verificationReason == FORGOT_PASSWORD_VERIFICATION)
                data = extras.getString(DATA_TAG);
        }
        preparePinView();
        // Runs on the main thread 500 ms later; its answer arrives through notifyAuthDataUpdated
        // or notifyAuthLoadingError.
        new Handler().postDelayed(this::sendCodeSms, 500);
        int[] screenSize = screenSize();
        for (ImageView shared : sharedElements) {
            int colorId = (shared.getId() == R.id.logo) ? R.color.color_logo_log_in : R.color.white_transparent;
            DrawableCompat.setTint(shared.getDrawable(), ContextCompat.getColor(this, colorId));
        }
        prepareBackground(screenSize);
        goBack.setOnClickListener(v -> onBackPressed());
        btnWrongNumber.setOnClickListener(v -> startActivity(new Intent(this, ChangePhoneNumberActivity.class)));
        btnAccept.setOnClickListener(v -> {
            // The overlay is shown first and hidden here only if the text is empty; otherwise one
            // of the auth callbacks hides it.
            progressView.setVisibility(View.VISIBLE);
            CharSequence code = pinView.getText();
            if (codeIsValid(code)) {
                // The code goes to the login check or to the reset check, depending on the reason.
                if (verificationReason == LOGIN_VERIFICATION)
                    AuthDataManager.checkVerificationCode(code.toString());
                else if (verificationReason == FORGOT_PASSWORD_VERIFICATION)
                    AuthDataManager.verifyForgotPassword(code.toString());
            } else {
                progressView.setVisibility(View.GONE);
            }
        });
        btnResendCode.setOnClickListener(v -> {
            // In the reset flow this button only shows retry_action. Only the login flow resends,
            // and sendCodeSms still honours the countdown.
            if(verificationReason == FORGOT_PASSWORD_VERIFICATION)
                Toast.makeText(this, R.string.retry_action, Toast.LENGTH_LONG).show();
            else
                sendCodeSms();
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Assigned before addAuthListener, so a "sent" state arriving right after registration can
        // start it.
        countDown = ListenerCountDownTimer.withListener(this);
        AuthDataManager.addAuthListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches onStart; while stopped, the screen is not registered.
        AuthDataManager.removeAuthListener(this);
    }
}
