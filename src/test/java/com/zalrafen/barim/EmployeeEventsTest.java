/*
 * Exercises the employee side of the event list and the event screen against an in-process server
 * store that the tests change while the app runs. Each test logs the seed employee in, then drives
 * the UI and waits on conditions, because server replies arrive asynchronously. Every read or
 * write of server.store() sits inside synchronized on it, so the app's requests never meet a
 * half-made change. The tests cover paging, greying of events that cannot be joined, refresh,
 * registration and its server-side errors, and the queue of pending hours that are approved or
 * declined one at a time, including an answer that fails and is asked again.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrafen.barim.view.activities.EventDetailsActivity;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.ProfileActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import backend.Store;

/** Employee jobs on Home and the event screen: browse available events, open one and register. */
public class EmployeeEventsTest extends AppTestBase {

    @Test
    public void browseAvailableEventsPagesGreysAndRefreshes() throws Exception {
        synchronized (server.store()) { // 8 more open events: 11 available, so a second page is needed
            for (int i = 0; i < 8; i++) {
                Store.Event e = new Store.Event();
                e.id = "ev-x" + i;
                e.name = "Extra " + i;
                e.location = "Hall " + i;
                // Extra i starts i+1 hours after the gala and lasts an hour, so all eight sort
                // after the three seed events, at positions 3 to 10, and the last one falls on the
                // second page.
                e.start = server.store().events.get("ev-gala").start + (i + 1) * 3600_000L;
                e.end = e.start + 3600_000L;
                e.capacity = 5;
                server.store().events.put(e.id, e);
            }
        }
        HomeActivity home = logIn("dana@barim.test", "dana1234");
        RecyclerView list = home.findViewById(R.id.eventRecycleView);
        // The first page holds 10 of the 11 available events.
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);

