/*
 * Connects six view fields of a TopicListFragment to views found by id under a root view, and
 * detaches them again. The constructor fills the fields one by one. Each lookup is a required one,
 * and its quoted field name is used in the error message. unbind nulls every field. It may run
 * only once per instance.
 */
package com.galriren.galriren.topicProvider.listTopic;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galriren.galriren.R;

public class TopicListFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until the first unbind. Null afterwards marks the bindings as
     * cleared.
     */
    private TopicListFragment target;

    public TopicListFragment_ViewBinding(TopicListFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLayout'", RelativeLayout.class);
        target.provinceSpinner = Utils.findRequiredViewAsType(source, R.id.search_cities, "field 'provinceSpinner'", Spinner.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchView'", SearchView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.noItemText = Utils.findRequiredViewAsType(source, R.id.no_item_found_textview, "field 'noItemText'", TextView.class);
    }

    @Override
    public void unbind() {
        // The local copy keeps the fragment reachable after the field is nulled, so its view
        // fields can still be cleared below.
        TopicListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the view fields, so a second unbind takes the throwing branch above
        // instead of touching the fragment again.
        this.target = null;

        target.recyclerView = null;
        target.searchLayout = null;
        target.provinceSpinner = null;
        target.searchView = null;
        target.refreshLayout = null;
        target.noItemText = null;
    }
}
