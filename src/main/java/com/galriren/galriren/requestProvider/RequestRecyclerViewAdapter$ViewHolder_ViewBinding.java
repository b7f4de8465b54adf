/*
 * Connects a request row's view to its holder: the constructor looks up the four text views by id
 * inside the row and stores them in the holder's fields, and unbind later sets those fields back
 * to null.
 */
package com.galriren.galriren.requestProvider;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class RequestRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RequestRecyclerViewAdapter.ViewHolder target;

  public RequestRecyclerViewAdapter$ViewHolder_ViewBinding(RequestRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view is not a TextView, so a
    // layout change fails as soon as the row is bound.
    target.summary = Utils.findRequiredViewAsType(source, R.id.summary_text, "field 'summary'", TextView.class);
    target.province = Utils.findRequiredViewAsType(source, R.id.province_text, "field 'province'", TextView.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone_text, "field 'phone'", TextView.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'status'", TextView.class);
  }

  @Override
  public void unbind() {
    RequestRecyclerViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.summary = null;
    target.province = null;
    target.phone = null;
    target.status = null;
  }
}
