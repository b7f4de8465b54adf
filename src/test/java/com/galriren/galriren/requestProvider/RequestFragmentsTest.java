/*
 * Tests the my-requests list and the add-request form of MainActivity against the stub server,
 * opening each screen from the menu as a user does. The call helper uses a separate
 * RequestDataManager to send or read requests directly. Expectations are therefore compared with
 * what the server holds, not with the screen alone. The tests cover the logged-out refusal, the
 * list's rows, a successful send that resets the form, the checks that stop a send, and leaving
 * either screen before its reply arrives. The last test redirects the server property to an
 * unreachable address inside try/finally.
 */
package com.galriren.galriren.requestProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galriren.galriren.R;
import com.galriren.galriren.StubServerTest;
import com.galriren.galriren.activities.MainActivity;
import com.galriren.galriren.provinceProvider.ProvinceDataManager;

import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RequestFragmentsTest extends StubServerTest {

    /** Starts the app, which restores the saved user, and opens the menu item. */
    private static MainActivity start(int menuItem) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Screens open only after province data has arrived, so province names and the province
        // spinner do not depend on timing.
        waitFor(() -> ProvinceDataManager.getCount() > 0);
        shadowOf(activity).clickMenuItem(menuItem);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View view(MainActivity activity, int id) {
        // Searches the view of whatever fragment fills main_container, which is the screen the
        // last menu click opened.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs a call of the app's request manager for the logged-in user and waits for its result. */
    private static RequestDataManager call(Consumer<RequestDataManager> action) {
        RequestDataManager manager = new RequestDataManager();
        // A one-element array lets the anonymous listener change the flag from inside its body.
        boolean[] done = {false};
        manager.setRequestDataListener(new RequestDataListener() {
            public void onRequestDataLoaded() { done[0] = true; }
            // A loading error throws with the server's message instead of setting the flag.
            public void onRequestDataLoadingError(String message) { throw new AssertionError(message); }
        });
        action.accept(manager);
        waitFor(() -> done[0]);
        return manager;
    }

    @Test
    public void myRequestsListShowsSummaryProvincePhoneAndStatus() throws Exception {
        // Logged out, the load is refused at once: the overlay goes and the error shows.
        MainActivity loggedOut = start(R.id.menu_requests);
        // No waitFor is needed: without a user the refusal happens at once.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.progressView).getVisibility());
        assertEquals(loggedOut.getString(R.string.error_reading_data), ShadowToast.getTextOfLatestToast());

        logIn();
        RequestItem open = new RequestItem();
        open.setName("تالار");
        open.setOstanId(3);
        open.setCityId(6);
        open.setPhone("09125556677");
        // The time suffix makes this summary unique, so the row found later is the one sent here.
        open.setSummary("باز " + System.nanoTime());
        // Sent before the screen opens, so the list's own load already includes it.
        call(m -> m.sendRequest(open));
        MainActivity activity = start(R.id.menu_requests);

        RecyclerView list = (RecyclerView) view(activity, R.id.list);
        waitFor(() -> list.getAdapter() != null);
        List<RequestItem> held = call(RequestDataManager::loadRequests).getRequests();
        // The expected count comes from a direct load rather than a fixed number, since the tests
        // keep adding requests.
        assertEquals(held.size(), list.getAdapter().getItemCount());
        list.measure(0, 0);
        // A tall layout lets the RecyclerView bind both the first and the last row, so neither
        // view holder is null.
        list.layout(0, 0, 720, 4000);
        View seed = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("تالار برای ۲۰۰ نفر در شمیرانات", text(seed, R.id.summary_text));
        assertEquals("تهران", text(seed, R.id.province_text));
        assertEquals("09120000000", text(seed, R.id.phone_text));
        assertEquals("تایید شده", text(seed, R.id.status_text));
        // The last row is the request sent above: its province id 3 shows as فارس, and the new
        // request shows as not yet approved.
        View last = list.findViewHolderForAdapterPosition(held.size() - 1).itemView;
        assertEquals(open.getSummary(), text(last, R.id.summary_text));
        assertEquals("فارس", text(last, R.id.province_text));
        assertEquals("09125556677", text(last, R.id.phone_text));
        assertEquals("تایید نشده", text(last, R.id.status_text));
        screenshot(activity.getWindow().getDecorView(), "requests");
    }

    @Test
    public void addRequestSendsConfirmsAndClearsTheForm() throws Exception {
        logIn();
        MainActivity activity = start(R.id.menu_add_request);
        Spinner province = (Spinner) view(activity, R.id.province_spinner);
        Spinner city = (Spinner) view(activity, R.id.city_spinner);
        EditText summary = (EditText) view(activity, R.id.request_summary_edit);
        waitFor(() -> province.getAdapter() != null && province.getAdapter().getCount() == 5);

        Spinner name = (Spinner) view(activity, R.id.request_name_spinner);
        // Name position 1 is the name that is later read back from the server.
        name.setSelection(1);
        province.setSelection(2);           // اصفهان
        // Idling runs the province selection's listener, which fills the city spinner for the
        // chosen province.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, city.getAdapter().getCount());
        // City position 2 goes out as city id 5, and province position 2 as ostan id 2, as the
        // checks after the send show.
        city.setSelection(2);               // کاشان
        EditText phone = (EditText) view(activity, R.id.request_phone_edit);
        phone.setText("09121112233");
        String text = "درخواست " + System.nanoTime();
        summary.setText(text);
        view(activity, R.id.send_button).performClick();

        waitFor(() -> activity.getString(R.string.message_send_request_seccessfull).equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send the spinners return to their first entries and both text fields
        // are emptied.
        assertEquals(0, name.getSelectedItemPosition());
        assertEquals(0, province.getSelectedItemPosition());
        // Joining both texts checks in one assertion that each of them is empty.
        assertEquals("", phone.getText().toString() + summary.getText());
        RequestItem sent = null;
        for (RequestItem item : call(RequestDataManager::loadRequests).getRequests())
            if (text.equals(item.getSummary())) sent = item;
        assertEquals(2, sent.getOstanId());
        assertEquals(5, sent.getCityId());
        assertEquals("09121112233", sent.getPhone());
        assertEquals("شرکت نمونه یک", sent.getName());
    }

    @Test
    public void addRequestRefusesEmptySummaryMissingCityAndLoggedOutUser() {
        logIn();
        MainActivity activity = start(R.id.menu_add_request);
        Spinner province = (Spinner) view(activity, R.id.province_spinner);
        EditText summary = (EditText) view(activity, R.id.request_summary_edit);
        waitFor(() -> province.getAdapter() != null && province.getAdapter().getCount() == 5);
        // The server's request count before the attempts; it must be unchanged after them.
        int held = call(RequestDataManager::loadRequests).getRequests().size();
        province.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) view(activity, R.id.city_spinner)).setSelection(1);

        // An empty summary shows its error on the field; nothing is sent.
        view(activity, R.id.send_button).performClick();
        // The empty summary is caught on the field itself, with no toast.
        assertEquals(activity.getString(R.string.required_message), summary.getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With a summary but no city chosen, the wrong-details message shows; nothing is sent.
        summary.setText("بدون شهر");
        ((Spinner) view(activity, R.id.city_spinner)).setSelection(0);
        view(activity, R.id.send_button).performClick();
        // Idling runs work posted to the main looper before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.message_wrong_request_details), ShadowToast.getTextOfLatestToast());
        // The unchanged count shows that neither attempt reached the server.
        assertEquals(held, call(RequestDataManager::loadRequests).getRequests().size());

        // After logging out from the menu, a complete form is refused with the log-in message.
        shadowOf(activity).clickMenuItem(R.id.menu_login);
        ((Spinner) view(activity, R.id.city_spinner)).setSelection(1);
        // The city was chosen again just above, so the form is complete and only the missing user
        // can stop it.
        view(activity, R.id.send_button).performClick();
        // The refusal is immediate, so no wait is needed before reading the toast.
        assertEquals(activity.getString(R.string.user_is_not_authorized_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingEitherScreenBeforeItsReplyIsSafe() {
        // Taken before anything is sent; the test waits twice for its first element to fall back
        // to zero.
        int[] pending = pendingRequests();
        logIn();
        MainActivity activity = start(R.id.menu_add_request);
        Spinner province = (Spinner) view(activity, R.id.province_spinner);
        waitFor(() -> province.getAdapter() != null && province.getAdapter().getCount() == 5);
        province.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) view(activity, R.id.city_spinner)).setSelection(1);
        ((EditText) view(activity, R.id.request_summary_edit)).setText("رفته " + System.nanoTime());
        view(activity, R.id.send_button).performClick();
        // The form is left straight after the send, before its reply.
        shadowOf(activity).clickMenuItem(R.id.menu_about_us);
        // Executing pending transactions makes the fragment replacement happen now rather than
        // after the reply.
        activity.getSupportFragmentManager().executePendingTransactions();
        waitFor(() -> pending[0] == 0); // sent and answered after the form was left

        String server = System.getProperty("galriren.server");
        System.setProperty("galriren.server", "http://127.0.0.1:1");   // no server there
        try {
            // Opening the list starts a load that fails against the unreachable server.
            shadowOf(activity).clickMenuItem(R.id.menu_requests);
            activity.getSupportFragmentManager().executePendingTransactions();
            shadowOf(activity).clickMenuItem(R.id.menu_add_topic); // a form that shows no loading of its own
            activity.getSupportFragmentManager().executePendingTransactions();
            waitFor(() -> pending[0] == 0); // failed after the list was left
        } finally {
            System.setProperty("galriren.server", server);
        }
        assertNull(ShadowToast.getTextOfLatestToast()); // neither reply reached a screen that is gone
        // The overlay is not left showing, even though the list that started loading was gone
        // before its load failed.
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
    }
}
