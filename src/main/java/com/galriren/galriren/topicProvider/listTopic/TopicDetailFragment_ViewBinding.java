/*
 * Binds a TopicDetailFragment's picture and its six text views to the required views found by id,
 * and unbind nulls both fields. A second unbind throws because target is already cleared.
 */
package com.galriren.galriren.topicProvider.listTopic;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class TopicDetailFragment_ViewBinding implements Unbinder {
  private TopicDetailFragment target;

  public TopicDetailFragment_ViewBinding(TopicDetailFragment target, View source) {
    this.target = target;

    target.picture = Utils.findRequiredViewAsType(source, R.id.imgPicture, "field 'picture'", ImageView.class);
    // The order here is the index order TopicDetailFragment reads: page name 0, group 1, city 2,
    // time 3, phone 4, content 5. A missing id fails the bind, and the error names 'itemViews' for
    // any of the six.
    target.itemViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.txtPageName, "field 'itemViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txtGroup, "field 'itemViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txtCity, "field 'itemViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'itemViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'itemViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'itemViews'", TextView.class));
  }

  @Override
  public void unbind() {
    TopicDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picture = null;
    target.itemViews = null;
  }
}
