/*
 * Fills ForgotPasswordActivity's five annotated view fields from its layout, and nulls them all on
 * unbind. Every lookup is required and typed, so a missing id or a view of the wrong class fails
 * at construction, and the field is named in the error.
 */
package com.galriren.galriren.authProvider.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class ForgotPasswordActivity_ViewBinding implements Unbinder {

	private ForgotPasswordActivity target;

	public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target) {
		// With no root given, the activity window's decor view is searched.
		this(target, target.getWindow().getDecorView());
	}

	public ForgotPasswordActivity_ViewBinding(ForgotPasswordActivity target, View source) {
		this.target = target;

		target.background = Utils.findRequiredViewAsType(source, R.id.scrolling_background, "field 'background'",
				ImageView.class);
		target.goHome = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goHome'", ImageView.class);
		target.emailText = Utils.findRequiredViewAsType(source, R.id.email_input_edit, "field 'emailText'", EditText.class);
		target.btnSend = Utils.findRequiredViewAsType(source, R.id.caption, "field 'btnSend'", TextView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressBar'",
				FrameLayout.class);
	}

	@Override
	public void unbind() {
		ForgotPasswordActivity target = this.target;
		// A second unbind throws, because the first call already cleared the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.background = null;
		target.goHome = null;
		target.emailText = null;
		target.btnSend = null;
		target.progressBar = null;
	}
}
