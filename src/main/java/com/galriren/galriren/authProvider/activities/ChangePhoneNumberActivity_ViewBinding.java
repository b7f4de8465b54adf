/*
 * Wires ChangePhoneNumberActivity's annotated fields to views found by id in its layout, and
 * clears them again on unbind. Every lookup is required and typed, so a missing id or a view of
 * the wrong class fails at bind time, and the quoted field name appears in the error message.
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

public class ChangePhoneNumberActivity_ViewBinding implements Unbinder {

	private ChangePhoneNumberActivity target;

	public ChangePhoneNumberActivity_ViewBinding(ChangePhoneNumberActivity target) {
		// With no root given, the whole window's decor view is searched.
		this(target, target.getWindow().getDecorView());
	}

	public ChangePhoneNumberActivity_ViewBinding(ChangePhoneNumberActivity target, View source) {
		this.target = target;

		target.background = Utils.findRequiredViewAsType(source, R.id.scrolling_background, "field 'background'",
				ImageView.class);
		target.goBack = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBack'", ImageView.class);
		target.btnAccept = Utils.findRequiredViewAsType(source, R.id.caption, "field 'btnAccept'", TextView.class);
		target.phoneInput = Utils.findRequiredViewAsType(source, R.id.phone_input_edit, "field 'phoneInput'",
				EditText.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressBar'",
				FrameLayout.class);
		// go_back is looked up again here, so goBack and the second element of the list are the
		// same view.
		target.sharedElements = Utils.listOf(
				Utils.findRequiredViewAsType(source, R.id.logo, "field 'sharedElements'", ImageView.class),
				Utils.findRequiredViewAsType(source, R.id.go_back, "field 'sharedElements'", ImageView.class));
	}

	@Override
	public void unbind() {
		ChangePhoneNumberActivity target = this.target;
		// A second unbind throws, because the first call drops the target reference.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.background = null;
		target.goBack = null;
		target.btnAccept = null;
		target.phoneInput = null;
		target.progressBar = null;
		target.sharedElements = null;
	}
}
