/*
 * Signs a fresh user in and opens VerifyMobileActivity as after a login, with the first code
 * already sent. One test checks the resend countdown, a wrong code and a resend before the right
 * code saves the user. The other changes the number and checks that the next code goes to the new
 * one.
 */
package com.galriren.galriren.authProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galriren.galriren.R;
import com.galriren.galriren.activities.MainActivity;
import com.galriren.galriren.authProvider.activities.ChangePhoneNumberActivity;
import com.galriren.galriren.authProvider.activities.VerifyMobileActivity;
import com.galriren.galriren.authProvider.tools.AuthDataManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VerifyMobileActivityTest extends AccountTest {

    /** A fresh user signed in, on the screen LoginFragment opens for it. */
    private static ActivityController<VerifyMobileActivity> openVerification(String phone) {
        String email = uniqueEmail();
        register(email, phone);
        signIn(email, PASSWORD);
        // The intent is built by hand with the LOGIN_VERIFICATION reason, the same extra
        // LoginActivity's intent carries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyMobileActivity.class);
        intent.putExtra(VerifyMobileActivity.VERIFICATION_REASON_TAG, VerifyMobileActivity.LOGIN_VERIFICATION);
        ActivityController<VerifyMobileActivity> screen = Robolectric.buildActivity(VerifyMobileActivity.class, intent).setup();
        awaitCodeSent(screen.get());
        return screen;
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static void enterCode(VerifyMobileActivity activity, String code) {
        ((TextView) activity.findViewById(R.id.pinView)).setText(code);
        activity.findViewById(R.id.caption).performClick();
    }

    @Test
    public void rightCodeSavesTheUserAndOpensMain() {
        String phone = uniquePhone();
        VerifyMobileActivity activity = openVerification(phone).get();
        TextView timeLeft = activity.findViewById(R.id.txt_time_left);
        TextView resend = activity.findViewById(R.id.btn_resend_sms);
        // After three more seconds the countdown reads 04:5x, for example 04:56, and resend stays
        // disabled.
        idle(Duration.ofSeconds(3));
        assertTrue(timeLeft.getText().toString().matches("04:5\\d"));
        assertFalse(resend.isEnabled());
        resend.performClick(); // the listener runs even on a disabled view: the gate must hold
        idle(Duration.ofSeconds(1));
        // Tapping resend before the countdown ends only shows the waiting message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_code_waiting_message), ShadowToast.getTextOfLatestToast());

        // The toast count is taken first, so the wait below ends on the reply to the wrong code,
        // not on the earlier waiting toast.
        int shown = ShadowToast.shownToastCount();
        // Picks a code sure to be wrong: 111111 when the real code is 000000, otherwise 000000.
        enterCode(activity, lastSmsCode(phone).equals("000000") ? "111111" : "000000");
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("کد وارد شده صحیح نیست.", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves the screen open and starts nothing.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Five minutes of looper time end the countdown: the clock shows 00:00 and resend is
        // enabled again.
        runOutSmsCountdown();
        assertEquals("00:00", timeLeft.getText().toString());
        assertTrue(resend.isEnabled());
        resend.performClick();
        waitFor(() -> !resend.isEnabled()); // a new code was sent and the countdown restarted

        // Enters the phone's latest code, which is the one from the resend.
        enterCode(activity, lastSmsCode(phone));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The saved copy, not the in-memory user, must show the phone confirmed and the same
        // number.
        AuthDataManager.loginUserFromDevice(); // what the device saved
        assertTrue(AuthDataManager.getCurrentUser().isPhoneNumberConfirmed());
        assertEquals(phone, AuthDataManager.getCurrentUser().getPhoneNumber());
    }

    @Test
    public void changedNumberGetsTheNextCode() {
        String phone = uniquePhone(), newPhone = uniquePhone();
        ActivityController<VerifyMobileActivity> screen = openVerification(phone);
        VerifyMobileActivity activity = screen.get();
        activity.findViewById(R.id.btn_wrong_number).performClick();
        // The wrong-number button starts ChangePhoneNumberActivity at once, so no wait is needed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChangePhoneNumberActivity.class.getName(), next.getComponent().getClassName());
        // The screen is paused and stopped while the new screen covers it, then restarted and
        // resumed when that screen finishes.
        screen.pause().stop();

        ChangePhoneNumberActivity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class, next).setup().get();
        ((TextView) change.findViewById(R.id.phone_input_edit)).setText(newPhone);
        change.findViewById(R.id.caption).performClick();
        // Saving a number finishes the change screen and shows a toast naming the new number.
        assertTrue(change.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(newPhone));
        screen.restart().resume();

        // The countdown from the first send must end before resend is allowed.
        runOutSmsCountdown();
        activity.findViewById(R.id.btn_resend_sms).performClick();
        waitFor(() -> !activity.findViewById(R.id.btn_resend_sms).isEnabled());
        // A code exists for the new number, so the resend went to it.
        assertNotNull(lastSmsCode(newPhone));
    }
}
