/*
 * Tests the topics list that MainActivity shows on start, against the stub server. A listener
 * added before each test counts GetTopics requests that are queued and not yet finished. The start
 * helper and the refresh waits use that count together with the shown rows, so a check never runs
 * between one load and a load that follows it. The tests cover distinct topics and row details
 * across a refresh, leaving the list mid-reload while its search panel slides away, search by text
 * and province, the detail dialog, and stars kept across a new adapter and a new activity.
 */
package com.galriren.galriren.topicProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;
import com.galriren.galriren.R;
import com.galriren.galriren.StubServerTest;
import com.galriren.galriren.activities.MainActivity;
import com.galriren.galriren.application.GalrirenApplication;
import com.galriren.galriren.misc.AboutUsFragment;
import com.galriren.galriren.provinceProvider.ProvinceDataManager;
import com.galriren.galriren.topicProvider.listTopic.TopicRecyclerViewAdapter;
import com.galriren.galriren.topicProvider.tools.TopicDataManager;
import com.galriren.galriren.topicProvider.tools.TopicItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The topics list as a user in Iran sees it (Persian locale, so phone numbers link). */
@Config(qualifiers = "fa-rIR-w360dp-h640dp-xhdpi")
public class TopicListTest extends StubServerTest {
    /** Topic list requests sent and not yet answered. */
    private int pendingTopicLoads;

