package com.galriren.galriren.authProvider.fragments;

import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galriren.galriren.R;
import com.galriren.galriren.utils.VerticalTextView;

/**
 * Butter Knife binding for AuthFragment, the base of the login and signup page bindings. It binds
 * the caption and the layout around it, and a click on the caption calls unfold().
 */
public class AuthFragment_ViewBinding implements Unbinder {
  private AuthFragment target;

  private View viewCaption;

  public AuthFragment_ViewBinding(final AuthFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.caption, "field 'caption' and method 'unfold'");
    target.caption = Utils.castView(view, R.id.caption, "field 'caption'", VerticalTextView.class);
    viewCaption = view;
    // The subclasses set their own click listener on this same view, which replaces this one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unfold();
      }
    });
    // The caption's layout params are ConstraintLayout's, so the layout around it is one.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parent'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    AuthFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.caption = null;
    target.parent = null;

    viewCaption.setOnClickListener(null);
    viewCaption = null;
  }
}
