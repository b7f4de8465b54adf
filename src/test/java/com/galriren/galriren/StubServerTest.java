package com.galriren.galriren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.android.volley.RequestQueue;
import com.galriren.galriren.application.GalrirenApplication;
import com.galriren.galriren.authProvider.tools.AuthDataManager;
import com.galriren.galriren.provinceProvider.ProvinceDataManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Base of the tests that run the app against the stub API server. The server is started once per
 * sandbox, unless galriren.server already points at one that runs outside (the README's start).
 * All of them share one sandbox (these settings), so they share one server and its SMS console.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class StubServerTest {
    private static StubServer server;
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @Before
    public void startServer() {
        if (server == null && System.getProperty("galriren.server") == null) {
            server = StubServer.start(0, Paths.get("stubs/server/data"), new PrintStream(console, true));
            System.setProperty("galriren.server", "http://127.0.0.1:" + server.port());
        }
    }

    /** Listeners and the user live in static fields: each test starts with none. */
    @After
    public void resetStaticState() throws Exception {
        clearList(AuthDataManager.class, "listeners");
        clearList(ProvinceDataManager.class, "listeners");
        AuthDataManager.logoutUser();
    }

    private static void clearList(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        ((List<?>) field.get(null)).clear();
    }

    /** Logs the seed user in as LoginFragment does after a password reset: token, user info, saved on the device. */
    protected static void logIn() {
        AuthDataManager.loginUser("test@example.com", "secret123");
        waitFor(AuthDataManager::isUserAuthenticated);
        AuthDataManager.loadUserFromServer();
        waitFor(AuthDataManager::isUserPhoneValid);
        AuthDataManager.registerUserInfoOnDevice();
    }

    /** The number of the app's Volley requests sent and not yet answered, counted from this call on. */
    protected static int[] pendingRequests() {
        int[] pending = {0};
        GalrirenApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending[0]++;
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending[0]--;
        });
        return pending;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last code the stub server "sent by SMS" to the phone number. */
    protected static String lastSmsCode(String phone) {
        Matcher m = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher(console.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Draws the view into target/<name>.png for a person to look at. */
    protected static void screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
