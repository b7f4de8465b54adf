/*
 * Fills five EditText fields of an AddTopicP2Fragment with the required views found by id in the
 * given root view, and unbind nulls them again so the fragment holds no views after release. The
 * binding keeps its target only until the first unbind.
 */
package com.galriren.galriren.topicProvider.addTopic;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class AddTopicP2Fragment_ViewBinding implements Unbinder {
  private AddTopicP2Fragment target;

  public AddTopicP2Fragment_ViewBinding(AddTopicP2Fragment target, View source) {
    this.target = target;

    target.nameText = Utils.findRequiredViewAsType(source, R.id.topic_name_edit, "field 'nameText'", EditText.class);
    target.descriptionText = Utils.findRequiredViewAsType(source, R.id.description_input_edit, "field 'descriptionText'", EditText.class);
    target.keywordsText = Utils.findRequiredViewAsType(source, R.id.keywords_input_edit, "field 'keywordsText'", EditText.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_input_edit, "field 'titleText'", EditText.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.topic_content_edit, "field 'contentText'", EditText.class);
  }

  @Override
  public void unbind() {
    AddTopicP2Fragment target = this.target;
    // Clearing target first makes a second unbind throw IllegalStateException instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.descriptionText = null;
    target.keywordsText = null;
    target.titleText = null;
    target.contentText = null;
  }
}
