/*
 * Starts MainActivity against the stub server and checks that it opens on TopicListFragment. It
 * then waits for the list to fill and saves a screenshot of the whole window.
 */
package com.galriren.galriren.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.galriren.galriren.R;
import com.galriren.galriren.StubServerTest;
import com.galriren.galriren.provinceProvider.ProvinceDataManager;
import com.galriren.galriren.pageProvider.PageDataManager;
import com.galriren.galriren.topicProvider.listTopic.TopicListFragment;
import com.galriren.galriren.topicProvider.tools.TopicDataManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends StubServerTest {

    @Test
    public void startShowsTopicsFromServer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container)
                instanceof TopicListFragment);

        RecyclerView list = activity.findViewById(R.id.list);
        // Loading is asynchronous, so this polls until the list has rows and the province and page
        // data have also arrived. The screenshot below then shows a fully loaded screen.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && ProvinceDataManager.getCount() > 0 && PageDataManager.getCount() > 0);
        // The list shows one row per topic the data manager holds.
        assertEquals(TopicDataManager.getCount(), list.getAdapter().getItemCount());
        screenshot(activity.getWindow().getDecorView(), "main-screen");
    }
}
