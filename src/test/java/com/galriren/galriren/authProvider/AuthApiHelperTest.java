/*
 * Feeds AuthApiHelper hand-built Retrofit error replies and reads back what it passes to its
 * callback, which stores the last error, response and request code in this test's fields. The
 * message comes from the body's message first, then from error_description, then from a fixed
 * read-error string. A registration reply follows its own rules.
 */
package com.galriren.galriren.authProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.galriren.galriren.R;
import com.galriren.galriren.api.ApiCallback;
import com.galriren.galriren.api.ApiException;
import com.galriren.galriren.authProvider.tools.AuthApiHelper;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

/** How AuthApiHelper turns an unsuccessful reply into what the account screens are told. */
@RunWith(RobolectricTestRunner.class)
public class AuthApiHelperTest {
    private Object response;
    private int code;
    private ApiException error;

    private final AuthApiHelper helper = AuthApiHelper.getInstance(new ApiCallback() {
        @Override public void onApiHelperError(ApiException e) {
            error = e;
        }

        @Override public void onApiHelperResponse(Object r, int requestCode) {
            response = r;
            code = requestCode;
        }
    });

    private static Response<Object> reply(int status, String body) {
        return Response.error(status, ResponseBody.create(MediaType.get("application/json"), body));
    }

    /**
     * Clears the previous error first, so a call that raises none returns null instead of an older
     * exception.
     */
    private ApiException fail(int status, String body, int requestCode) {
        error = null;
        // Non-2xx replies enter through the success handler, since Retrofit reports every HTTP
        // reply there, and the helper sorts them itself.
        helper.onRetrofitApiHelperSuccess(reply(status, body), requestCode);
        return error;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void errorReplyGivesMessageThenErrorDescriptionThenReadError() {
        assertEquals("bad", fail(400, "{\"message\":\"bad\",\"error_description\":\"worse\"}", AuthApiHelper.USER_AUTHENTICATED).getMessage());
        // A message of only a space counts as missing, so error_description is used.
        assertEquals("worse", fail(400, "{\"message\":\" \",\"error_description\":\"worse\"}", AuthApiHelper.USER_AUTHENTICATED).getMessage());

        // With neither field, the text is the read-error string and the code is the HTTP status,
        // here 401.
        ApiException neither = fail(401, "{\"error\":\"invalid_grant\"}", AuthApiHelper.CODE_VERIFIED);
        assertEquals(text(R.string.error_reading_data), neither.getMessage());
        assertEquals(401, neither.getCode());
        assertEquals(text(R.string.error_reading_data), fail(502, "<html>gateway</html>", AuthApiHelper.USER_INFO_RETRIEVED).getMessage());
    }

    @Test
    public void registrationWithoutMessageFailsBy400AndCountsA404AsRegistered() {
        // For registration, a 400 with no message means the user already exists.
        ApiException exists = fail(400, "{}", AuthApiHelper.USER_REGISTERED);
        assertEquals(text(R.string.register_user_exist_error), exists.getMessage());
        assertEquals(400, exists.getCode());

        Response<Object> notFound = reply(404, "");
        // A 404 on registration reaches the callback as an ordinary response, not as an error.
        helper.onRetrofitApiHelperSuccess(notFound, AuthApiHelper.USER_REGISTERED);
        assertSame(notFound, response);
        assertEquals(AuthApiHelper.USER_REGISTERED, code);

        // A 500 with a non-JSON body gives the reply's own status message, which Response.error
        // sets to this text.
        assertEquals("Response.error()", fail(500, "oops", AuthApiHelper.USER_REGISTERED).getMessage());
    }
}
