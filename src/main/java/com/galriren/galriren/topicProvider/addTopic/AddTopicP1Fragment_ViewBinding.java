/*
 * Binds the first add-topic page's views. The constructor finds its four spinners and four text
 * fields by id in the inflated page and stores them in the fragment's fields, then looks up the
 * same four text fields again to build the unfocusableViews list. unbind clears every one of those
 * fields and drops the target, so a second call throws.
 */
package com.galriren.galriren.topicProvider.addTopic;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class AddTopicP1Fragment_ViewBinding implements Unbinder {
  private AddTopicP1Fragment target;

  public AddTopicP1Fragment_ViewBinding(AddTopicP1Fragment target, View source) {
    this.target = target;

    // Every required lookup throws when its id is missing or the view has the wrong type, and
    // names the field in the message.
    target.topicGroupSpinner = Utils.findRequiredViewAsType(source, R.id.topic_group_spinner, "field 'topicGroupSpinner'", Spinner.class);
    target.provinceSpinner = Utils.findRequiredViewAsType(source, R.id.province_spinner, "field 'provinceSpinner'", Spinner.class);
    target.eventsSpinner = Utils.findRequiredViewAsType(source, R.id.events_spinner, "field 'eventsSpinner'", Spinner.class);
    target.townText = Utils.findRequiredViewAsType(source, R.id.town_input_edit, "field 'townText'", EditText.class);
    target.priceText = Utils.findRequiredViewAsType(source, R.id.price_input_edit, "field 'priceText'", EditText.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phone_input_edit, "field 'phoneText'", EditText.class);
    target.monthsSpinner = Utils.findRequiredViewAsType(source, R.id.months_input_spinner, "field 'monthsSpinner'", Spinner.class);
    target.websiteText = Utils.findRequiredViewAsType(source, R.id.website_input_edit, "field 'websiteText'", EditText.class);
    // The list holds the same view objects as townText, priceText, phoneText and websiteText,
    // since it looks them up by the same ids.
    target.unfocusableViews = Utils.listOf(
        Utils.findRequiredView(source, R.id.town_input_edit, "field 'unfocusableViews'"),
        Utils.findRequiredView(source, R.id.price_input_edit, "field 'unfocusableViews'"),
        Utils.findRequiredView(source, R.id.phone_input_edit, "field 'unfocusableViews'"),
        Utils.findRequiredView(source, R.id.website_input_edit, "field 'unfocusableViews'"));
  }

  @Override
  public void unbind() {
    AddTopicP1Fragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topicGroupSpinner = null;
    target.provinceSpinner = null;
    target.eventsSpinner = null;
    target.townText = null;
    target.priceText = null;
    target.phoneText = null;
    target.monthsSpinner = null;
    target.websiteText = null;
    // Fields and list are all set to null, so nothing in the fragment still points at the old
    // page's views.
    target.unfocusableViews = null;
  }
}
