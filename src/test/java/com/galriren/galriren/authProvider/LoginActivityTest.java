/*
 * Drives LoginActivity's two-page pager, login at 0 and signup at 1, against the stub server.
 * Tapping a page's caption unfolds that page and folds the other into a vertical caption. The
 * tests check form validation, the server's replies shown as toasts, the screen each outcome
 * starts, and that registered data comes back from the server.
 */
package com.galriren.galriren.authProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.Spinner;

import com.galriren.galriren.R;
import com.galriren.galriren.authProvider.activities.VerifyMobileActivity;
import com.galriren.galriren.authProvider.tools.AuthDataManager;
import com.galriren.galriren.authProvider.tools.AuthPagerAdapter;
import com.galriren.galriren.authProvider.models.User;
import com.galriren.galriren.provinceProvider.ProvinceDataManager;
import com.galriren.galriren.utils.VerticalTextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AccountTest {

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Tapping the caption on a folded page unfolds that page; tapping it on the open page submits
     * that page's form.
     */
    private static VerticalTextView caption(AuthPagerAdapter adapter, int position) {
        return adapter.getItem(position).getView().findViewById(R.id.caption);
    }

    /** Lets the fold and unfold transitions run to their end. */
    private static void settle() {
        // Idling the main looper for a second runs the delayed frames the transitions queued. The
        // checks after it rely on the transitions' end state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void signUpRegistersTheUserAndBringsLoginToTop() {
        AuthPagerAdapter adapter = openLogin(null);
        View signup = adapter.getItem(1).getView();
        // The first tap only unfolds the signup page; the province spinner then fills once the
        // provinces have loaded.
        caption(adapter, 1).performClick();
        Spinner provinces = signup.findViewById(R.id.province_spinner);
        waitFor(() -> provinces.getAdapter() != null);
        // The spinner holds one entry more than there are provinces.
        assertEquals(ProvinceDataManager.getCount() + 1, provinces.getAdapter().getCount());

        // With both spinners still unset, submitting is refused with the spinner-error toast.
        caption(adapter, 1).performClick();
        assertEquals(text(R.string.register_spinners_error), ShadowToast.getTextOfLatestToast());
        ((Spinner) signup.findViewById(R.id.customer_type_spinner)).setSelection(1);
        provinces.setSelection(2);
        type(signup, R.id.email_input_edit, "test@example.com");
        String phone = uniquePhone();
        type(signup, R.id.phone_input_edit, phone);
        type(signup, R.id.password_input_edit, PASSWORD);
        caption(adapter, 1).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("ایمیل test@example.com قبلا ثبت شده است", ShadowToast.getTextOfLatestToast());

        String email = uniqueEmail();
        type(signup, R.id.email_input_edit, email);
        caption(adapter, 1).performClick();
        // A fresh address succeeds, so the third toast is the done message.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        settle();
        assertEquals(text(R.string.register_user_done_message), ShadowToast.getTextOfLatestToast());
        // After success, the signup page folds and the pager returns to the login page.
        assertTrue(caption(adapter, 1).isVerticalText());
        assertFalse(caption(adapter, 0).isVerticalText());
        assertEquals(0, ((ViewPager) signup.getRootView().findViewById(R.id.pager)).getCurrentItem());

        // The server holds what the form said.
        signIn(email, PASSWORD);
        AuthDataManager.registerUserInfoOnDevice();
        User user = AuthDataManager.getCurrentUser();
        // Spinner position 2 and getProvinceByIndex(2) name the same province, and that province's
        // id is the one the server stored.
        assertEquals(ProvinceDataManager.getProvinceByIndex(2).getId(), user.getOstanId());
        assertEquals(provinces.getItemAtPosition(2), ProvinceDataManager.getProvinceByIndex(2).getName());
        // Customer-type position 1 comes back from the server as this text.
        assertEquals("شخص حقیقی", user.getTypeCustomer());
        assertEquals(phone, user.getPhoneNumber());
    }

    @Test
    public void logInOpensPhoneVerification() {
        AuthPagerAdapter adapter = openLogin(null);
        View login = adapter.getItem(0).getView();
        type(login, R.id.email_input_edit, "test@example.com");
        type(login, R.id.password_input_edit, PASSWORD);
        caption(adapter, 0).performClick();

        Intent next = waitForStart(adapter);
        assertEquals(VerifyMobileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VerifyMobileActivity.LOGIN_VERIFICATION, next.getIntExtra(VerifyMobileActivity.VERIFICATION_REASON_TAG, 0));
        assertTrue(AuthDataManager.isUserPhoneValid());
    }

    @Test
    public void badLoginFieldsShowErrorsAndWrongCredentialsTheServersMessage() {
        AuthPagerAdapter adapter = openLogin(null);
        View login = adapter.getItem(0).getView();
        EditText email = login.findViewById(R.id.email_input_edit), password = login.findViewById(R.id.password_input_edit);
        View progress = login.getRootView().findViewById(R.id.progressView);

        caption(adapter, 0).performClick();
        // Saripaar collates every failed rule of a field, the empty check first.
        assertTrue(email.getError().toString().startsWith(text(R.string.required_message)));
        assertTrue(password.getError().toString().startsWith(text(R.string.required_message)));
        // The progress view stays hidden while the form fails validation; it appears only once
        // both fields pass, as below.
        assertEquals(View.GONE, progress.getVisibility());

        // Both values now break a format rule rather than the empty check, so each field shows
        // just its format error.
        email.setText("test.example.com");
        password.setText("12345");
        caption(adapter, 0).performClick();
        assertEquals(text(R.string.invalid_email), email.getError().toString());
        assertEquals(text(R.string.invalid_password), password.getError().toString());
        assertEquals(View.GONE, progress.getVisibility());

        email.setText("test@example.com");
        password.setText("wrong-password");
        caption(adapter, 0).performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The server rejects the password and its message appears as a toast. The progress view
        // then hides again and no screen is started.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("نام کاربری یا کلمه عبور اشتباه است.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());
        assertNull(shadowOf(adapter.getItem(0).getActivity()).getNextStartedActivity());
    }

    @Test
    public void captionsFoldAndUnfoldThePages() {
        AuthPagerAdapter adapter = openLogin(null);
        ViewPager pager = adapter.getItem(0).getView().getRootView().findViewById(R.id.pager);
        // Two rounds show that folding and unfolding still work after being reversed.
        for (int round = 0; round < 2; round++) {
            // Tapping the folded signup caption moves the pager to page 1 and folds the login
            // caption.
            caption(adapter, 1).performClick();
            settle();
            assertEquals(1, pager.getCurrentItem());
            assertFalse(caption(adapter, 1).isVerticalText());
            assertTrue(caption(adapter, 0).isVerticalText());

            caption(adapter, 0).performClick();
            settle();
            assertEquals(0, pager.getCurrentItem());
            assertFalse(caption(adapter, 0).isVerticalText());
            assertTrue(caption(adapter, 1).isVerticalText());
        }

        // A folded caption measured in a full-width, short space keeps to that space.
        VerticalTextView folded = caption(adapter, 1);
        folded.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST));
        assertEquals(300, folded.getMeasuredWidth());
        assertTrue(folded.getMeasuredHeight() <= 100);
    }

    /**
     * Waits for LoginActivity to start a screen, then takes that intent off the queue. Peek leaves
     * the intent there and get removes it, so a second call would find none.
     */
    private static Intent waitForStart(AuthPagerAdapter adapter) {
        waitFor(() -> shadowOf(adapter.getItem(0).getActivity()).peekNextStartedActivity() != null);
        return shadowOf(adapter.getItem(0).getActivity()).getNextStartedActivity();
    }
}
