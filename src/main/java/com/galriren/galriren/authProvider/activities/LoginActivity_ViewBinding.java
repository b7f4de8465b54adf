/*
 * Assigns LoginActivity's pager, background, back button, progress overlay and shared-element list
 * from its layout, and nulls them on unbind. Every lookup is required and typed, so a missing id
 * fails at bind time naming the field. So does a pager view that is not an AnimatedViewPager.
 */
package com.galriren.galriren.authProvider.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;
import com.galriren.galriren.utils.AnimatedViewPager;

public class LoginActivity_ViewBinding implements Unbinder {

	private LoginActivity target;

	public LoginActivity_ViewBinding(LoginActivity target) {
		// With no explicit root, the lookups search the activity window's decor view.
		this(target, target.getWindow().getDecorView());
	}

	public LoginActivity_ViewBinding(LoginActivity target, View source) {
		this.target = target;

		target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", AnimatedViewPager.class);
		target.background = Utils.findRequiredViewAsType(source, R.id.scrolling_background, "field 'background'",
				ImageView.class);
		target.goBackButton = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBackButton'", ImageView.class);
		target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressBar'",
				FrameLayout.class);
		// go_back is found again here, so goBackButton and the second element of the list are one
		// view.
		target.sharedElements = Utils.listOf(
				Utils.findRequiredViewAsType(source, R.id.logo, "field 'sharedElements'", ImageView.class),
				Utils.findRequiredViewAsType(source, R.id.go_back, "field 'sharedElements'", ImageView.class));
	}

	@Override
	public void unbind() {
		LoginActivity target = this.target;
		// Calling unbind twice throws, because the first call drops the target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.pager = null;
		target.background = null;
		target.goBackButton = null;
		target.progressBar = null;
		target.sharedElements = null;
	}
}
