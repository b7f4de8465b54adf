package com.galriren.galriren.authProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.galriren.galriren.R;
import com.galriren.galriren.StubServerTest;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.authProvider.activities.LoginActivity;
import com.galriren.galriren.authProvider.models.User;
import com.galriren.galriren.authProvider.tools.AuthApiHelper;
import com.galriren.galriren.authProvider.tools.AuthDataListener;
import com.galriren.galriren.authProvider.tools.AuthDataManager;
import com.galriren.galriren.authProvider.tools.AuthPagerAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;

/** Account tests: fresh users on the stub server and the steps that bring a user to a screen. */
public abstract class AccountTest extends StubServerTest {
    protected static final String PASSWORD = "secret123";

    /** Records what AuthDataManager tells its listeners. */
    protected static class Recorder implements AuthDataListener {
        final List<Integer> codes = new ArrayList<>();
        final List<ApiException> errors = new ArrayList<>();

        Recorder() {
            AuthDataManager.addAuthListener(this);
        }

        @Override public void notifyAuthDataUpdated(int type) {
            codes.add(type);
        }

        @Override public void notifyAuthLoadingError(ApiException exception) {
            errors.add(exception);
        }

        @Override public String getUniqueName() {
            return "Recorder";
        }

        void await(int code) {
            waitFor(() -> codes.contains(code) || !errors.isEmpty());
            if (!codes.contains(code)) throw new AssertionError(errors.get(0).getMessage());
        }
    }

    private static int serial;

    /**
     * VerifyMobileActivity's resend gate is a static field that its shared countdown opens when it
     * finishes; the looper is cleared after a test, so the countdown is run out before that.
     */
    @After
    public void runOutSmsCountdown() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    }

    protected static String uniqueEmail() {
        return "u" + System.currentTimeMillis() + "-" + ++serial + "@example.com";
    }

    protected static String uniquePhone() {
        return String.format("09%09d", (System.currentTimeMillis() * 10 + ++serial % 10) % 1_000_000_000L);
    }

    /** A new user on the server, registered the way SignupFragment sends it. */
    protected static void register(String email, String phone) {
        Recorder recorder = new Recorder();
        User user = new User();
        user.setTypeCustomer("شخصی");
        user.setEmail(email);
        user.setPhoneNumber(phone);
        user.setOstanId(1);
        AuthDataManager.registerUser(user, PASSWORD);
        recorder.await(AuthApiHelper.USER_REGISTERED);
        AuthDataManager.removeAuthListener(recorder);
    }

    /** The token, then the user info, as LoginFragment asks for them: the user is signed in, not yet saved. */
    protected static void signIn(String email, String password) {
        Recorder recorder = new Recorder();
        AuthDataManager.loginUser(email, password);
        recorder.await(AuthApiHelper.USER_AUTHENTICATED);
        AuthDataManager.loadUserFromServer();
        recorder.await(AuthApiHelper.USER_INFO_RETRIEVED);
        AuthDataManager.removeAuthListener(recorder);
    }

    /** The screen the activity starts next, once it has started one; it must be the expected one. */
    protected static Intent next(Activity activity, Class<?> expected) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Runs VerifyMobileActivity's delayed first send until its reply has been handled (the resend
     * countdown runs). AuthApiHelper answers through its latest callback, so a code entered sooner
     * would take this reply for its own.
     */
    protected static void awaitCodeSent(Activity verify) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> !verify.findViewById(R.id.btn_resend_sms).isEnabled());
    }

    /** LoginActivity once the background has loaded and the pager holds the login and signup pages. */
    protected static AuthPagerAdapter openLogin(Intent intent) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        return (AuthPagerAdapter) pager.getAdapter();
    }
}
