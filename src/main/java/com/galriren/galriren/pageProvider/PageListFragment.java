/*
 * Shows the shared page list in a recycler view with swipe-to-refresh and opens a page's link when
 * a row is tapped. On view creation it binds views, registers with the data manager, shows cached
 * pages if any and starts a load. A success rebuilds the adapter, and an error stops the spinners.
 * The host activity must implement LoadingListener, whose loading view brackets each load.
 */
package com.galriren.galriren.pageProvider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.listeners.LoadingListener;
import com.galriren.galriren.listeners.Refreshable;

public class PageListFragment extends Fragment implements
        Refreshable,
        OnPageDataListener,
        OnPageItemListener {
    private static final String TAG =
            PageListFragment.class.getSimpleName();
    private Context context;
    private int mColumnCount = 1;
    private LoadingListener listener;
    private PageDataManager dataManager = new PageDataManager();
    @BindView(R.id.list)
    protected RecyclerView recyclerView;
    @BindView(R.id.swiperefresh)
    protected SwipeRefreshLayout refreshLayout;
    PageRecyclerViewAdapter pageAdapter;

    private static final String ARG_COLUMN_COUNT =
            "column-count";

    private void loadPages() {
        // With cached pages, the cache is cleared and reloaded without the full loading view,
        // while a first load shows it; either way, completion calls fillPages or
        // onPageDataLoadError.
        if (PageDataManager.getCount() > 0) {
            dataManager.updatePages();
        } else {
            listener.showLoading();
            dataManager.loadPages();
        }
    }

    @SuppressWarnings("unused")
    public static PageListFragment newInstance(int columnCount) {
        PageListFragment fragment = new PageListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used in defining the structure of recycler view and adapter
     */
    private void prepareRecyclerView() {
        // A column count of 1 or below gives a vertical list; a count of 3 gives a three-column
        // grid.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadPages();
                    }
                }
        );
    }

    public void fillPages() {
        // A new adapter is built over the shared static list on each success, rather than
        // notifying the old one.
        pageAdapter =
                new PageRecyclerViewAdapter(
                        PageDataManager.getPages(),
                        this
                );

        recyclerView.setAdapter(pageAdapter);
        Log.d(TAG,"Page adapter is set");
        // Stops the swipe spinner and hides the host's loading view, ending either kind of load.
        refreshLayout.setRefreshing(false);
        listener.hideLoading();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host as the loading listener; onCreateView and the data callbacks rely on it
        // being set here.
        if (context instanceof LoadingListener) {
            listener = (LoadingListener) context;
        } else {
            throw new RuntimeException(context.toString() +
                    " must implement FragmentListener");
        }
        Log.e(TAG,"attached");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_list, container, false);
        ButterKnife.bind(this,view);
        dataManager.setPageDataListener(this);
        context = view.getContext();

        prepareRecyclerView();
        listener.showLoading();
        // Cached pages are shown right away while the refresh below runs.
        if (PageDataManager.getCount() > 0)
            fillPages();
        loadPages();

        return view;
    }

    @Override
    public void onPageDataLoadError(ApiException e) {
        listener.hideLoading();
        refreshLayout.setRefreshing(false);
        // A 404 code, which the data manager uses for a null reply, is not shown as a toast.
        if (e.getCode() != 404)
            Toast.makeText(context, R.string.error_reading_data,
                    Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPageDataLoadSuccess() {
        fillPages();
    }

    @Override
    public void onPageItemSelected(int pageId) {
        // The page id is appended to the details link string and opened by whatever app handles
        // the view intent.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.link_page_details) + pageId)));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-sets the listener each time the fragment starts; it is the same instance already set
        // in onCreateView.
        dataManager.setPageDataListener(this);
    }

    @Override
    public void refreshUpdate() {
        // Shows the swipe spinner for a refresh that was not started by a swipe.
        refreshLayout.setRefreshing(true);
        loadPages();
    }

}
