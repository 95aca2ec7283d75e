/*
 * Drives the bar screen's check-in, check-out and notes tabs as the seed manager, against the live
 * test backend. Each action is a tap on a tab page found with tab and rowWith. The test then waits
 * for the status dialog text that confirms the action and reads the result straight from the
 * server's store. Reads and edits of the store are synchronized on it, because the backend changes
 * it from its own thread.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrafen.barim.view.activities.BarActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

/** Jobs 3-5 of issue 7: check-in, check-out and notes at a bar, online. */
public class ManagerBarTest extends ManagerTestBase {

    @Test
    public void checkInChecksInExactlyTheTickedWorkers() {
        View page = tab(northBar(), 0, R.id.checkInRecycleView);
        RecyclerView list = page.findViewById(R.id.checkInRecycleView);
        View yossi = rowWith(list, R.id.name, "Yossi Cohen");
        assertEquals("204567891", ((TextView) yossi.findViewById(R.id.idNumber)).getText().toString());
        assertEquals("0502222222", ((TextView) yossi.findViewById(R.id.phoneNumber)).getText().toString());

        // Ticking only u-emp-2 must send only that worker. The check for u-emp-3 below proves that
        // an unticked row stays out of the request.
        box(yossi).performClick();
        page.findViewById(R.id.checkInButton).performClick();
        // The loader is checked right after the click, before the looper runs, so it has to appear
        // before the answer comes back.
        assertTrue("the loader shows while the check-in is sent", ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing());
        waitFor("check-in confirmed", () -> string(R.string.register_employees_check_in)
                .equals(dialogText(R.id.statusTextDialog)));
        assertNotNull(worker("bar-now-1", "u-emp-2").checkIn);
        assertNull(worker("bar-now-1", "u-emp-3").checkIn);

        // Select all followed by a second check-in must reach u-emp-3 as well, the one worker left
        // unchecked.
        page.findViewById(R.id.selectAll).performClick();
        page.findViewById(R.id.checkInButton).performClick();
        waitFor("Noa checked in", () -> worker("bar-now-1", "u-emp-3").checkIn != null);
    }

    @Test
    public void checkInEarlierThan24HoursBeforeTheStartIsRefused() {
        BarActivity bar = openBar(openEvent(loginAsAvi(), "Wine Festival"), "White Bar - Avi Manager");
        View page = tab(bar, 0, R.id.checkInRecycleView);
        // Wine Festival starts more than 24 hours from now, so pressing check-in is refused even
        // though no row is ticked.
        page.findViewById(R.id.checkInButton).performClick();
        waitFor("refusal", () -> string(R.string.cant_check_before_24h).equals(dialogText(R.id.questionTextDialog)));
        CheckBox yossi = box(rowWith(page.findViewById(R.id.checkInRecycleView), R.id.name, "Yossi Cohen"));
        assertFalse("the refusal ticks nobody", yossi.isChecked());
        yossi.performClick();
        page.findViewById(R.id.checkInButton).performClick();
        // Ticking a worker and pressing again still leaves the server without a check-in for
        // u-emp-2.
        assertNull(worker("bar-wine-2", "u-emp-2").checkIn);
    }

    @Test
    public void checkOutChecksOutExactlyTheTickedWorkers() {
        // Android recreates the screen (e.g. on a configuration change); the restored tabs still work together.
        BarActivity bar = barScreen(openEvent(loginAsAvi(), "Rooftop Party"), "North Bar - Avi Manager").recreate().get();
        View checkIn = tab(bar, 0, R.id.checkInRecycleView);
        box(rowWith(checkIn.findViewById(R.id.checkInRecycleView), R.id.name, "Yossi Cohen")).performClick();
        checkIn.findViewById(R.id.checkInButton).performClick();
        waitFor("Yossi checked in", () -> worker("bar-now-1", "u-emp-2").checkIn != null);

        View page = tab(bar, 1, R.id.checkOutRecycleView);
        RecyclerView list = page.findViewById(R.id.checkOutRecycleView);
        // Only a worker who has checked in can be checked out: u-emp-2's box becomes enabled after
        // the check-in above, while u-emp-3's stays disabled.
        waitFor("Yossi can be checked out", () -> box(rowWith(list, R.id.name, "Yossi Cohen")).isEnabled());
        assertFalse(box(rowWith(list, R.id.name, "Noa Mizrahi")).isEnabled());
        // Select all ticks every enabled row, u-emp-1 included. Unticking u-emp-2 then leaves
        // u-emp-1 as the only worker to check out.
        page.findViewById(R.id.selectAll).performClick();
        assertTrue(box(rowWith(list, R.id.name, "Dana Levi")).isChecked());
        box(rowWith(list, R.id.name, "Yossi Cohen")).performClick();
        assertFalse(box(rowWith(list, R.id.name, "Yossi Cohen")).isChecked());

        page.findViewById(R.id.saveChangeButton).performClick();
        assertTrue("the loader shows while the check-out is sent", ShadowDialog.getLatestDialog() instanceof ProgressDialog
                && ShadowDialog.getLatestDialog().isShowing());
        waitFor("check-out confirmed", () -> string(R.string.register_employees_check_out)
                .equals(dialogText(R.id.statusTextDialog)));
        // Only u-emp-1 gets a check-out, and the store's pending approvals for ev-now list just
        // that worker.
        assertNotNull(worker("bar-now-1", "u-emp-1").checkOut);
        assertNull(worker("bar-now-1", "u-emp-2").checkOut);
        assertEquals(List.of("u-emp-1"), pendingFor("ev-now"));
    }

