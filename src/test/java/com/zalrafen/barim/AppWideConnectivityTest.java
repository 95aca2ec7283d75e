/*
 * Checks the app's reaction when the network no longer matches the session. Connectivity changes
 * are made by setting the shadow ConnectivityManager's active network and calling every registered
 * NetworkCallback, as the platform would. Only the screen on top shows a DialogError; closing it
 * must restart into Splash with a cleared task, after which the banner on Home or the session flag
 * shows the new mode. Screens from the back stack are destroyed by hand to match the cleared task.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrafen.barim.view.activities.EventDetailsActivity;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.SplashActivity;
import com.zalrafen.barim.view.activities.WhoAreWeActivity;
import com.zalrafen.barim.view.dialog.DialogError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** The offline banner and the restart dialog when the network changes against the session. */
public class AppWideConnectivityTest extends AppWideTestBase {
    /**
     * The texts below are compared character for character with what the app shows, so a change to
     * the app's strings must be copied here.
     */
    private static final String OFFLINE = "בארים עובד offline";
    private static final String OFFLINE_WAITING = "בארים עובד offline, וישנו מידע הממתין לסנכרון!";
    private static final String WENT_OFFLINE = "היי Bff! שמנו לב שהתנתקת מהאינטרנט, בוא נתחיל מחדש כדי לעבור למצב Offline";
    private static final String CAME_ONLINE = "היי Bff! שמנו לב שהתחברת חזרה לאינטרנט! בוא נתחיל מחדש כדי לטעון את המידע העדכני.";

    private final ConnectivityManager cm =
            RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);

    @Test
    public void losingTheNetworkRestartsFromTheCurrentScreenIntoAnOfflineSession() {
        ActivityController<HomeActivity> home = logIn();
        ActivityController<EventDetailsActivity> details = openEvent(home, "ev-market");

        Network network = cm.getActiveNetwork();
        // The active network is removed before the callbacks run, so code reacting to `onLost`
        // already sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onLost(network);
        // Idling runs the work the callbacks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        // Home, lying under the details screen, must not show a dialog of its own.
        assertTrue(restartDialogs(home.get()).isEmpty());
        ActivityController<SplashActivity> splash = closeRestartDialog(details, WENT_OFFLINE);
        // Home is destroyed by hand, as the cleared task would destroy it on a device.
        home.destroy();
        assertTrue(prefs().isOfflineSession());
        // Lets the splash delay pass so Splash routes to Home in offline mode.
        idleFor(3500);
        assertEquals(OFFLINE, banner(open(splash, HomeActivity.class).get()));
    }

    @Test
    public void anOfflineSessionWithWaitingDataRestartsWhenTheNetworkReturns() {
        // Logging in stores the user; Home is then torn down so it can be launched fresh with
        // waiting data and no network.
        logIn().pause().stop().destroy();
        prefs().setOfflineData(true);
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivityController<HomeActivity> home = launch(HomeActivity.class);
        assertEquals(OFFLINE_WAITING, banner(home.get()));
        // Home is left for "who are we" and come back to, so it starts a second time.
        home.get().findViewById(R.id.whoAreWeButton).performClick();
        ActivityController<WhoAreWeActivity> about = open(home, WhoAreWeActivity.class);
        about.get().findViewById(R.id.backButton).performClick();
        // Returning from the about screen starts Home a second time; the restart dialog below must
        // still appear only once.
        back(about, home);

        // A connected Wi-Fi network is installed before `onAvailable` so the app sees a live
        // connection.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks())
            callback.onAvailable(cm.getActiveNetwork());
        shadowOf(Looper.getMainLooper()).idle();

        closeRestartDialog(home, CAME_ONLINE);
        assertFalse(prefs().isOfflineSession());
    }

    /** Taps the event's row on Home and opens its details screen. */
    private static ActivityController<EventDetailsActivity> openEvent(ActivityController<HomeActivity> home, String eventId) {
        // Rows exist only after the events arrive from the server.
        RecyclerView list = home.get().findViewById(R.id.eventRecycleView);
        waitFor("the events list", () -> list.getAdapter().getItemCount() > 0);
        // A fixed 1080 width and a very tall height make the list lay out and bind every row, so
        // the wanted tag can be found among its children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 100000);
        // Rows are matched by their tag, which the app sets to the event id.
        for (int i = 0; i < list.getChildCount(); i++)
            if (eventId.equals(list.getChildAt(i).getTag())) list.getChildAt(i).performClick();
        return open(home, EventDetailsActivity.class);
    }

    /**
     * Collects DialogError fragments from the framework fragment manager, the one the restart
     * dialog uses.
     */
    private static List<DialogError> restartDialogs(Activity activity) {
        List<DialogError> dialogs = new ArrayList<>();
        for (Fragment fragment : activity.getFragmentManager().getFragments())
            if (fragment instanceof DialogError) dialogs.add((DialogError) fragment);
        return dialogs;
    }

    /** Checks the screen's restart dialog, closes it and follows the restart into Splash. */
    private static ActivityController<SplashActivity> closeRestartDialog(ActivityController<?> screen, String text) {
        List<DialogError> dialogs = restartDialogs(screen.get());
        // Exactly one dialog, so a second registration of the network callbacks would show here.
        assertEquals(1, dialogs.size());
        DialogError dialog = dialogs.get(0);
        assertEquals(text, ((TextView) dialog.getDialog().findViewById(R.id.statusTextDialog)).getText().toString());
        dialog.getDialog().findViewById(R.id.closeDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must clear the task, leaving Splash as the only screen.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The old screen is torn down as the cleared task would, before Splash is built from the
        // restart intent.
        screen.pause().stop().destroy();
        return Robolectric.buildActivity(SplashActivity.class, restart).setup();
    }

    private static String banner(Activity activity) {
        // Null when no snackbar is showing.
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
