package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrafen.barim.managerPreference.ManagerPreferences;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.LoginActivity;
import com.zalrafen.barim.view.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the replacement backend (stubs/server), started fresh
 * from its seed for every test and named by the barim.base_url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;
    private final TimeZone mZone = TimeZone.getDefault();

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        System.setProperty("barim.base_url", server.getBaseUrl());
        // The preferences wrapper keeps the first file it opened in a static field, which
        // outlives the Application of an earlier test in the same class loader.
        Field instance = ManagerPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // An exception that reaches the main thread's handler ends the app on a device.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("the app crashed", e);
        });
    }

    @After
    public void stopServer() {
        server.stop();
        TimeZone.setDefault(mZone);
        Thread.currentThread().setUncaughtExceptionHandler(null);
    }

    private NetworkInfo mNetwork;

    void setOnline(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (!online) mNetwork = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? mNetwork : null);
    }

    /** Puts the device in Israel's time zone, ahead of the server's UTC, until the test ends. */
    protected static void inIsrael() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jerusalem"));
    }

    /** Runs the main looper (network answers arrive there) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets time pass on the main looper, e.g. for the splash delay. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next activity the app starts, checks its class and brings it up. */
    protected static <T extends Activity> T next(Class<T> expected) {
        return Robolectric.buildActivity(expected, started(expected)).setup().get();
    }

    /** Waits for the app to start an activity and checks that it is of the expected class. */
    protected static Intent started(Class<? extends Activity> expected) {
        Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", () ->
                (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Logs in through the app's own screens, from the launcher to Home. */
    protected static HomeActivity logIn(String email, String password) {
        type(openLogin(), email, password);
        return next(HomeActivity.class);
    }

    protected static LoginActivity openLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(3500);
        return next(LoginActivity.class);
    }

    /** Types the email and password into Login and presses continue. */
    protected static void type(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.continueButton).performClick();
    }

    /** The view with this id in the latest showing dialog that shows one, or null. */
    protected static View inDialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View view = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (view != null && view.getVisibility() == View.VISIBLE) return view;
        }
        return null;
    }

    protected static String dialogText(int id) {
        View view = inDialog(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static ManagerPreferences prefs() {
        return ManagerPreferences.getInstance();
    }
}
