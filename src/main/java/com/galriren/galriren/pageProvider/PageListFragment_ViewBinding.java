/*
 * Finds the list fragment's recycler view and swipe refresh layout in a given view, assigns them
 * to its fields, and sets them back to null on unbind.
 */
package com.galriren.galriren.pageProvider;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class PageListFragment_ViewBinding implements Unbinder {
    private PageListFragment target;

    public PageListFragment_ViewBinding(PageListFragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view has the wrong type.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        PageListFragment target = this.target;
        // A second unbind throws because the first one clears the stored target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
    }
}
