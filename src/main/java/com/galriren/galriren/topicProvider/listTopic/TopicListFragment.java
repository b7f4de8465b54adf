/*
 * Shows the cached topics in a RecyclerView, as a list or grid depending on column count, with a
 * slide-down search panel whose text and province spinner filter the list. On view creation it
 * fills the list from TopicDataManager's cache or starts a load. The manager answers through
 * onTopicDataLoadSuccess or onTopicDataLoadError, which rebuild the adapter or report the failure.
 * Province names come from ProvinceDataManager in the same way, via notifyProvincesLoaded. The
 * host activity supplies the loading overlay and hears of search-panel visibility, and onAttach
 * demands both. The fragment registers with both managers in onCreate and unregisters in
 * onDestroy.
 */
package com.galriren.galriren.topicProvider.listTopic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.listeners.LoadingListener;
import com.galriren.galriren.listeners.Refreshable;
import com.galriren.galriren.listeners.SearchToggleListener;
import com.galriren.galriren.provinceProvider.OnProvinceDataListener;
import com.galriren.galriren.provinceProvider.ProvinceDataManager;
import com.galriren.galriren.topicProvider.tools.OnTopicDataListener;
import com.galriren.galriren.topicProvider.tools.TopicDataManager;
import com.galriren.galriren.utils.SpinnerArrayAdapter;
import com.galriren.galriren.utils.TypefaceUtils;

import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link LoadingListener} interface.
 */
public class TopicListFragment extends Fragment implements Refreshable, SearchToggleListener, OnProvinceDataListener, OnTopicAdapterListener, OnTopicDataListener {

    /**
     * Milliseconds for each slide of the search panel and the list, in both directions.
     */
    private final static int ANIMATION_DURATION = 500;
    private static final String TAG = "TopicListFragment";

    private static final String ARG_COLUMN_COUNT = "column-count";


    @BindView(R.id.list)
    protected RecyclerView recyclerView;
    @BindView(R.id.swiperefresh)
    protected SwipeRefreshLayout refreshLayout;
    @BindView(R.id.search_text)
    protected SearchView searchView;
    @BindView(R.id.search_cities)
    protected Spinner provinceSpinner;
    @BindView(R.id.search_layout)
    protected RelativeLayout searchLayout;
    @BindView(R.id.no_item_found_textview)
    protected TextView noItemText;
    /**
     * Distance, from the search_layout_height dimension, that the panel and the list slide down
     * when search opens.
     */
    private float translationHeight;
    private int mColumnCount = 1;

    private LoadingListener listener;
    private SearchToggleListener.SearchVisibilityListener searchLayoutListener;
    private ProvinceDataManager provinceManager;
    private TopicDataManager dataManager;
    private Context context;
    /**
     * True while the search panel is closed. It starts true and flips at the start of each toggle.
     */
    private boolean searchLayoutViewClosed;
    TopicRecyclerViewAdapter topicAdapter;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public TopicListFragment() {
        searchLayoutViewClosed = true;
    }

