/*
 * Drives the app's real-time prompts for the seeded employee by writing paths in the realtime
 * database, as the backend does. Each write stores a fresh `System.nanoTime()` value, so listeners
 * see a change every time. A new event reloads Home and is offered on other screens through a
 * DialogCancel; a pending approval opens Home with an approval question; a check-in reopens
 * Profile. Server data is changed only under the store's lock, and each test ends by checking that
 * no further screen was started.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.ProfileActivity;
import com.zalrafen.barim.view.adapters.EventAdapter;
import com.zalrafen.barim.view.dialog.DialogCancel;
import com.zalrafen.barim.view.model.EventItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Store;

/** Real-time prompts for an employee, written to the realtime database as the backend does. */
public class AppWideRealtimeTest extends AppWideTestBase {

    @Test
    public void aNewEventReloadsHomeAndIsOfferedOnOtherScreens() {
        // The path already has a value before the app starts listening, so the write after
        // publishing is the one expected to reload Home.
        write("newEvent/lastUpdated");
        ActivityController<HomeActivity> home = logIn();
        // The new event is added straight into the server's store; the app learns of it only
        // through the write below.
        publish("ev-new", "New Year Party");
        write("newEvent/lastUpdated");
        waitFor("the new event on Home", () -> names(home.get()).contains("New Year Party"));

        ActivityController<ProfileActivity> profile = openProfile(home);
        // `dialogs` idles first, so no prompt may be pending before the write.
        assertTrue(dialogs(profile.get()).isEmpty());
        write("newEvent/lastUpdated");
        DialogCancel dialog = waitForDialog(profile.get());
        assertEquals(profile.get().getString(R.string.new_event_text), text(dialog, R.id.questionTextDialog));
        assertEquals(profile.get().getString(R.string.yes_text), text(dialog, R.id.cancelButton));
        // Answering yes leaves Profile for a fresh Home that must list the new event.
        dialog.getDialog().findViewById(R.id.cancelButton).performClick();
        ActivityController<HomeActivity> again = open(profile, HomeActivity.class);
        waitFor("the events on Home", () -> names(again.get()).contains("New Year Party"));
        assertNothingElseOpens();
    }

    @Test
    public void reportedHoursOpenHomeWithTheApproval() {
        ActivityController<ProfileActivity> profile = openProfile(logIn());
        synchronized (server.store()) {
            // A manager check-out for this employee at this bar records hours that now wait for
            // the employee's approval.
            server.store().checkOut("u-mgr-1", "bar-now-1", Collections.singletonList("u-emp-1"));
        }
        write("pendingApproval/u-emp-1/lastUpdated");
        HomeActivity home = open(profile, HomeActivity.class).get();
        String approval = text(waitForDialog(home), R.id.questionTextDialog);
        // The question is built from need_to_approve, the event name and a joining letter, then
        // work_text, and ends with hours_text; only those fixed parts are checked.
        assertTrue(approval, approval.startsWith(home.getString(R.string.need_to_approve) + " Rooftop Party ב"));
        assertTrue(approval, approval.contains(home.getString(R.string.work_text) + " "));
        assertTrue(approval, approval.endsWith(" " + home.getString(R.string.hours_text)));
        assertNothingElseOpens();
    }

    @Test
    public void aCheckInReloadsTheProfile() {
        ActivityController<ProfileActivity> profile = openProfile(logIn());
        write("checkInMade/u-emp-1/lastUpdated");
        // The write makes Profile start itself again; the old instance must be destroyed.
        ActivityController<ProfileActivity> reloaded = open(profile, ProfileActivity.class);
        assertTrue(profile.get().isDestroyed());
        // The header of the reloaded Profile shows the full name held by the server.
        assertEquals(fullName(), ((TextView) reloaded.get().findViewById(R.id.titleHeader)).getText().toString());
        assertNothingElseOpens();

        // A second write reloads again, and still exactly one screen starts.
        write("checkInMade/u-emp-1/lastUpdated");
        open(reloaded, ProfileActivity.class);
        assertNothingElseOpens();
    }

    /** The header's small picture opens the profile in place of Home. */
    private static ActivityController<ProfileActivity> openProfile(ActivityController<HomeActivity> home) {
        home.get().findViewById(R.id.smallImage).performClick();
        return open(home, ProfileActivity.class);
    }

    private static void write(String path) {
        // `nanoTime` makes each written value differ from the last, so every write counts as a
        // change.
        FirebaseDatabase.getInstance().getReference().child(path).setValue(System.nanoTime());
    }

    private void publish(String id, String name) {
        Store.Event event = new Store.Event();
        event.id = id;
        event.name = name;
        event.location = "Tel Aviv Port";
        event.hourlyPay = 50;
        event.capacity = 5;
        // Starts 50 hours from now and lasts 5 hours, so it is always upcoming while the test
        // runs.
        event.start = System.currentTimeMillis() + 50L * 3600_000;
        event.end = event.start + 5L * 3600_000;
        synchronized (server.store()) {
            server.store().events.put(id, event);
        }
    }

    /**
     * Read under the lock, like every access to the server's store.
     */
    private String fullName() {
        synchronized (server.store()) {
            return server.store().users.get("u-emp-1").details.fullName;
        }
    }

    private static List<String> names(HomeActivity home) {
        List<String> names = new ArrayList<>();
        RecyclerView list = home.findViewById(R.id.eventRecycleView);
        // Names come from the adapter's data, not from laid-out rows, so they are found without
        // layout.
        for (EventItem item : ((EventAdapter) list.getAdapter()).getData()) names.add(item.getNameArtist());
        return names;
    }

    /**
     * Idles first so pending fragment transactions are committed, then keeps DialogCancel
     * fragments from the support fragment manager.
     */
    private static List<Fragment> dialogs(ProfileActivity profile) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> dialogs = new ArrayList<>();
        for (Fragment f : profile.getSupportFragmentManager().getFragments())
            if (f instanceof DialogCancel) dialogs.add(f);
        return dialogs;
    }

    private static String text(DialogCancel dialog, int id) {
        return ((TextView) dialog.getDialog().findViewById(id)).getText().toString();
    }

    private static void assertNothingElseOpens() {
        // Idling runs any posted navigation before checking that nothing more was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