        // Rows in start order: ev-soon (full), ev-market, ev-gala (closed).
        View soon = row(list, 0), market = row(list, 1), gala = row(list, 2);
        Date start, end;
        synchronized (server.store()) {
            start = new Date(server.store().events.get("ev-market").start);
            end = new Date(server.store().events.get("ev-market").end);
        }
        assertEquals("Food Market", text(market, R.id.nameArtist));
        assertEquals("Sarona, Tel Aviv", text(market, R.id.textLocation));
        // The expected texts are built from the store's own times rather than fixed strings, using
        // the JVM's default time zone.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(start), text(market, R.id.dateOfTheShow));
        assertEquals(new SimpleDateFormat("HH:mm").format(start), text(market, R.id.textTimeStart));
        assertEquals(new SimpleDateFormat("HH:mm").format(end), text(market, R.id.textEndTime));
        // Only the start is compared, so anything the loader adds after the image address does not
        // matter.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) market.findViewById(R.id.avatarImage))
                .startsWith("https://images.barim.test/market.jpg"));
        int grey = home.getColor(R.color.grayed20);
        assertEquals(grey, ((ColorDrawable) soon.findViewById(R.id.eventItemMainLayout).getBackground()).getColor());
        assertEquals(grey, ((ColorDrawable) gala.findViewById(R.id.eventItemMainLayout).getBackground()).getColor());
        soon.performClick();
        gala.performClick();
        // A click on a grey row must start nothing; getNextStartedActivity returns null when no
        // intent is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        market.performClick();
        assertEquals("ev-market", next(EventDetailsActivity.class).getIntent().getStringExtra("event_id"));

        // Reaching the last row loads the next page.
        list.scrollToPosition(9);
        waitFor("second page", () -> list.getAdapter().getItemCount() == 11);

        // ev-soon gets room and the gala opens: after a refresh no reused row is grey.
        synchronized (server.store()) {
            server.store().events.get("ev-soon").capacity = 99;
            server.store().events.get("ev-gala").closed = false;
        }
        // Scrolling back to the top comes first because SwipeRefreshLayout only starts a refresh
        // when its child cannot scroll further up.
        row(list, 0);
        pullToRefresh(home.findViewById(R.id.swipeRefreshLayoutHome));
        waitFor("the first page again", () -> list.getAdapter().getItemCount() == 10);
        for (int i = 0; i < 10; i++) {
            // The row's name is the failure message, so a row that still has a background shows
            // which event it belongs to.
            assertNull(text(row(list, i), R.id.nameArtist), row(list, i).findViewById(R.id.eventItemMainLayout).getBackground());
        }

        // With nothing left to offer, pulling to refresh empties the list and says so.
        synchronized (server.store()) {
            // The chained assignment sets start to 0 and then end to 0, so every event lies in the
            // past and none is offered.
            server.store().events.values().forEach(e -> e.end = e.start = 0);
        }
        row(list, 0);
        pullToRefresh(home.findViewById(R.id.swipeRefreshLayoutHome));
        waitFor("empty list", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.textNoEvents).getVisibility());
    }

    @Test
    public void openAnEventAndRegister() {
        EventDetailsActivity details = openMarket(logIn("dana@barim.test", "dana1234"));
        View screen = details.getWindow().getDecorView();
        assertEquals("Food Market", text(screen, R.id.nameArtist));
        assertEquals("Night food market with live shows.", text(screen, R.id.textViewDescription));
        assertEquals("Sarona, Tel Aviv", text(screen, R.id.textLocation));
        assertEquals("45", text(screen, R.id.textPay));

        details.findViewById(R.id.saveChangeButton).performClick();
        // The result comes from the server, so the test waits for the dialog text instead of
        // reading it at once.
        waitFor("success", () -> string(R.string.registration_success).equals(dialogText(R.id.statusTextDialog)));
        synchronized (server.store()) {
            assertTrue(server.store().isRegistered("u-emp-1", "ev-market"));
        }
        inDialog(R.id.closeDialog).performClick();
        // Closing the success dialog moves on to the profile screen.
        next(ProfileActivity.class);
    }

    @Test
    public void registrationErrorsShowTheServersReason() {
        EventDetailsActivity details = openMarket(logIn("dana@barim.test", "dana1234"));
        synchronized (server.store()) { // filled up while Dana reads
            // The capacity drops after the screen has loaded the event, so the full error can only
            // come from the server's check at registration.
            server.store().events.get("ev-market").capacity = 1;
        }
        register(details, R.string.event_full_error_msg);
        synchronized (server.store()) {
            server.store().events.get("ev-market").capacity = 8;
            // Room is restored and the employee is registered straight in the store, so the next
            // press meets the already-registered error and not the full one.
            server.store().registerToEvent("u-emp-1", "ev-market");
        }
        register(details, R.string.user_has_register_to_this_event);
        synchronized (server.store()) {
            // An end time of 0 puts the event in the past for the third error.
            server.store().events.get("ev-market").end = 0;
        }
        register(details, R.string.event_happend_error_msg);
    }

    @Test
    public void pendingHoursAreApprovedOrDeclinedInTurn() {
        synchronized (server.store()) { // a second pending item: Dana's check-out at the rooftop party
            // The manager's check-out adds a second pending item after pa-1, so it is asked about
            // only once pa-1 has been answered.
            server.store().checkOut("u-mgr-1", "bar-now-1", Collections.singletonList("u-emp-1"));
        }
        logIn("dana@barim.test", "dana1234");
        waitFor("Jazz Night hours", () -> String.valueOf(dialogText(R.id.questionTextDialog)).contains("Jazz Night"));
        assertTrue(dialogText(R.id.questionTextDialog).contains("4.5"));
        inDialog(R.id.yesBtn).performClick();
        waitFor("Rooftop hours", () -> String.valueOf(dialogText(R.id.questionTextDialog)).contains("Rooftop Party"));
        synchronized (server.store()) {
            assertEquals("approved", server.store().pendingApprovals.stream().filter(p -> p.id.equals("pa-1")).findFirst().get().status);
            Store.HistoryEntry jazz = server.store().history.get(server.store().history.size() - 1);
            assertEquals("ev-jazz", jazz.eventId);
            // 4.5 × 45 is 202.5, which the store keeps as 203.
            assertEquals(203, jazz.money); // 4.5 h x 45
        }

        inDialog(R.id.noBtn).performClick();
        // Idling lets the dialog switch from the question to the reason box after No.
        shadowOf(Looper.getMainLooper()).idle();
        inDialog(R.id.sendBtn).performClick();
        // An empty reason only raises a toast and leaves the box open, which is why the second
        // send below still finds the send button.
        assertEquals(string(R.string.please_enter_text), ShadowToast.getTextOfLatestToast());
        ((EditText) inDialog(R.id.textbox_body)).setText("I left an hour early");
        inDialog(R.id.sendBtn).performClick();
        waitFor("decline sent", () -> string(R.string.decline_text).equals(dialogText(R.id.statusTextDialog)));
        synchronized (server.store()) {
            // The rooftop item is the last one in the list, the one that checkOut added.
            Store.PendingApproval rooftop = server.store().pendingApprovals.get(server.store().pendingApprovals.size() - 1);
            assertEquals("declined", rooftop.status);
            assertEquals("I left an hour early", rooftop.message);
        }
    }

    @Test
    public void anAnswerThatFailsIsAskedAgainForTheSameHours() {
        Store.PendingApproval jazz, rooftop, market = new Store.PendingApproval();
        synchronized (server.store()) { // after Jazz Night: Dana's rooftop check-out, then hours at the food market
            server.store().checkOut("u-mgr-1", "bar-now-1", Collections.singletonList("u-emp-1"));
            market.id = "pa-market";
            market.userId = "u-emp-1";
            market.eventId = "ev-market";
            // A check-out one minute ahead with check-in three hours before it gives a three-hour
            // shift whose end has not yet passed.
            market.checkOut = System.currentTimeMillis() + 60_000;
            market.checkIn = market.checkOut - 3 * 3600_000L;
            List<Store.PendingApproval> all = server.store().pendingApprovals;
            jazz = all.stream().filter(p -> p.id.equals("pa-1")).findFirst().get();
            // rooftop is taken as the last item before market is appended, so the list order is
            // pa-1, rooftop, market.
            rooftop = all.get(all.size() - 1);
            all.add(market);
        }
        logIn("dana@barim.test", "dana1234");
        waitFor("Jazz Night hours", () -> String.valueOf(dialogText(R.id.questionTextDialog)).contains("Jazz Night"));
        offline(() -> inDialog(R.id.yesBtn).performClick());
        // A failed approval leaves the same question on screen instead of moving on.
        assertTrue(dialogText(R.id.questionTextDialog).contains("Jazz Night"));
        inDialog(R.id.yesBtn).performClick();
        waitFor("Rooftop hours", () -> String.valueOf(dialogText(R.id.questionTextDialog)).contains("Rooftop Party"));

        inDialog(R.id.noBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) inDialog(R.id.textbox_body)).setText("I left an hour early");
        offline(() -> inDialog(R.id.sendBtn).performClick());
        // A failed decline drops the reason box and shows the question again, so No has to be
        // pressed once more.
        assertNull("only the question is back", inDialog(R.id.textbox_body));
        assertTrue(dialogText(R.id.questionTextDialog).contains("Rooftop Party"));
        inDialog(R.id.noBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) inDialog(R.id.textbox_body)).setText("I left an hour early");
        inDialog(R.id.sendBtn).performClick();
        waitFor("Food Market hours", () -> String.valueOf(dialogText(R.id.questionTextDialog)).contains("Food Market"));
        synchronized (server.store()) {
            // The market hours were shown but never answered, so they stay pending.
            assertEquals(List.of("approved", "declined", "pending"), List.of(jazz.status, rooftop.status, market.status));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the action with no network, then closes the network error it gets. */
    private void offline(Runnable action) {
        // The action runs without network, and the test waits for the network error before going
        // on. The network is back before that dialog is closed, and the idle lets the dialog
        // return to its question.
        setOnline(false);
        action.run();
        waitFor("network error", () -> string(R.string.error_netWork_message).equals(dialogText(R.id.statusTextDialog)));
        setOnline(true);
        inDialog(R.id.closeDialog).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EventDetailsActivity openMarket(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.eventRecycleView);
        // These are the three seed events, and by start order the market is row 1.
        waitFor("events", () -> list.getAdapter().getItemCount() == 3);
        row(list, 1).performClick();
        return next(EventDetailsActivity.class);
    }

    private static void register(EventDetailsActivity details, int message) {
        details.findViewById(R.id.saveChangeButton).performClick();
        // The expected message also serves as the wait's description, so a timeout names the
        // message that never came.
        waitFor(string(message), () -> string(message).equals(dialogText(R.id.statusTextDialog)));
        inDialog(R.id.closeDialog).performClick();
    }
    /** A finger drags the list down from its top and lets go; the spinner shows and the list reloads. */
    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The first move carries the touch past the touch slop so a drag begins, the second pulls
        // 990 pixels below the start, well past the distance that triggers a refresh, and the up
        // event lets go.
        int[] ys = {10, 200, 1000, 1000};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            long now = SystemClock.uptimeMillis();
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 50, ys[i], 0));
        }
        assertTrue(layout.isRefreshing());
        // The spinner's animation end calls the listener; Robolectric draws no frames, so call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for a later layout, so the holder is waited for instead of
        // read at once.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