    @Test
    public void savedNotesStayOnTheirWorkersAndTickTheNoteBoxes() {
        BarActivity bar = northBar();
        View page = tab(bar, 2, R.id.noteRecycleView);
        RecyclerView list = page.findViewById(R.id.noteRecycleView);
        note(list, "Yossi Cohen", "Fast and friendly");
        // Moving u-emp-4 into this bar on the server makes the reload after saving shift every row
        // down by one. Notes typed afterwards must still land on the worker they were typed for,
        // not on whoever now holds that position.
        synchronized (server.store()) { // Amit moves here from the south bar
            Store.Worker amit = server.store().bars.get("bar-now-2").worker("u-emp-4");
            server.store().bars.get("bar-now-2").workers.remove(amit);
            server.store().bars.get("bar-now-1").workers.add(amit);
        }
        saveNotes(page);
        assertEquals("Fast and friendly", worker("bar-now-1", "u-emp-2").comment);
        // u-emp-3's seed comment must survive a save that did not touch it.
        assertEquals("Late, call her", worker("bar-now-1", "u-emp-3").comment);

        // The list reloads with Amit first, so each row is bound again to the next worker.
        waitFor("Amit's row", () -> rowWith(list, R.id.name, "Amit Peretz") != null);
        // The confirmation from the first save is still showing. Closing it makes the next
        // saveNotes wait for a new confirmation instead of matching the old text at once.
        inDialog(R.id.closeDialog).performClick();
        note(list, "Dana Levi", "Careful with the till");
        saveNotes(page);
        // After the rows are rebound, all three comments are on the right workers: the new one for
        // u-emp-1 and the earlier ones unchanged.
        assertEquals("Careful with the till", worker("bar-now-1", "u-emp-1").comment);
        assertEquals("Fast and friendly", worker("bar-now-1", "u-emp-2").comment);
        assertEquals("Late, call her", worker("bar-now-1", "u-emp-3").comment);

        // A saved note must also tick the note box on u-emp-2's row in both the check-in and the
        // check-out lists.
        for (int listId : new int[] {R.id.checkInRecycleView, R.id.checkOutRecycleView}) {
            RecyclerView rows = tab(bar, listId == R.id.checkInRecycleView ? 0 : 1, listId).findViewById(listId);
            waitFor("note box", () -> ((CheckBox) rowWith(rows, R.id.name, "Yossi Cohen")
                    .findViewById(R.id.checkBoxNote)).isChecked());
        }
    }

    private BarActivity northBar() {
        return openBar(openEvent(loginAsAvi(), "Rooftop Party"), "North Bar - Avi Manager");
    }

    /**
     * Only sets the text in the row's edit field; nothing is sent until saveNotes presses the save
     * button.
     */
    private static void note(RecyclerView list, String name, String note) {
        ((EditText) rowWith(list, R.id.name, name).findViewById(R.id.editTextNote)).setText(note);
    }

    /**
     * Waits for the status dialog's notes-updated text, which is the point where the server has
     * stored the comments.
     */
    private static void saveNotes(View page) {
        page.findViewById(R.id.saveNotesButton).performClick();
        waitFor("notes saved", () -> string(R.string.comments_update).equals(dialogText(R.id.statusTextDialog)));
    }

    private static CheckBox box(View row) {
        return row.findViewById(R.id.checkBoxPresent);
    }

    /**
     * Collects the user ids of every pending approval stored for the event, in store order, while
     * holding the store's lock.
     */
    private List<String> pendingFor(String eventId) {
        List<String> users = new ArrayList<>();
        synchronized (server.store()) {
            for (Store.PendingApproval p : server.store().pendingApprovals) {
                if (p.eventId.equals(eventId)) users.add(p.userId);
            }
        }
        return users;
    }
}
