/*
 * Screen for choosing a new password; VerifyMobileActivity opens it once a reset code is verified.
 * onCreate binds the views, sets up a Saripaar Validator over the annotated password field and
 * makes the send caption call validate(). On success the progress overlay is shown and the text
 * goes to AuthDataManager.requestResetPassword. The answer comes back through the AuthDataListener
 * callbacks, and the activity is registered for them only between onStart and onStop. On
 * RESET_PASSWORD it opens LoginActivity with the forgot-password reason; on an error it shows the
 * message and stays.
 */
package com.galriren.galriren.authProvider.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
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
import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.authProvider.tools.AuthApiHelper;
import com.galriren.galriren.authProvider.tools.AuthDataListener;
import com.galriren.galriren.authProvider.tools.AuthDataManager;
import com.galriren.galriren.utils.SimpleTextWatcher;
import com.galriren.galriren.utils.TypefaceUtils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;

import java.util.List;

public class ResetPasswordActivity extends AppCompatActivity
        implements AuthDataListener, Validator.ValidationListener {

  private static final String TAG = ResetPasswordActivity.class.getSimpleName();

  @BindView(R.id.progressView)
  protected FrameLayout progressView;

  @BindView(R.id.caption)
  protected TextView sendButton;

  /**
   * Saripaar checks these rules in sequence order. An empty field reports required_message. A
   * non-empty one shorter than six characters, e.g. "abc12", reports invalid_password.
   */
  @NotEmpty(messageResId = R.string.required_message, sequence = 1)
  @Password(min = 6, messageResId = R.string.invalid_password, sequence = 2)
  @BindView(R.id.password_input_edit)
  protected EditText passwordText;

  @BindView(R.id.password_input)
  protected TextInputLayout passwordInput;

  @BindView(R.id.scrolling_background) protected ImageView background;

  /**
   * Holds the logo and the back arrow, so go_back is bound both here and to goBack; onCreate tints
   * each one by its id.
   */
  @BindViews({R.id.logo, R.id.go_back}) protected List<ImageView> sharedElements;

  @BindView(R.id.go_back)
  protected ImageView goBack;

  private Validator validator;

  private void prepareBackground(final int[] screenSize) {
    // Loads the scaffolding image at twice the screen width and the full screen height, e.g.
    // 2160x1920 on a 1080x1920 display, and caches the resized result on disk.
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
                        // Posted so it runs after layout, when getWidth() is known. Scrolling to
                        // minus half the width, e.g. -540 for a 1080-pixel view, shifts the wide
                        // image right. Both axes then shrink from 4x back to the current scale in
                        // 150 ms.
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

  private int[] screenSize() {
    // Returns {width, height} in pixels of the default display, as reported by Display.getSize.
    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    return new int[] {size.x, size.y};
  }

  @Override
  public String getUniqueName() {
    return TAG;
  }

  /**
   * Every update hides the progress overlay, but only RESET_PASSWORD acts on it. The listener is
   * removed before leaving, so later updates do not reach this screen. CLEAR_TOP finishes activities
   * above an existing LoginActivity.
   */
  @Override
  public void notifyAuthDataUpdated(int state) {
    progressView.setVisibility(View.GONE);
    if (state == AuthApiHelper.RESET_PASSWORD) {
      AuthDataManager.removeAuthListener(this);
      Toast.makeText(this, R.string.reset_password_done_message, Toast.LENGTH_SHORT).show();
      Toast.makeText(this, R.string.re_login_is_needed_message, Toast.LENGTH_LONG).show();
      Intent login = new Intent(this, LoginActivity.class);
      login.putExtra(LoginActivity.LOGIN_REASON_TAG, LoginActivity.FORGOT_PASSWORD_LOGIN);
      login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(login);
    }
  }

  @Override
  public void notifyAuthLoadingError(ApiException ex) {
    // Any failure of a pending request ends the wait: the overlay is hidden and the exception's
    // message shown, and the user stays on this screen to retry.
    progressView.setVisibility(View.GONE);
    Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reset_password);
    // Must run before any bound field is used below.
    ButterKnife.bind(this);

    // The validator scans this activity's annotated fields and reports to onValidationSucceeded or
    // onValidationFailed.
    validator = new Validator(this);
    validator.setValidationListener(this);

    int[] screenSize = screenSize();
    for (ImageView shared : sharedElements) {
      // The logo gets color_logo_log_in and the back arrow gets white_transparent.
      int colorId =
              (shared.getId() == R.id.logo) ? R.color.color_logo_log_in : R.color.white_transparent;
      DrawableCompat.setTint(shared.getDrawable(), ContextCompat.getColor(this, colorId));
    }
    passwordText.addTextChangedListener(
            new SimpleTextWatcher() {
              @Override
              public void afterTextChanged(Editable s) {
                // The show-password toggle is offered only while the field holds at least one
                // character.
                passwordInput.setPasswordVisibilityToggleEnabled(s.length() > 0);
              }
            });
    passwordInput.setTypeface(TypefaceUtils.createTypeface(this));
    prepareBackground(screenSize);
    goBack.setOnClickListener(v -> onBackPressed());
    // Sending always goes through validation; the request itself is made only from
    // onValidationSucceeded.
    sendButton.setOnClickListener(v -> validator.validate());
    TypefaceUtils.applyFont(this, passwordText);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Paired with onStart: while stopped, this activity is not registered with AuthDataManager and
    // gets no callbacks through that registration.
    AuthDataManager.removeAuthListener(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    AuthDataManager.addAuthListener(this);
  }

  @Override
  public void onValidationFailed(List<ValidationError> errors) {
    for (ValidationError error : errors) {
      View view = error.getView();
      // Collates the messages of every failed rule for that view into one text.
      String message = error.getCollatedErrorMessage(this);
      // Text fields show the message inline; any other view falls back to a long toast.
      if (view instanceof EditText) {
        ((EditText) view).setError(message);
      } else {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public void onValidationSucceeded() {
    // The overlay stays up until notifyAuthDataUpdated or notifyAuthLoadingError hides it.
    progressView.setVisibility(View.VISIBLE);
    AuthDataManager.requestResetPassword(passwordText.getText().toString());
  }
}
