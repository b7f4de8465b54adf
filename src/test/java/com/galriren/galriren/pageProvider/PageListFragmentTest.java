/*
 * Drives the pages screen of MainActivity against the stub server. One test opens the screen from
 * the menu and waits for the quick limited load, then the delayed full load. It then checks the
 * first row, the link a tap opens and a refresh from the menu. The other test points the server
 * property at an unreachable address. It checks that a menu refresh and a pull-down each end with
 * the error toast, the spinner stopped and the progress overlay hidden.
 */
package com.galriren.galriren.pageProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galriren.galriren.R;
import com.galriren.galriren.StubServerTest;
import com.galriren.galriren.activities.MainActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PageListFragmentTest extends StubServerTest {

    /** Pulls the list down: SwipeRefreshLayout calls its refresh listener once the spinner is in place. */
    private static void pullDown(SwipeRefreshLayout view) throws Exception {
        // Reads the listener the fragment registered straight from the support library's private
        // field, so the fragment's own refresh code runs without simulating a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    @Test
    public void pagesListOpenLinkAndRefresh() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_pages);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentById(R.id.main_container)
                .getView().findViewById(R.id.list);

        // The limited load (five pages) fills the list; the full load a second later adds no repeats.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter<?> limited = list.getAdapter();
        // Advancing the main looper's clock by one second lets the delayed full load start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each load installs a new adapter, so a change of adapter object marks the full load's
        // arrival.
        waitFor(() -> list.getAdapter() != limited);
        assertEquals(3, list.getAdapter().getItemCount());
        // The count of distinct ids across the data manager's pages equals the row count, so the
        // full load added none of the limited load's pages a second time.
        Set<Integer> ids = new HashSet<>();
        for (PageItem page : PageDataManager.getPages()) ids.add(page.getId());
        assertEquals(3, ids.size());

        // The first row shows the first page's title, summary and picture.
        list.measure(0, 0);
        // An explicit layout size makes the RecyclerView bind rows; without it
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 720, 1280);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("راهنمای برگزاری مراسم", ((TextView) row.itemView.findViewById(R.id.page_title)).getText().toString());
        assertEquals("نکته‌هایی برای برنامه‌ریزی یک مراسم بی‌دغدغه.",
                ((TextView) row.itemView.findViewById(R.id.page_summary)).getText().toString());
        ImageView image = row.itemView.findViewById(R.id.page_image);
        // The picture arrives asynchronously; waiting for a bitmap of width 120 keeps the
        // screenshot from catching the row before the picture is in place.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 120);
        screenshot(activity.getWindow().getDecorView(), "pages");

        // Tapping a page opens its link in a browser.
        row.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The opened link is the link_page_details string followed by the first page's id, 1.
        assertEquals(activity.getString(R.string.link_page_details) + "1", intent.getDataString());

        // Refresh from the menu reloads the list.
        RecyclerView.Adapter<?> before = list.getAdapter();
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> list.getAdapter() != before && list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void pagesLoadErrorShowsMessageAndEndsLoading() throws Exception {
        int[] pending = pendingRequests();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_pages);
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout refresh = activity.getSupportFragmentManager().findFragmentById(R.id.main_container)
                .getView().findViewById(R.id.swiperefresh);
        String server = System.getProperty("galriren.server");
        System.setProperty("galriren.server", "http://127.0.0.1:1");   // no server there
        String error = activity.getString(R.string.error_reading_data);
        try {
            shadowOf(activity).clickMenuItem(R.id.menu_refresh);
            waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            // The failed load must also stop the refresh spinner.
            assertFalse(refresh.isRefreshing());

            // Pulling the list down asks the server again as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // each full load follows its limited one
            // Every request of both loads must have failed first, so the toast awaited next can
            // only come from the pull-down.
            waitFor(() -> pending[0] == 0);
            // Clearing toasts keeps the earlier error text from satisfying the next wait at once.
            ShadowToast.reset();
            pullDown(refresh);
            waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The property is process-wide, so it is restored even when an assertion above fails.
            System.setProperty("galriren.server", server);
        }
        assertFalse(refresh.isRefreshing());
        // The progress overlay is hidden as well once loading has ended in an error.
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
    }
}
