/*
 * Binds VerifyMobileActivity's views into its fields by id and type, and clears them in unbind.
 * When no source view is given, the window's decor view is searched.
 */
package com.galriren.galriren.authProvider.activities;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chaos.view.PinView;
import com.galriren.galriren.R;

public class VerifyMobileActivity_ViewBinding implements Unbinder {
  private VerifyMobileActivity target;

  public VerifyMobileActivity_ViewBinding(VerifyMobileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VerifyMobileActivity_ViewBinding(VerifyMobileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once when an id is missing from the layout or the view has
    // another type; the quoted field name goes into that error.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", ConstraintLayout.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.scrolling_background, "field 'background'", ImageView.class);
    target.goBack = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBack'", ImageView.class);
    // The caption TextView serves as the accept button, and btn_resend_sms is a TextView used as
    // the resend button.
    target.btnAccept = Utils.findRequiredViewAsType(source, R.id.caption, "field 'btnAccept'", TextView.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", FrameLayout.class);
    target.pinView = Utils.findRequiredViewAsType(source, R.id.pinView, "field 'pinView'", PinView.class);
    target.txtTimeLeft = Utils.findRequiredViewAsType(source, R.id.txt_time_left, "field 'txtTimeLeft'", TextView.class);
    target.btnResendCode = Utils.findRequiredViewAsType(source, R.id.btn_resend_sms, "field 'btnResendCode'", TextView.class);
    target.btnWrongNumber = Utils.findRequiredViewAsType(source, R.id.btn_wrong_number, "field 'btnWrongNumber'", Button.class);
    target.waitingText = Utils.findRequiredViewAsType(source, R.id.txt_waiting_time, "field 'waitingText'", TextView.class);
    // sharedElements holds the logo and then go_back, so go_back is both this entry and goBack.
    target.sharedElements = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.logo, "field 'sharedElements'", ImageView.class),
            Utils.findRequiredViewAsType(source, R.id.go_back, "field 'sharedElements'", ImageView.class));
  }

  @Override
  public void unbind() {
    VerifyMobileActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is set back to null, including the root layout and the
    // waiting text.
    target.mRoot = null;
    target.background = null;
    target.goBack = null;
    target.btnAccept = null;
    target.progressView = null;
    target.pinView = null;
    target.txtTimeLeft = null;
    target.btnResendCode = null;
    target.btnWrongNumber = null;
    target.waitingText = null;
    target.sharedElements = null;
  }
}
