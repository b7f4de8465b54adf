/*
 * Hosts the app's screens as fragments swapped into one container, starting with page 1 of the
 * topic list. Fonts come from Calligraphy through the wrapped base context. The saved user is
 * restored as the activity is created, and auth notifications then drive a server check and the
 * login/logout menu title. Search and refresh menu items are passed to whichever fragment is
 * shown, but only if it implements the matching interface. The progress overlay is shared by the
 * fragments through the LoadingListener methods.
 */
package com.galriren.galriren.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.authProvider.activities.LoginActivity;
import com.galriren.galriren.authProvider.tools.AuthApiHelper;
import com.galriren.galriren.authProvider.tools.AuthDataListener;
import com.galriren.galriren.authProvider.tools.AuthDataManager;
import com.galriren.galriren.listeners.LoadingListener;
import com.galriren.galriren.listeners.Refreshable;
import com.galriren.galriren.listeners.SearchToggleListener;
import com.galriren.galriren.misc.AboutUsFragment;
import com.galriren.galriren.misc.ContactusFragment;
import com.galriren.galriren.pageProvider.PageListFragment;
import com.galriren.galriren.requestProvider.AddRequestFragment;
import com.galriren.galriren.requestProvider.RequestListFragment;
import com.galriren.galriren.topicProvider.addTopic.AddTopicFragment;
import com.galriren.galriren.topicProvider.listTopic.TopicListFragment;
import com.galriren.galriren.utils.TypefaceUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The launcher screen. Restores the saved user, starts the data loads and hosts the app's
 * fragments, one at a time, chosen from the options menu.
 */
public class MainActivity extends AppCompatActivity implements LoadingListener,
        SearchToggleListener.SearchVisibilityListener, AuthDataListener {

    /**
     * Also returned by getUniqueName as this listener's name.
     */
    private static final String TAG = "MainActivity";

    /**
     * Loading overlay: made visible by showLoading and hidden by hideLoading, which every fragment
     * switch calls.
     */
    private View progressView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap must be in place before any view is inflated, so it happens here rather than in
        // onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        progressView = findViewById(R.id.progressView);

        // Registered before loginUserFromDevice runs, so a notification it sends can reach
        // notifyAuthDataUpdated or notifyAuthLoadingError.
        AuthDataManager.addAuthListener(this);
        AuthDataManager.loginUserFromDevice();
        TypefaceUtils.preloadData();

        // Only on a fresh start: after recreation the fragment manager puts back the fragment that
        // was shown, and adding one here would replace it.
        if (savedInstanceState == null) showFragment(TopicListFragment.newInstance(1));
    }

    /**
     * Listens only while shown, so the auth screens opened over it report their own errors.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AuthDataManager.addAuthListener(this);
    }

    @Override
    protected void onStop() {
        AuthDataManager.removeAuthListener(this);
        super.onStop();
    }

    /**
     * The loading overlay of the screen left goes with it; the next screen shows its own.
     */
    private void showFragment(Fragment fragment) {
        hideLoading();
        // No back stack entry is added, so Back leaves the activity instead of returning to the
        // previous fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment)
                .commit();
    }

    private Fragment shownFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after each invalidateOptionsMenu, so the item reads logout while a user is
        // logged in and login otherwise.
        menu.findItem(R.id.menu_login).setTitle(
                AuthDataManager.isUserLoggedIn() ? R.string.menu_logout : R.string.menu_login);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Looked up once here; only the search and refresh cases use it.
        Fragment shown = shownFragment();
        switch (item.getItemId()) {
            case R.id.menu_topics:
                showFragment(TopicListFragment.newInstance(1));
                return true;
            case R.id.menu_add_topic:
                showFragment(AddTopicFragment.newInstance());
                return true;
            case R.id.menu_pages:
                showFragment(PageListFragment.newInstance(1));
                return true;
            case R.id.menu_requests:
                showFragment(RequestListFragment.newInstance());
                return true;
            case R.id.menu_add_request:
                showFragment(AddRequestFragment.newInstance());
                return true;
            case R.id.menu_about_us:
                showFragment(new AboutUsFragment());
                return true;
            case R.id.menu_contact_us:
                showFragment(new ContactusFragment());
                return true;
            case R.id.menu_search:
                // A fragment without the interface ignores the item, yet it still counts as
                // handled.
                if (shown instanceof SearchToggleListener)
                    ((SearchToggleListener) shown).toggleSearchLayout();
                return true;
            case R.id.menu_refresh:
                if (shown instanceof Refreshable)
                    ((Refreshable) shown).refreshUpdate();
                return true;
            case R.id.menu_login:
                // Logging out happens in place; logging in opens LoginActivity on top of this
                // screen.
                if (AuthDataManager.isUserLoggedIn())
                    AuthDataManager.logoutUser();
                else
                    startActivity(new Intent(this, LoginActivity.class));
                return true;
        }
        // Items not listed above, such as the home button, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onSearchVisibilityChanged(boolean visibility) {
        // The menu's search item toggles the panel either way, so nothing changes here.
    }

    @Override
    public void notifyAuthDataUpdated(int type) {
        // A user restored from the device is checked with the server.
        if (type == AuthApiHelper.USER_LOGGED_IN_FROM_DEVICE)
            AuthDataManager.checkUserValidity();
        // Runs for every update type, so the login item's title follows the new state through
        // onPrepareOptionsMenu.
        invalidateOptionsMenu();
    }

    @Override
    public void notifyAuthLoadingError(ApiException exception) {
        // Having no user saved on the device is an ordinary first start and shows nothing; every
        // other error is shown as a long toast with its message.
        if (exception.getCode() != AuthDataManager.USER_NOT_ON_DEVICE_ERROR)
            Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show();
    }

    @Override
    public String getUniqueName() {
        return TAG;
    }
}
