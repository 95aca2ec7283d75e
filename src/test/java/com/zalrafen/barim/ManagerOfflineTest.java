/*
 * Records check-in, check-out and a note with the network off, then restarts online and checks the
 * upload. While work waits to be sent, the preferences flag getIsDataSaved is set and a banner
 * says so. The next Splash start syncs the work and clears the flag. A second test opens a bar
 * that has no stored state and checks that the screen stays up with an empty list.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrafen.barim.model.BarStatus;
import com.zalrafen.barim.view.activities.BarActivity;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

/** Job 6 of issue 7: check-in, check-out and notes with no network, uploaded on the next start. */
public class ManagerOfflineTest extends ManagerTestBase {
    /**
     * The two banner texts compared against the snackbar: the first is shown with no pending work,
     * the second when stored work is waiting.
     */
    private static final String OFFLINE = "בארים עובד offline";
    private static final String WAITING = "בארים עובד offline, וישנו מידע הממתין לסנכרון!";

    @Test
    public void offlineWorkIsStoredAndUploadedOnTheNextStart() {
        // The device runs ahead of the server's UTC clock. If a local time were uploaded as UTC,
        // it would be off by hours and fail the 60-second checks below.
        inIsrael();
        loginAsAvi();
        // The snapshot must include bar-now-1 before going offline, or the bar would open with
        // nothing stored.
        waitFor("offline snapshot", () -> Realm.getDefaultInstance().where(BarStatus.class)
                .equalTo("barId", "bar-now-1").findFirst() != null);

        setOnline(false);
        BarActivity bar = openBar(openEvent(restart(), "Rooftop Party"), "North Bar - Avi Manager");
        assertEquals(OFFLINE, banner(bar));

        View checkIn = tab(bar, 0, R.id.checkInRecycleView);
        box(rowWith(checkIn.findViewById(R.id.checkInRecycleView), "Yossi Cohen")).performClick();
        // The time of the tap, later compared with the uploaded times, which must fall within one
        // minute of it.
        long checkedIn = System.currentTimeMillis();
        checkIn.findViewById(R.id.checkInButton).performClick();
        waitFor("check-in kept", () -> string(R.string.register_employees_check_in)
                .equals(dialogText(R.id.statusTextDialog)));

        View checkOut = tab(bar, 1, R.id.checkOutRecycleView);
        RecyclerView outList = checkOut.findViewById(R.id.checkOutRecycleView);
        // The offline check-in must be reflected locally, enabling u-emp-2's check-out box with no
        // server round trip.
        waitFor("Yossi can be checked out", () -> box(rowWith(outList, "Yossi Cohen")).isEnabled());
        box(rowWith(outList, "Dana Levi")).performClick();
        checkOut.findViewById(R.id.saveChangeButton).performClick();
        waitFor("check-out kept", () -> string(R.string.register_employees_check_out)
                .equals(dialogText(R.id.statusTextDialog)));

        View notes = tab(bar, 2, R.id.noteRecycleView);
        ((EditText) rowWith(notes.findViewById(R.id.noteRecycleView), "Yossi Cohen")
                .findViewById(R.id.editTextNote)).setText("Covered the south bar");
        notes.findViewById(R.id.saveNotesButton).performClick();
        waitFor("note kept", () -> string(R.string.comments_update).equals(dialogText(R.id.statusTextDialog)));

        // All three actions were kept only on the device: the flag is set and the server still has
        // no check-in for u-emp-2.
        assertTrue(prefs().getIsDataSaved());
        assertNull(worker("bar-now-1", "u-emp-2").checkIn);
        // A restart while work is pending shows the waiting banner instead of the plain offline
        // one.
        assertEquals(WAITING, banner(restart()));

        setOnline(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The syncing toast appears as soon as Splash is set up, before the looper runs.
        assertEquals(string(R.string.syncing_text), ShadowToast.getTextOfLatestToast());
        waitFor("upload", () -> !prefs().getIsDataSaved());
        // The upload carries the offline check-in and u-emp-1's check-out with their recorded
        // times. u-emp-2 was never checked out, the note arrives, and u-emp-3's seed comment is
        // kept.
        assertTrue(Math.abs(worker("bar-now-1", "u-emp-2").checkIn - checkedIn) < 60_000);
        assertNull(worker("bar-now-1", "u-emp-2").checkOut);
        assertTrue(Math.abs(worker("bar-now-1", "u-emp-1").checkOut - checkedIn) < 60_000);
        assertEquals("Covered the south bar", worker("bar-now-1", "u-emp-2").comment);
        assertEquals("Late, call her", worker("bar-now-1", "u-emp-3").comment);
        // Lets the Splash delay pass; Home then shows no banner, since the device is online and
        // nothing is waiting.
        idleFor(3500);
        assertNull(banner(next(HomeActivity.class)));
    }

    @Test
    public void aBarWithNoStoredStateOpensEmptyOffline() {
        RecyclerView bars = openEvent(loginAsAvi(), "Beach Concert").findViewById(R.id.barRecycleView);
        // Opening Beach Concert online stores its bar list, so its Beach Bar row can still be
        // tapped after going offline.
        waitFor("the bars kept", () -> rowWith(bars, R.id.nameBar, "Beach Bar") != null);
        waitFor("offline snapshot", () -> Realm.getDefaultInstance().where(BarStatus.class)
                .equalTo("barId", "bar-now-1").findFirst() != null);
        setOnline(false);
        // The snapshot keeps the workers of the next 24 hours' first event only.
        BarActivity bar = openBar(openEvent(restart(), "Beach Concert"), "Beach Bar - Avi Manager");
        // Gives the screen a second to load. Any error from the missing bar state would close it
        // or crash the test through the uncaught-exception handler.
        idleFor(1000);
        assertFalse(bar.isFinishing());
        // Reads the adapter directly because tab() would wait for at least one row, which never
        // comes here.
        assertEquals(0, ((RecyclerView) bar.findViewById(R.id.checkInRecycleView)).getAdapter().getItemCount());
    }

    /**
     * Returns null when no snackbar is on the screen, so the assertion on Home can check that no
     * banner is shown.
     */
    private static String banner(Activity screen) {
        TextView text = screen.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static View rowWith(RecyclerView list, String name) {
        return rowWith(list, R.id.name, name);
    }

    private static CheckBox box(View row) {
        return row.findViewById(R.id.checkBoxPresent);
    }
}
