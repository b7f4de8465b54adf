/*
 * Walks a newly registered user through the forgotten-password path: login page, forgot-password
 * screen, SMS code, new password, and a login with that password. Each screen is built by hand
 * from the intent the previous one started, because next only checks and returns that intent.
 */
package com.galriren.galriren.authProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galriren.galriren.R;
import com.galriren.galriren.activities.MainActivity;
import com.galriren.galriren.authProvider.activities.ForgotPasswordActivity;
import com.galriren.galriren.authProvider.activities.LoginActivity;
import com.galriren.galriren.authProvider.activities.ResetPasswordActivity;
import com.galriren.galriren.authProvider.activities.VerifyMobileActivity;
import com.galriren.galriren.authProvider.tools.AuthDataManager;
import com.galriren.galriren.authProvider.tools.AuthPagerAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ForgotPasswordTest extends AccountTest {

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void newPasswordThenLoginGoesStraightToMain() {
        String email = uniqueEmail(), phone = uniquePhone(), newPassword = "new-secret";
        register(email, phone);

        AuthPagerAdapter adapter = openLogin(null);
        // Page 0 of the pager is the login page, and its forgot-password link starts the next
        // screen from LoginActivity.
        adapter.getItem(0).getView().findViewById(R.id.forgot_password).performClick();
        Intent intent = next(adapter.getItem(0).getActivity(), ForgotPasswordActivity.class);
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        type(forgot, R.id.email_input_edit, email);
        // On each screen here, the caption acts as the submit button.
        forgot.findViewById(R.id.caption).performClick();
        intent = next(forgot, VerifyMobileActivity.class);
        // The reason extra tells VerifyMobileActivity which flow it serves; 0 is the fallback when
        // the extra is missing.
        assertEquals(VerifyMobileActivity.FORGOT_PASSWORD_VERIFICATION, intent.getIntExtra(VerifyMobileActivity.VERIFICATION_REASON_TAG, 0));

        ActivityController<VerifyMobileActivity> verifyScreen = Robolectric.buildActivity(VerifyMobileActivity.class, intent).setup();
        Activity verify = verifyScreen.get();
        awaitCodeSent(verify);
        type(verify, R.id.pinView, lastSmsCode(phone));
        verify.findViewById(R.id.caption).performClick();
        intent = next(verify, ResetPasswordActivity.class);
        verifyScreen.pause().stop(); // covered by the next screen

        ActivityController<ResetPasswordActivity> resetScreen = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup();
        Activity reset = resetScreen.get();
        // A three-letter password fails the form check and puts invalid_password on the field; the
        // second try, with a valid password, goes on.
        type(reset, R.id.password_input_edit, "abc");
        reset.findViewById(R.id.caption).performClick();
        assertEquals(reset.getString(R.string.invalid_password),
                ((TextView) reset.findViewById(R.id.password_input_edit)).getError().toString());
        type(reset, R.id.password_input_edit, newPassword);
        reset.findViewById(R.id.caption).performClick();
        resetScreen.pause(); // a dialog covers the screen, which still hears the reply
        intent = next(reset, LoginActivity.class);
        assertEquals(LoginActivity.FORGOT_PASSWORD_LOGIN, intent.getIntExtra(LoginActivity.LOGIN_REASON_TAG, 0));

        // The login screen opens with the FORGOT_PASSWORD_LOGIN intent, and with this reason
        // signing in leads straight to MainActivity, with no phone verification step.
        adapter = openLogin(intent);
        View login = adapter.getItem(0).getView();
        ((TextView) login.findViewById(R.id.email_input_edit)).setText(email);
        ((TextView) login.findViewById(R.id.password_input_edit)).setText(newPassword);
        login.findViewById(R.id.caption).performClick();
        next(adapter.getItem(0).getActivity(), MainActivity.class);
        // The signed-in user is the one whose password was just reset.
        assertTrue(AuthDataManager.isUserLoggedIn());
        assertEquals(email, AuthDataManager.getCurrentUser().getEmail());
    }
}
