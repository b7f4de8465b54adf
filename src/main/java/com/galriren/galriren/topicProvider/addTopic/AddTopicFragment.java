/*
 * Hosts a three-page form for adding a topic and sends it through TopicDataManager. The pages sit
 * in a ViewPager in reverse order, p3 at index 0 and p1 at index 2, and the screen opens on p1.
 * Send starts a chain: p1 validates, and on success it reports back here and p2 is validated. Only
 * when p2 also passes with p1 marked valid are the fields of all three pages copied into a
 * TopicItem and handed to the data manager. Its reply arrives through onTopicDataLoadError or
 * onTopicDataLoadSuccess while this fragment is registered between onStart and onDestroyView.
 */
package com.galriren.galriren.topicProvider.addTopic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.listeners.LoadingListener;
import com.galriren.galriren.topicProvider.tools.OnTopicDataListener;
import com.galriren.galriren.topicProvider.tools.TopicDataManager;
import com.galriren.galriren.topicProvider.tools.TopicItem;

public class AddTopicFragment extends Fragment implements AddTopicFragmentListener, OnTopicDataListener {

    private AddTopicP1Fragment p1;
    private AddTopicP2Fragment p2;
    private AddTopicP3Fragment p3;

    private Context mContext;
    private LoadingListener listener;

    private TopicDataManager dataManager;

    /**
     * Set by the validation callbacks; p1Validated decides whether a passing p2 leads to a send.
     */
    private boolean p1Validated = false;
    private boolean p2Validated = false;

    @BindView(R.id.pager)           protected ViewPager pager;
    @BindView(R.id.indicator)       protected TabLayout indicator;
    @BindView(R.id.next_button)     protected ImageButton nextButton;
    @BindView(R.id.previous_button) protected ImageButton previousButton;
    @BindView(R.id.send_button)     protected Button sendButton;

    public static AddTopicFragment newInstance() {
        return new AddTopicFragment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_topic, container, false);
        mContext = view.getContext();
        ButterKnife.bind(this, view);

        dataManager = TopicDataManager.get(view.getContext());
        // The host activity must implement LoadingListener, or this cast throws.
        listener = (LoadingListener) getActivity();

        p1 = new AddTopicP1Fragment();
        p2 = new AddTopicP2Fragment();
        p3 = new AddTopicP3Fragment();

        // Pages are added in reverse order (right-to-left layout)
        AddTopicFragmentPagerAdapter adapter = new AddTopicFragmentPagerAdapter(getChildFragmentManager());
        adapter.addFragment(p3);
        adapter.addFragment(p2);
        adapter.addFragment(p1);
        pager.setAdapter(adapter);
        // All three pages keep their views, so a send from any page checks p1's fields.
        pager.setOffscreenPageLimit(2);

        // Passing true refreshes the tabs when the adapter changes; the 180 degree rotation makes
        // the dots run the same way as the reversed pages.
        indicator.setupWithViewPager(pager, true);
        indicator.setRotation(180);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Index 2 is p1, the first page, so previous is off there; index 0 is p3, the last
                // page, so next is off there.
                previousButton.setEnabled(position != 2);
                nextButton.setEnabled(position != 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        sendButton.setOnClickListener(v -> p1.validate());
        // Next lowers the index because the pages are stored backwards, so from p1 at 2, next goes
        // to p2 at 1.
        nextButton.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() - 1));
        previousButton.setOnClickListener(v -> pager.setCurrentItem(pager.getCurrentItem() + 1));

        // getLastItem is 2 with three pages, so the form opens on p1.
        pager.setCurrentItem(adapter.getLastItem());

        return view;
    }

    @Override
    public void onPageNotValidated(AddTopicPageFragment fragment) {
        // The failing page is brought into view so its errors can be seen: p1 at index 2, p2 at
        // index 1.
        if (fragment instanceof AddTopicP1Fragment) {
            p1Validated = false;
            pager.setCurrentItem(2);
        } else if (fragment instanceof AddTopicP2Fragment) {
            p2Validated = false;
            pager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageValidated(AddTopicPageFragment fragment) {
        if (fragment instanceof AddTopicP1Fragment) {
            p1Validated = true;
            // p2 is validated only after p1 passes, so one press of send checks both pages in
            // turn.
            p2.validate();
        } else if (fragment instanceof AddTopicP2Fragment) {
            p2Validated = true;

            if (p1Validated) {
                // The loading indicator stays up until one of the two data callbacks hides it.
                listener.showLoading();

                TopicItem item = new TopicItem();

                item.setTopicGroupTitle(p1.getTopicGroup());
                item.setProvinceId(p1.getProvinceId());
                item.setEventsName(p1.getEvents());
                item.setMonth(p1.getMonths());
                item.setCity(p1.getCity());
                item.setPrice(p1.getPrice());
                item.setPhone(p1.getPhone());
                item.setWebsite(p1.getWebsite());

                item.setPageName(p2.getName());
                item.setDescription(p2.getDescription());
                item.setKeywords(p2.getKeywords());
                item.setTitle(p2.getTitle());
                item.setContent(p2.getContent());

                // Picture slots 1 to 3 of p3 fill the three picture URIs in the same order.
                item.setPictureLocalUri(p3.getImage(1));
                item.setPicture2LocalUri(p3.getImage(2));
                item.setPicture3LocalUri(p3.getImage(3));

                dataManager.addNewTopic(item);
            }
        }
    }

    @Override
    public void onSelectImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // If no app can handle the pick, nothing happens. The activity is started from p3, so its
        // result and requestCode go to p3 rather than to this fragment.
        if (intent.resolveActivity(mContext.getPackageManager()) != null) {
            p3.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration here pairs with the null set in onDestroyView; a view that is created again
        // registers once more when the fragment starts.
        dataManager.setTopicDataManagerListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A send goes on after the form is gone, but its results no longer reach it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataManager.setTopicDataManagerListener(null);
    }

    @Override
    public void onTopicDataLoadError(ApiException e) {
        listener.hideLoading();
        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTopicDataLoadSuccess() {
        listener.hideLoading();
        Toast.makeText(getContext(), R.string.add_topic_done_message, Toast.LENGTH_LONG).show();

        // After a successful send, the cleared form is shown again from p1. p1 is shown first:
        // a page the pager re-creates gets back the field state saved when it was left.
        pager.setCurrentItem(2);

        // Each page clears its own fields, and p1 also returns its spinners to their first entry.
        p1.resetForm();
        p2.resetForm();
        p3.resetForm();
    }
}
