/*
 * Fills the fragment's three ImageView fields with the required views found by id in the root
 * view, and unbind nulls them so the fragment keeps no views once released. A second unbind throws
 * because target is already cleared.
 */
package com.galriren.galriren.topicProvider.addTopic;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class AddTopicP3Fragment_ViewBinding implements Unbinder {
  private AddTopicP3Fragment target;

  public AddTopicP3Fragment_ViewBinding(AddTopicP3Fragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the layout lacks the id or the view there is not an
    // ImageView.
    target.photo1 = Utils.findRequiredViewAsType(source, R.id.photo_1, "field 'photo1'", ImageView.class);
    target.photo2 = Utils.findRequiredViewAsType(source, R.id.photo_2, "field 'photo2'", ImageView.class);
    target.photo3 = Utils.findRequiredViewAsType(source, R.id.photo_3, "field 'photo3'", ImageView.class);
  }

  @Override
  public void unbind() {
    AddTopicP3Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photo1 = null;
    target.photo2 = null;
    target.photo3 = null;
  }
}
