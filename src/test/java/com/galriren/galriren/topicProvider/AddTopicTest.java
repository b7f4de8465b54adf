/*
 * Tests the add-topic form, a three-page ViewPager whose pages run right to left. Index 2 is the
 * first page of details, 1 the second page and 0 the pictures page. The helpers open the form from
 * the menu, fill each page, and pick pictures by granting storage access, registering a gallery
 * for the pick intent and delivering its result by hand. A sent topic is confirmed by reloading
 * the topics list until its unique name appears, then by downloading its pictures from the server
 * and comparing bytes. The tests cover validation across pages, recovery after the server refuses
 * a picture, and refusal without a logged-in user.
 */
package com.galriren.galriren.topicProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.galriren.galriren.R;
import com.galriren.galriren.StubServerTest;
import com.galriren.galriren.activities.MainActivity;
import com.galriren.galriren.application.GalrirenApplication;
import com.galriren.galriren.topicProvider.tools.TopicDataManager;
import com.galriren.galriren.topicProvider.tools.TopicItem;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "fa-rIR-w360dp-h640dp-xhdpi")
public class AddTopicTest extends StubServerTest {
    /**
     * Set by openForm; every other helper reads it, so each test must call openForm first.
     */
    private MainActivity activity;

    /** Opens the add-topic form from the menu, as a user does. */
    private ViewPager openForm() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_add_topic);
        // The menu opens the form through a fragment transaction, so the pager may not exist right
        // after the click.
        waitFor(() -> activity.findViewById(R.id.pager) != null);
        return activity.findViewById(R.id.pager);
    }

    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
    }

    private EditText edit(int id) {
        return activity.findViewById(id);
    }

    private void fillPage1() {
        // Waits for the province entries, since position 2 must exist before it can be selected.
        waitFor(() -> ((Spinner) activity.findViewById(R.id.province_spinner)).getCount() > 1);
        select(R.id.topic_group_spinner, 1);
        select(R.id.province_spinner, 2); // اصفهان, province 2
        select(R.id.events_spinner, 1);
        select(R.id.months_input_spinner, 3);
        edit(R.id.town_input_edit).setText("اصفهان، کاشان");
        edit(R.id.phone_input_edit).setText("03155001122");
    }

    private void fillPage2(String name) {
        // Every text field of page 2 gets the same text, which also serves as the page name the
        // topic is later looked up by.
        for (int id : new int[]{R.id.topic_name_edit, R.id.description_input_edit,
                R.id.keywords_input_edit, R.id.title_input_edit, R.id.topic_content_edit})
            edit(id).setText(name);
    }

    private void send() {
        activity.findViewById(R.id.send_button).performClick();
        waitFor(() -> true);
    }

    /** The app may read pictures, and a gallery app answers the pick. */
    private static void allowGallery() {
        // With the permission already granted, the pick goes ahead without asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        // Registering an activity for ACTION_PICK on external images lets the app find a gallery
        // to start; the package and class names are arbitrary.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
    }

    /** Picks the picture for photo slot i + 1 on the pictures page. */
    private void pickPicture(int i, File picture) {
        int[] photos = {R.id.photo_1, R.id.photo_2, R.id.photo_3};
        activity.findViewById(photos[i]).performClick();
        waitFor(() -> true);
        // The intent the app started for a result is answered with RESULT_OK and the file's URI,
        // as if the user had picked it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture.getAbsoluteFile())));
    }

    /** Reloads the topics list until the server lists a topic of that name. */
    private TopicItem listed(String name) {
        // Switching to the topics screen and refreshing forces a fresh load from the server.
        shadowOf(activity).clickMenuItem(R.id.menu_topics);
        waitFor(() -> true);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // A one-element array lets the lambda hand back the match.
        TopicItem[] added = new TopicItem[1];
        waitFor(() -> {
            for (TopicItem topic : TopicDataManager.getAllTopics())
                if (name.equals(topic.getPageName())) added[0] = topic;
            return added[0] != null;
        });
        return added[0];
    }

    @Test
    public void loggedInUserAddsTopicWithThreePictures() throws Exception {
        logIn();
        allowGallery();
        ViewPager pager = openForm();
        assertEquals(2, pager.getCurrentItem()); // p1 (pages run right to left)
        // An empty form is not sent: it stays on the first page and flags the phone field.
        send();
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(edit(R.id.phone_input_edit).getError());

        fillPage1();
        send();
        assertEquals(1, pager.getCurrentItem()); // p2 is shown with its empty fields
        assertNotNull(edit(R.id.topic_name_edit).getError());
        assertNull(ShadowToast.getTextOfLatestToast()); // nothing was sent

        String name = "topic-" + System.nanoTime();
        fillPage2(name);
        edit(R.id.phone_input_edit).setText("");
        // next_button moves from the second page to the pictures page, index 0.
        activity.findViewById(R.id.next_button).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Slot i receives seed(i+1).png, which the byte comparison at the end relies on.
        for (int i = 0; i < 3; i++) pickPicture(i, new File("stubs/server/data/seed" + (i + 1) + ".png"));
        // Sent from the pictures page, page 1's empty phone is still checked and page 1 shown.
        send();
        assertEquals(2, pager.getCurrentItem());
        assertNotNull(edit(R.id.phone_input_edit).getError());
        assertNull(ShadowToast.getTextOfLatestToast());

        edit(R.id.phone_input_edit).setText("03155001122");
        send();
        String done = activity.getString(R.string.add_topic_done_message);
        // Success shows the done message; the form then returns to the first page with its fields
        // cleared.
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, pager.getCurrentItem());
        assertEquals("", edit(R.id.phone_input_edit).getText().toString());

        TopicItem added = listed(name);
        // Province position 2 chosen in fillPage1 arrives as province id 2.
        assertEquals(2, added.getProvinceId());
        assertEquals("03155001122", added.getPhone());
        String[] pictures = {added.getPicture(), added.getPicture2(), added.getPicture3()};
        for (int i = 0; i < 3; i++) {
            // Picture fields hold paths on the server. Each is joined to the server base and its
            // bytes compared with the file sent for that slot, which also checks the slot order.
            try (InputStream in = new URL(System.getProperty("galriren.server") + pictures[i]).openStream()) {
                assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/seed" + (i + 1) + ".png").toPath()),
                        in.readAllBytes());
            }
        }
    }

    @Test
    public void afterARefusedPictureTheNextSendIsTheNewTopic() throws Exception {
        boolean[] posted = {false};
        // Counts only finished AddTopic requests, so the wait below knows the second send reached
        // the server, whatever the screen shows.
        GalrirenApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("/AddTopic")) posted[0] = true;
        });
        logIn();
        allowGallery();
        openForm();
        fillPage1();
        fillPage2("refused-" + System.nanoTime());
        activity.findViewById(R.id.next_button).performClick();
        pickPicture(0, File.createTempFile("empty", ".png"));
        send(); // the server refuses an empty picture
        String refused = activity.getString(R.string.error_reading_image);
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

        // The next send goes on after the form is left; its replies reach no screen that is gone.
        pickPicture(0, new File("stubs/server/data/seed1.png"));
        // The first slot now holds a real picture and page 2 gets a fresh name, so the topic
        // listed later can only be this send's.
        String name = "topic-" + System.nanoTime();
        fillPage2(name);
        // Send is clicked directly rather than through send(), and the form is left right after.
        activity.findViewById(R.id.send_button).performClick();
        shadowOf(activity).clickMenuItem(R.id.menu_about_us);
        activity.getSupportFragmentManager().executePendingTransactions();
        // Waits until the AddTopic post has finished, though its screen is gone.
        waitFor(() -> posted[0]);
        // The topic was added with its picture although the form was left before the reply.
        assertNotNull(listed(name).getPicture());
        // The latest toast is still the refusal, so no reply was shown on the form that was left.
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutLoginTopicIsNotSent() {
        openForm();
        fillPage1();
        fillPage2("not-sent");
        send();
        // The app's own check, before any request (the server would answer 401 "Authorization...").
        assertEquals("User is not authorized", ShadowToast.getTextOfLatestToast());
        assertEquals("not-sent", edit(R.id.topic_name_edit).getText().toString()); // the form stays
        // The progress overlay is not left showing either.
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());
    }
}
