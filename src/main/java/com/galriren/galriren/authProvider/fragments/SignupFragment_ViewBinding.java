/*
 * Connects SignupFragment's annotated fields to views found by ID in the inflated layout, and
 * releases them again. The constructor lets the base binding run first, then looks up each view
 * and requires it to exist with the expected type. unbind nulls the same fields and may run only
 * once.
 */
package com.galriren.galriren.authProvider.fragments;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class SignupFragment_ViewBinding extends AuthFragment_ViewBinding {
  private SignupFragment target;

  public SignupFragment_ViewBinding(SignupFragment target, View source) {
    super(target, source);

    this.target = target;

    // registerButton is bound to the caption ID, so tapping the caption is what registers or
    // unfolds.
    target.registerButton = Utils.findRequiredView(source, R.id.caption, "field 'registerButton'");
    target.inputLayout = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'inputLayout'", TextInputLayout.class);
    target.customerTypeSpinner = Utils.findRequiredViewAsType(source, R.id.customer_type_spinner, "field 'customerTypeSpinner'", Spinner.class);
    target.provinceSpinner = Utils.findRequiredViewAsType(source, R.id.province_spinner, "field 'provinceSpinner'", Spinner.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_input_edit, "field 'emailInput'", EditText.class);
    target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phone_input_edit, "field 'phoneInput'", EditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input_edit, "field 'passwordInput'", EditText.class);
    // The list is built in the order of the IDs in the fragment's BindViews annotation, so its
    // first entry is the email field.
    target.textViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.email_input_edit, "field 'textViews'", TextInputEditText.class),
        Utils.findRequiredViewAsType(source, R.id.password_input_edit, "field 'textViews'", TextInputEditText.class),
        Utils.findRequiredViewAsType(source, R.id.phone_input_edit, "field 'textViews'", TextInputEditText.class));
    target.pageElements = Utils.listOf(
        Utils.findRequiredView(source, R.id.email_input, "field 'pageElements'"),
        Utils.findRequiredView(source, R.id.password_input, "field 'pageElements'"),
        Utils.findRequiredView(source, R.id.phone_input, "field 'pageElements'"),
        Utils.findRequiredView(source, R.id.customer_type_input, "field 'pageElements'"),
        Utils.findRequiredView(source, R.id.province_input, "field 'pageElements'"));
  }

  @Override public void unbind() {
    SignupFragment target = this.target;
    // A second call finds the target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.registerButton = null;
    target.inputLayout = null;
    target.customerTypeSpinner = null;
    target.provinceSpinner = null;
    target.emailInput = null;
    target.phoneInput = null;
    target.passwordInput = null;
    target.textViews = null;
    target.pageElements = null;

    // The base class releases its own fields after this subclass has cleared its own.
    super.unbind();
  }
}
