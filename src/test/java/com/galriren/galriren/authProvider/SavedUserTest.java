/*
 * Logs a fresh user in through the login and SMS-code screens so the user is saved, then starts
 * MainActivity to check that the saved user is restored and accepted by the server. The options
 * menu then logs out, which empties the saved preferences, and a later start finds no user.
 */
package com.galriren.galriren.authProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galriren.galriren.R;
import com.galriren.galriren.activities.MainActivity;
import com.galriren.galriren.application.GalrirenApplication;
import com.galriren.galriren.authProvider.activities.LoginActivity;
import com.galriren.galriren.authProvider.activities.VerifyMobileActivity;
import com.galriren.galriren.authProvider.tools.AuthApiHelper;
import com.galriren.galriren.authProvider.tools.AuthDataManager;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SavedUserTest extends AccountTest {

    /** The title of the login/logout item when the options menu is shown. */
    private static String loginTitle(MainActivity activity) {
        // A PopupMenu supplies an empty Menu to fill. Calling create, then prepare, follows the
        // order Android uses when the menu is shown, so a title that prepare sets from the login
        // state is included.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_login).getTitle().toString();
    }

    @Test
    public void savedUserIsRestoredAndCheckedThenLogoutClearsIt() throws Exception {
        String email = uniqueEmail(), phone = uniquePhone();
        register(email, phone);
        // Logs in through the login screen and the SMS code; MainActivity's CLEAR_TOP ends both.
        ActivityController<LoginActivity> loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        ViewPager pager = loginScreen.get().findViewById(R.id.pager);
        // As openLogin does, this waits until the pager has its adapter before filling in the
        // login form.
        waitFor(() -> pager.getAdapter() != null);
        ((TextView) loginScreen.get().findViewById(R.id.email_input_edit)).setText(email);
        ((TextView) loginScreen.get().findViewById(R.id.password_input_edit)).setText(PASSWORD);
        loginScreen.get().findViewById(R.id.caption).performClick();
        ActivityController<VerifyMobileActivity> verifyScreen =
                Robolectric.buildActivity(VerifyMobileActivity.class, next(loginScreen.get(), VerifyMobileActivity.class)).setup();
        awaitCodeSent(verifyScreen.get());
        ((TextView) verifyScreen.get().findViewById(R.id.pinView)).setText(lastSmsCode(phone));
        verifyScreen.get().findViewById(R.id.caption).performClick();
        next(verifyScreen.get(), MainActivity.class);
        // Robolectric does not act on CLEAR_TOP, so the two screens are ended here, and their
        // listeners are gone before MainActivity starts.
        verifyScreen.pause().stop().destroy();
        loginScreen.pause().stop().destroy();

        // The recorder is registered before MainActivity starts, so it catches the grant raised
        // during startup.
        Recorder recorder = new Recorder();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The saved user is already current once setup returns; the server check follows below.
        assertEquals(email, AuthDataManager.getCurrentUser().getEmail());
        recorder.await(AuthApiHelper.USER_GRANTED); // the server took the saved token
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.menu_logout), loginTitle(activity));

        // While logged in, this item logs out and clears the saved user's preferences, and its
        // title turns back to login.
        shadowOf(activity).clickMenuItem(R.id.menu_login);
        assertFalse(AuthDataManager.isUserLoggedIn());
        assertTrue(GalrirenApplication.getPreferences("UserGalriren").getAll().isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.menu_login), loginTitle(activity));
        // While logged out, the same item opens LoginActivity.
        shadowOf(activity).clickMenuItem(R.id.menu_login);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The next start finds no saved user, and the closed login screen no longer listens.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new MainActivity finds no saved user to restore.
        assertFalse(AuthDataManager.isUserLoggedIn());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.menu_login), loginTitle(activity));
    }
}