    @Before
    public void countTopicLoads() {
        // Registered before each test, so that even the loads the activity starts on creation are
        // counted.
        GalrirenApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Any other request leaves the count alone.
            if (!request.getUrl().contains("/GetTopics")) return;
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pendingTopicLoads++;
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pendingTopicLoads--;
        });
    }

    /** Starts MainActivity and waits until every topic load it started is answered. */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // Both conditions are needed: the count is also zero before any load is queued, and rows
        // can show while a later load is still outstanding.
        waitFor(() -> pendingTopicLoads == 0 && list.getChildCount() > 0);
        return activity;
    }

    /**
     * Index of the topic in the data manager's list, which the tests take as its adapter position;
     * throws if the topic is missing.
     */
    private static int position(int topicId) {
        List<TopicItem> topics = TopicDataManager.getAllTopics();
        for (int i = 0; i < topics.size(); i++) if (topics.get(i).getId() == topicId) return i;
        throw new AssertionError("topic " + topicId + " not listed");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> shownNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, so the names are those of rows currently laid out, not
        // the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.topic_page_name));
        return names;
    }

    @Test
    public void listShowsEachTopicOnceWithItsDetailsAndRefreshReloadsIt() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.list);

        // Round 0 checks the first load and then refreshes; round 1 repeats the same checks on the
        // reloaded data.
        for (int round = 0; round < 2; round++) {
            Set<Integer> ids = new HashSet<>();
            // Set.add returns false for an id already seen, so a duplicated topic fails here.
            for (TopicItem topic : TopicDataManager.getAllTopics()) assertTrue(ids.add(topic.getId()));
            assertTrue(ids.containsAll(List.of(1, 2, 3, 4)));
            // The adapter holds exactly the distinct topics.
            assertEquals(ids.size(), list.getAdapter().getItemCount());

            // Seed topic 1 was inserted 2018-07-01T10:15:30.120, which is 10 Tir 1397.
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, position(1));
            assertEquals("تالار گل‌ریز", text(row.itemView, R.id.topic_page_name));
            assertEquals("تهران", text(row.itemView, R.id.topic_city));
            // The time comes first, then the Persian date as year/month/day; Tir is the fourth
            // month, hence 04.
            assertEquals("10:15:30 1397/04/10", text(row.itemView, R.id.topic_insert_datetime));
            TextView phone = row.itemView.findViewById(R.id.topic_phone);
            // The phone number is linked: its first URL span is the tel: URI.
            assertEquals("tel:02122000001", phone.getUrls()[0].getURL());

            if (round == 0) {
                shadowOf(activity).clickMenuItem(R.id.menu_refresh);
                // Refresh empties the data at once, before any reply, so the wait that follows
                // sees only the new load.
                assertEquals(0, TopicDataManager.getCount());
                waitFor(() -> pendingTopicLoads == 0 && TopicDataManager.getCount() > 0);
            }
        }
        // The swipe spinner has stopped once both rounds are done.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swiperefresh)).isRefreshing());
        assertNull(ShadowToast.getTextOfLatestToast()); // no load failed, the limited one included

        // A row bound again, to a topic with no events name, shows that topic's group title.
        TopicItem plain = new TopicItem();
        plain.setTopicGroupTitle("آتلیه");
        plain.setPicture("/media/seed2.png");
        // A separate adapter over topic 1, then over a topic with only a group title and a picture
        // path.
        RecyclerView.Adapter adapter = new TopicRecyclerViewAdapter(List.of(TopicDataManager.getItem(1), plain));
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        // Binding the same holder to topic 1 and then to the plain topic checks that a reused row
        // drops the earlier topic's events name.
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.topic_events_name).getVisibility());
        assertEquals("آتلیه", text(row.itemView, R.id.topic_group_title));
    }

    @Test
    public void leavingTheListWhileItReloadsAndItsSearchSlidesAway() throws Exception {
        MainActivity activity = start();
        // Kept so the test can check afterwards that the fragment it left no longer listens for
        // provinces.
        Fragment topics = activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        // A second of looper time lets the search panel finish sliding in before it is told to
        // slide away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(activity).clickMenuItem(R.id.menu_search);   // the panel slides away,
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);  // a reload is on its way,
        shadowOf(activity).clickMenuItem(R.id.menu_about_us); // and the list is left
        // Runs the replacement now, so the list is gone before the reload replies.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Another second lets the slide-away animation run after its fragment is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> pendingTopicLoads == 0 && TopicDataManager.getCount() > 0);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AboutUsFragment);
        assertNull(ShadowToast.getTextOfLatestToast()); // the reload's reply reached no screen that is gone
        // The static listeners list of ProvinceDataManager is read by reflection; it must no
        // longer hold the topics fragment.
        Field provinceListeners = ProvinceDataManager.class.getDeclaredField("listeners");
        provinceListeners.setAccessible(true);
        assertFalse(((List<?>) provinceListeners.get(null)).contains(topics));
    }

    @Test
    public void searchFiltersByTextAndProvince() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.list);
        View panel = activity.findViewById(R.id.search_layout);
        SearchView search = activity.findViewById(R.id.search_text);
        Spinner provinces = activity.findViewById(R.id.search_cities);
        View noItem = activity.findViewById(R.id.no_item_found_textview);
        // The unfiltered count, compared again once the query is cleared.
        int all = list.getAdapter().getItemCount();

        shadowOf(activity).clickMenuItem(R.id.menu_search);
        // A positive translation shows the panel has started to slide.
        waitFor(() -> panel.getTranslationY() > 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The province filter's first entry is the all-provinces choice.
        assertEquals(activity.getString(R.string.all_provinces), provinces.getItemAtPosition(0));

        search.setQuery("گل", false);
        // Two topic names contain the query text.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Set.of("گل‌آرایی بهار", "تالار گل‌ریز"), new HashSet<>(shownNames(list)));

        provinces.setSelection(3); // فارس: the city text of topic 3 names it
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("گل‌آرایی بهار"), shownNames(list));

        search.setQuery("نور", false); // only in Isfahan
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // An empty result shows the no-item text.
        assertEquals(View.VISIBLE, noItem.getVisibility());

        provinces.setSelection(0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("آتلیه نور"), shownNames(list));
        assertEquals(View.GONE, noItem.getVisibility());

        search.setQuery("پارکینگ", false); // only in the text of a topic's content
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("تالار گل‌ریز"), shownNames(list));

        search.setQuery("", false);
        // Clearing the query shows every topic again.
        waitFor(() -> list.getAdapter().getItemCount() == all);
    }

    @Test
    public void tappingTopicShowsItsDetail() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.list);
        int position = position(2);
        // Scrolling first makes the row for topic 2 bound, since a row off screen has no view
        // holder.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The detail opens as a dialog fragment tagged TopicDetail, added through a transaction,
        // hence the wait.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TopicDetail") != null);

        View detail = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TopicDetail")).getView();
        assertEquals("آتلیه نور", text(detail, R.id.txtPageName));
        assertEquals("آتلیه", text(detail, R.id.txtGroup));
        assertEquals("اصفهان، کاشان", text(detail, R.id.txtCity));
        assertEquals("18:40:05 1397/05/21", text(detail, R.id.txtTime));
        // The content is trimmed before the comparison, so surrounding whitespace does not matter.
        assertEquals("عکاسی و فیلم‌برداری مراسم با تجهیزات کامل.", text(detail, R.id.txtContent).trim());
        assertEquals("tel:03155000002", ((TextView) detail.findViewById(R.id.txtPhone)).getUrls()[0].getURL());
    }

    @Test
    public void starStaysAcrossNewAdapterAndNewStart() {
        MainActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.list);
        // Stars the topic in the second shown row.
        list.getChildAt(1).findViewById(R.id.topic_star).performClick();

        shadowOf(activity).clickMenuItem(R.id.menu_refresh); // a new adapter from a reload
        waitFor(() -> pendingTopicLoads == 0 && list.getChildCount() > 1);
        // The row in the same place is still starred, though its adapter is new.
        assertTrue(((ToggleButton) list.getChildAt(1).findViewById(R.id.topic_star)).isChecked());

        // A fresh activity loads the list again. Only the second row shows a star, so the star
        // outlives the activity and no other row gained one.
        RecyclerView restarted = start().findViewById(R.id.list);
        for (int i = 0; i < restarted.getChildCount(); i++)
            assertEquals(i == 1, ((ToggleButton) restarted.getChildAt(i).findViewById(R.id.topic_star)).isChecked());
    }
}
