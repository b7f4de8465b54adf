/*
 * Finds the add-topic screen's pager, tab indicator and three buttons by id in the inflated view
 * and stores them in the fragment's fields; unbind clears them again and throws if it is called a
 * second time.
 */
package com.galriren.galriren.topicProvider.addTopic;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class AddTopicFragment_ViewBinding implements Unbinder {
  private AddTopicFragment target;

  public AddTopicFragment_ViewBinding(AddTopicFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has a different type, so a mismatched
    // layout fails as soon as the view is bound.
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TabLayout.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'nextButton'", ImageButton.class);
    target.previousButton = Utils.findRequiredViewAsType(source, R.id.previous_button, "field 'previousButton'", ImageButton.class);
    target.sendButton = Utils.findRequiredViewAsType(source, R.id.send_button, "field 'sendButton'", Button.class);
  }

  @Override
  public void unbind() {
    AddTopicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.indicator = null;
    target.nextButton = null;
    target.previousButton = null;
    target.sendButton = null;
  }
}
