/*
 * Shows the cached requests in a RecyclerView. onCreateView binds the views, shows the loading
 * indicator, registers the fragment as listener and starts a load. The callbacks hide the
 * indicator and then either fill the list or show an error toast. The list is filled only when
 * ProvinceDataManager already has provinces cached.
 */
package com.galriren.galriren.requestProvider;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.galriren.R;
import com.galriren.galriren.listeners.LoadingListener;
import com.galriren.galriren.provinceProvider.ProvinceDataManager;

public class RequestListFragment extends Fragment implements RequestDataListener {
    @BindView(R.id.list)
    protected RecyclerView list;

    private RequestDataManager dataManager = new RequestDataManager();
    private RequestRecyclerViewAdapter adapter;
    private LoadingListener listener;

    private void fillRequests() {
        // With no provinces cached, no adapter is set and the list stays empty even after a
        // successful load. The adapter receives the manager's live list.
        if(ProvinceDataManager.getCount() > 0) {
            adapter = new RequestRecyclerViewAdapter(dataManager.getRequests());
            list.setAdapter(adapter);
        }
    }

    public static RequestListFragment newInstance() {
        return new RequestListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_list, container, false);

        ButterKnife.bind(this, view);

        // The host activity is cast directly; an activity that does not implement LoadingListener
        // throws ClassCastException.
        listener = (LoadingListener) getActivity();
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setItemAnimator(new DefaultItemAnimator());

        listener.showLoading();
        dataManager.setRequestDataListener(this);
        dataManager.loadRequests();

        return view;
    }

    /**
     * A load that ends after the views are gone no longer reaches this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataManager.setRequestDataListener(null);
    }

    @Override
    public void onRequestDataLoaded() {
        listener.hideLoading();

        fillRequests();
    }

    @Override
    public void onRequestDataLoadingError(String errorMessage) {
        listener.hideLoading();

        // The given message is not shown; every error displays the same fixed text.
        Toast.makeText(getContext(), R.string.error_reading_data, Toast.LENGTH_SHORT).show();
    }
}
