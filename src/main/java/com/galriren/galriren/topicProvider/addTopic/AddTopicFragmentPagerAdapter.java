/*
 * Pager adapter that serves fragments in the order they were added: position n returns the n-th
 * fragment added. getLastItem gives the index of the last one, which is -1 when none were added.
 */
package com.galriren.galriren.topicProvider.addTopic;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddTopicFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> items = new ArrayList<>();

    public AddTopicFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment) {
        items.add(fragment);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    public int getLastItem() {
        return getCount() - 1;
    }

}
