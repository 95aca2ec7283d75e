package com.zalrafen.barim;


import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.LoginActivity;
import com.zalrafen.barim.view.activities.SplashActivity;
import com.zalrafen.barim.view.dialog.DialogCancel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the AppWide* tests: logging Dana in from the launcher, and moving between
 * screens with the lifecycle Android gives them (the screen left is paused, then stopped, and
 * destroyed when it finished).
 */
abstract class AppWideTestBase extends AppTestBase {

    /** Launches the app and waits for the screen Splash routes to. */
    protected static <T extends Activity> ActivityController<T> launch(Class<T> routedTo) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(3500);
        return open(splash, routedTo);
    }

    /** Logs Dana in from the launcher and approves the hours Home asks about first (pa-1). */
    protected ActivityController<HomeActivity> logIn() {
        ActivityController<LoginActivity> login = launch(LoginActivity.class);
        type(login.get(), "dana@barim.test", "dana1234");
        ActivityController<HomeActivity> home = open(login, HomeActivity.class);
        DialogCancel approval = waitForDialog(home.get());
        approval.getDialog().findViewById(R.id.yesBtn).performClick();
        waitFor("pa-1 approved", () -> {
            synchronized (server.store()) {
                return server.store().pendingApprovals.stream()
                        .noneMatch(p -> p.id.equals("pa-1") && p.status.equals("pending"));
            }
        });
        return home;
    }

    /** Waits for the next screen the app starts from `from`, brings it up and moves `from` on. */
    protected static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> expected) {
        Intent intent = started(expected);
        from.pause();
        ActivityController<T> next = Robolectric.buildActivity(expected, intent).setup();
        from.stop();
        if (from.get().isFinishing()) from.destroy();
        return next;
    }

    /** Goes back from a screen that finished to the one it was opened from. */
    protected static void back(ActivityController<?> from, ActivityController<?> to) {
        from.pause();
        to.restart().resume();
        from.stop().destroy();
    }

    /** The support DialogCancel the screen shows (approval, new event), once it is up. */
    protected static DialogCancel waitForDialog(androidx.fragment.app.FragmentActivity activity) {
        DialogCancel[] dialog = new DialogCancel[1];
        waitFor("a dialog on " + activity.getClass().getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof DialogCancel && f.isAdded()) dialog[0] = (DialogCancel) f;
            return dialog[0] != null;
        });
        return dialog[0];
    }
}