    /**
     * The column count is read back in onCreate: 1 or less gives a vertical list, and more gives a
     * grid.
     */
    public static TopicListFragment newInstance(int columnCount) {
        TopicListFragment fragment = new TopicListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    private void applySearch(CharSequence searchText) {
        String city = provinceSpinner.getSelectedItemPosition() > 0 ? provinceSpinner.getSelectedItem().toString() : "@null";
        String query = searchText.length() > 0 ? searchText.toString() : "@null";
        if (topicAdapter != null) {
            topicAdapter.getFilter().filter(query + "&" + city);
        }
    }

    /**
     * Entry 0 of the name list is overwritten with the all-provinces label, so the list must not
     * be empty. With just that entry no adapter is set and provinces are requested;
     * notifyProvincesLoaded then calls this method again. setFirstItemDisabled(false) keeps the
     * all-provinces entry selectable.
     */
    private void fillProvinces() {
        List<String> provinces = ProvinceDataManager.getProvinceNames();
        provinces.set(0, getString(R.string.all_provinces));

        if (provinces.size() > 1) {
            SpinnerArrayAdapter spinnerArrayAdapter = new SpinnerArrayAdapter<>(context, provinces);
            spinnerArrayAdapter.setFirstItemDisabled(false);
            provinceSpinner.setAdapter(spinnerArrayAdapter);

            TypefaceUtils.applyFont(context, provinceSpinner);
        } else {
            loadProvinces();
        }
    }

    /**
     * Rebuilds the adapter from every cached topic, so each call replaces the list shown, then
     * clears both the loading overlay and the swipe spinner.
     */
    private void fillTopics() {
        topicAdapter = new TopicRecyclerViewAdapter(TopicDataManager.getAllTopics());
        topicAdapter.setOnTopicAdapterListener(this);
        recyclerView.setAdapter(topicAdapter);

        Log.d(TAG, "Topic adapter is set");

        listener.hideLoading();
        refreshLayout.setRefreshing(false);
    }

    private void loadProvinces() {
        listener.showLoading();

        provinceManager.loadProvinces();
    }

    /**
     * With topics already cached, only an update is requested and no loading overlay is shown.
     * With none cached, a full load runs behind the overlay.
     */
    private void loadTopics() {
        if (TopicDataManager.getCount() > 0) {
            dataManager.updateTopicsList();
        } else {
            listener.showLoading();
            dataManager.loadTopics();
        }
    }

    /**
     * With mColumnCount 3, for example, items sit in a three-column grid. A pull-to-refresh reuses
     * loadTopics.
     */
    private void prepareRecyclerView() {
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics();
            }
        });
    }

    /**
     * The host hears of every change. Once onDetach has cleared the host listener, any call
     * throws.
     */
    private void setSearchLayoutViewClosed(boolean searchLayoutViewClosed) {
        this.searchLayoutViewClosed = searchLayoutViewClosed;
        if (searchLayoutListener != null) {
            searchLayoutListener.onSearchVisibilityChanged(searchLayoutViewClosed);
        } else {
            throw new RuntimeException("OnSearchLayoutListener should be defined");
        }
    }

    /**
     * When province data arrives, the spinner is refilled and the overlay dropped, unless the host
     * has already detached.
     */
    @Override
    public void notifyProvincesLoaded() {
        fillProvinces();

        if (listener != null) {
            listener.hideLoading();
        }
    }

    /**
     * The host must implement both LoadingListener and SearchVisibilityListener; otherwise
     * attaching fails with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoadingListener) {
            listener = (LoadingListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement FragmentListener");
        }
        if (context instanceof SearchToggleListener.SearchVisibilityListener) {
            searchLayoutListener = (SearchToggleListener.SearchVisibilityListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnSearchLayoutListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, as after a plain constructor call, the column count stays 1.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }

        //Get data manager
        dataManager = TopicDataManager.get();
        provinceManager = ProvinceDataManager.get();

        //Add data listeners
        dataManager.setTopicDataManagerListener(this);
        ProvinceDataManager.addProvinceDataListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_list, container, false);

        ButterKnife.bind(this, view);

        context = view.getContext();
        // Resolved to pixels once per view; toggleSearchLayout slides by this amount.
        translationHeight = context.getResources().getDimension(R.dimen.search_layout_height);

        // Both prepare steps use the views bound above. prepareSearchView also fills the province
        // spinner, which may start a province load.
        prepareRecyclerView();
        prepareSearchView();

        // Notify activity to show loading
        if (listener != null) {
            listener.showLoading();
        }

        // When topics are cached, fillTopics hides the overlay just shown. Otherwise it stays up
        // while loadTopics runs.
        if (TopicDataManager.getCount() > 0) {
            fillTopics();
        } else {
            loadTopics();
        }

        // Drop search focus when the keyboard is hidden
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (!visible) {
                    searchView.clearFocus();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search panel goes with the view, so the host is told that search is closed.
        searchLayoutListener.onSearchVisibilityChanged(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes onCreate's registrations, so no load reaches this fragment once it is gone.
        dataManager.setTopicDataManagerListener(null);
        ProvinceDataManager.removeProvinceDataListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later callbacks can check for a detached host; setSearchLayoutViewClosed
        // throws once this is null.
        listener = null;
        searchLayoutListener = null;
    }

    @Override
    public void onNoItemFound(boolean isVisible) {
        // Called by the adapter: true shows the empty-list notice, and false removes it from the
        // layout entirely (GONE).
        noItemText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTopicDataLoadError(ApiException exception) {
        if (listener != null) {
            listener.hideLoading();
        }
        refreshLayout.setRefreshing(false);

        // A 404 gets no toast, and only the indicators stop. Any other code shows the exception's
        // message.
        if (exception.getCode() != 404) {
            Toast.makeText(context, exception.getMessage(), Toast.LENGTH_LONG)
                 .show();
        }
    }

    @Override
    public void onTopicDataLoadSuccess() {
        fillTopics();
    }

    /**
     * Opens TopicDetailFragment as a dialog tagged "TopicDetail", passing the id under the "id"
     * key that its onCreate reads.
     */
    @Override
    public void onTopicItemSelected(int topicId) {
        TopicDetailFragment topicDetailFragment = new TopicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", topicId);
        topicDetailFragment.setArguments(bundle);

        topicDetailFragment.show(getFragmentManager(), "TopicDetail");
    }

    /**
     * Register actions for search view
     */
    public void prepareSearchView() {
        // Change text color in search bar
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        // Colors the SearchView's inner text field, found by its search_src_text id.
        searchEditText.setTextColor(getResources().getColor(R.color.color_text));
        searchEditText.setHintTextColor(getResources().getColor(R.color.color_text));

        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A province change re-runs the filter with the current query, cleaned the same
                // way as typed text.
                applySearch(searchView.getQuery().toString().replace("&", "").replace("@null", "").trim());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Set listener to search view
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Removing '&' and "@null" keeps typed text from clashing with applySearch's key
                // format; e.g. "a&b" is searched as "ab".
                query = query.replace("&", "")
                             .replace("@null", "")
                             .trim();
                applySearch(query);

                // Returning false leaves SearchView's own default handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                newText = newText.replace("&", "")
                             .replace("@null", "")
                             .trim();
                applySearch(newText);

                return false;
            }
        });

        // Populate provinces
        fillProvinces();
    }

    @Override
    public void refreshUpdate() {
        // Shows the swipe spinner itself, since this refresh is not started by a pull. fillTopics
        // or the error callback stops it.
        refreshLayout.setRefreshing(true);
        loadTopics();
    }

    @Override
    public void toggleSearchLayout() {
        // When opening, the state flips first so the host updates at once. The panel and the list
        // then slide down together by translationHeight over 500 ms, and the search view takes
        // focus when the slide ends.
        if (searchLayoutViewClosed) {
            setSearchLayoutViewClosed(false);

            synchronized (this) {
                searchLayout.setVisibility(View.VISIBLE);
                searchLayout.animate()
                            .setInterpolator(new LinearInterpolator())
                            .translationY(translationHeight)
                            .setDuration(ANIMATION_DURATION)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        searchLayout.setVisibility(View.VISIBLE);
                                    }
                                    searchView.requestFocus();
                                }

                                @Override
                                public void onAnimationStart(Animator animator, boolean isReverse) {
                                    // This isReverse overload is called only on API 26 and above;
                                    // the setVisibility before animate() covers older versions.
                                    super.onAnimationStart(animator, isReverse);
                                    searchLayout.setVisibility(View.VISIBLE);
                                }
                            });

                // Move recycle view
                recyclerView.animate()
                            .setInterpolator(new LinearInterpolator())
                            .translationY(translationHeight)
                            .setDuration(ANIMATION_DURATION);
            }

        } else {
            // Closing tells the host now, and again when the slide back ends, unless the fragment
            // has detached by then.
            setSearchLayoutViewClosed(true);

            synchronized (this) {
                searchLayout.clearFocus();
                // setListener swaps the opening listener for this one on the panel's animator.
                searchLayout.animate()
                            .setInterpolator(new LinearInterpolator())
                            .translationY(0)
                            .setDuration(ANIMATION_DURATION)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // The slide can end after detach, with no host to tell.
                                    if (searchLayoutListener != null)
                                        setSearchLayoutViewClosed(true);
                                }
                            });

                // The list slides back to its resting position in step with the panel.
                recyclerView.animate()
                            .setInterpolator(new LinearInterpolator())
                            .translationY(0)
                            .setDuration(ANIMATION_DURATION);
            }
        }
    }

}
