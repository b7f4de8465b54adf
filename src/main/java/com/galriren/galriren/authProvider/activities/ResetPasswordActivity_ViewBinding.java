/*
 * Binds ResetPasswordActivity's views into its fields by id and type, and clears them again in
 * unbind. When no source view is given, the window's decor view is searched.
 */
package com.galriren.galriren.authProvider.activities;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has another type, and the quoted
    // field name goes into the error.
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.password_input_edit, "field 'passwordText'", EditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", TextInputLayout.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.caption, "field 'sendButton'", TextView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.scrolling_background, "field 'background'", ImageView.class);
    target.goBack = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBack'", ImageView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", FrameLayout.class);
    // go_back is looked up a second time, so it is both goBack and the second element of
    // sharedElements, after the logo.
    target.sharedElements = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.logo, "field 'sharedElements'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.go_back, "field 'sharedElements'", ImageView.class));
  }

  @Override
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is set back to null.
    target.passwordText = null;
    target.passwordInput = null;
    target.sendButton = null;
    target.background = null;
    target.goBack = null;
    target.progressView = null;
    target.sharedElements = null;
  }
}
