/*
 * Wires LoginFragment's fields to the inflated view after the superclass constructor runs. Each
 * field is looked up by id in source, and the typed lookups also require a TextInputEditText. The
 * two lists reuse the same ids as the single fields, so views holds the emailText and passwordText
 * instances. unbind nulls every field before the superclass unbind, and a second call throws
 * IllegalStateException because target is already cleared.
 */
package com.galriren.galriren.authProvider.fragments;

import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class LoginFragment_ViewBinding extends AuthFragment_ViewBinding {
  private LoginFragment target;

  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    super(target, source);

    this.target = target;

    // loginButton resolves to the caption view, so both names refer to one view.
    target.loginButton = Utils.findRequiredView(source, R.id.caption, "field 'loginButton'");
    target.forgotPasswordButton = Utils.findRequiredView(source, R.id.forgot_password, "field 'forgotPasswordButton'");
    target.emailText = Utils.findRequiredViewAsType(source, R.id.email_input_edit, "field 'emailText'", TextInputEditText.class);
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.password_input_edit, "field 'passwordText'", TextInputEditText.class);
    target.views = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.email_input_edit, "field 'views'", TextInputEditText.class), Utils.findRequiredViewAsType(source, R.id.password_input_edit, "field 'views'", TextInputEditText.class));
    target.pageElements = Utils.listOf(Utils.findRequiredView(source, R.id.email_input, "field 'pageElements'"), Utils.findRequiredView(source, R.id.password_input, "field 'pageElements'"), Utils.findRequiredView(source, R.id.forgot_password, "field 'pageElements'"));
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginButton = null;
    target.forgotPasswordButton = null;
    target.emailText = null;
    target.passwordText = null;
    target.views = null;
    target.pageElements = null;

    super.unbind();
  }
}
