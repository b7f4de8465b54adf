/*
 * Opens the about-us and contact-us pages from MainActivity's options menu and checks their text
 * and the links made from the contact details.
 */
package com.galriren.galriren.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.galriren.galriren.R;
import com.galriren.galriren.StubServerTest;
import com.galriren.galriren.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MiscFragmentsTest extends StubServerTest {

    private static View open(MainActivity activity, int menuItem) {
        shadowOf(activity).clickMenuItem(menuItem);
        // Fragment transactions run on the main looper, so it is idled before the new fragment is
        // read from the container.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    private static String link(View page, int id) {
        TextView text = page.findViewById(id);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        // The movement method makes the links clickable, and the first URL span holds the link
        // Linkify built.
        return text.getUrls()[0].getURL();
    }

    @Test
    public void aboutUsAndContactUsOpenFromTheMenu() throws Exception {
        // A phone in Iran: Linkify reads phone numbers by the SIM's country.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("ir");
        // MainActivity starts after the SIM country is set, so the contact page's phone links are
        // built for Iran.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View about = open(activity, R.id.menu_about_us);
        assertEquals(activity.getString(R.string.about_us_message),
                ((TextView) about.findViewById(R.id.txt_aboutus_message)).getText().toString());
        // The about page shows no loading indicator.
        assertEquals(View.GONE, activity.findViewById(R.id.progressView).getVisibility());

        View contact = open(activity, R.id.menu_contact_us);
        // Each phone text becomes a tel: link with its digits, and the email becomes a mailto:
        // link.
        assertEquals("tel:02112345678", link(contact, R.id.txt_contactus_phone));
        assertEquals("tel:09121234567", link(contact, R.id.txt_contactus_phone2));
        assertEquals("mailto:info@site.example", link(contact, R.id.txt_contactus_email));
        screenshot(activity.getWindow().getDecorView(), "contact-us");
    }
}
