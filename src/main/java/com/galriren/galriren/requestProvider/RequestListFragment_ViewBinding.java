/*
 * Binds RequestListFragment's list field to the RecyclerView with id list and clears it on unbind.
 * A second unbind throws IllegalStateException because the target is nulled on the first.
 */
package com.galriren.galriren.requestProvider;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class RequestListFragment_ViewBinding implements Unbinder {
    private RequestListFragment target;

    public RequestListFragment_ViewBinding(RequestListFragment target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RequestListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.list = null;
    }
}
