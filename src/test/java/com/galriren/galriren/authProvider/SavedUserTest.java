package com.galriren.galriren.authProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.widget.PopupMenu;

import com.galriren.galriren.R;
import com.galriren.galriren.activities.MainActivity;
import com.galriren.galriren.application.GalrirenApplication;
import com.galriren.galriren.authProvider.activities.LoginActivity;
import com.galriren.galriren.authProvider.tools.AuthApiHelper;
import com.galriren.galriren.authProvider.tools.AuthDataManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SavedUserTest extends AccountTest {

    /** A new process: the signed-in user in memory is gone, only what the device saved is left. */
    private static void endProcess() throws Exception {
        Field user = AuthDataManager.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(null, null);
    }

    /** The title of the login/logout item when the options menu is shown. */
    private static String loginTitle(MainActivity activity) {
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        return menu.findItem(R.id.menu_login).getTitle().toString();
    }

    @Test
    public void savedUserIsRestoredAndCheckedThenLogoutClearsIt() throws Exception {
        String email = uniqueEmail();
        register(email, uniquePhone());
        signIn(email, PASSWORD);
        AuthDataManager.registerUserInfoOnDevice();
        endProcess();

        Recorder recorder = new Recorder();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(email, AuthDataManager.getCurrentUser().getEmail());
        recorder.await(AuthApiHelper.USER_GRANTED); // the server took the saved token
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.menu_logout), loginTitle(activity));

        shadowOf(activity).clickMenuItem(R.id.menu_login);
        assertFalse(AuthDataManager.isUserLoggedIn());
        assertTrue(GalrirenApplication.getPreferences("UserGalriren").getAll().isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.menu_login), loginTitle(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_login);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class).setup(); // the next start finds no saved user
        assertFalse(AuthDataManager.isUserLoggedIn());
    }
}
