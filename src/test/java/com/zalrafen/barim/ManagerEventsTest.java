/*
 * Checks the manager's view on Home and in an event, first online and then again after a restart
 * with no network. restart relaunches from Splash, so the second pass sees only what the app
 * stored locally. The BarStatus rows in Realm are the offline snapshot, and each test waits for
 * them before going offline.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrafen.barim.model.BarStatus;
import com.zalrafen.barim.view.activities.BarActivity;
import com.zalrafen.barim.view.activities.EventDetailsActivity;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.adapters.EventAdapter;
import com.zalrafen.barim.view.model.EventItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/** Jobs 1 and 2 of issue 7: the manager's events on Home, and picking a bar; online and offline. */
public class ManagerEventsTest extends ManagerTestBase {

    @Test
    public void homeListsTheManagersEventsAndKeepsThemOffline() {
        HomeActivity home = loginAsAvi();
        // Waits for all four events, then checks their order as the adapter holds them.
        waitFor("events", () -> names(home).size() == 4);
        assertEquals(List.of("Rooftop Party", "Beach Concert", "Wine Festival", "Summer Festival"), names(home));
        // Two BarStatus rows for ev-now mean both of its bars have been stored, so the restart
        // below can run offline.
        waitFor("offline snapshot of ev-now", () -> Realm.getDefaultInstance().where(BarStatus.class)
                .equalTo("eventId", "ev-now").findAll().size() == 2);

        // Dropping the network and relaunching must still produce the same four events from
        // storage.
        setOnline(false);
        HomeActivity offline = restart();
        waitFor("stored events", () -> names(offline).size() == 4);
    }

    @Test
    public void pickingABarOpensItWithItsHeaderAndTabs() {
        EventDetailsActivity event = openEvent(loginAsAvi(), "Rooftop Party");
        assertBarOpens(event);

        // The same bar must open with the same header and tabs from stored data alone.
        setOnline(false);
        assertBarOpens(openEvent(restart(), "Rooftop Party"));
    }

    private void assertBarOpens(EventDetailsActivity event) {
        RecyclerView bars = event.findViewById(R.id.barRecycleView);
        // Waiting for the south bar's row ensures the whole bar list is shown before the north bar
        // is tapped.
        waitFor("both bars", () -> rowWith(bars, R.id.nameBar, "South Bar - Avi Manager") != null);
        BarActivity bar = openBar(event, "North Bar - Avi Manager");
        // The title joins the localized bar label with the bar's name, and the manager's name
        // appears as the subheader.
        assertEquals(string(R.string.bar) + " North Bar", text(bar, R.id.titleHeader));
        assertEquals("Avi Manager", text(bar, R.id.titleSubHeader));
        ImageView picture = bar.findViewById(R.id.bigImageHeader);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The image loader must be loading the event's picture into the header view; the check
        // only compares the start of the address.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(picture).startsWith("https://images.barim.test/rooftop.jpg"));
        TabLayout tabs = bar.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        // The three tabs must appear in the order check-in, check-out, notes; tab() elsewhere
        // relies on indexes 0, 1 and 2.
        assertEquals(List.of(string(R.string.check_in), string(R.string.check_out), string(R.string.notes)), titles);
    }

    private static String text(BarActivity bar, int id) {
        return ((TextView) bar.findViewById(id)).getText().toString();
    }

    private static List<String> names(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.eventRecycleView);
        List<String> names = new ArrayList<>();
        // Reads the adapter's data rather than the laid-out rows, so every item is counted even if
        // it is off screen.
        for (EventItem item : ((EventAdapter) list.getAdapter()).getData()) names.add(item.getNameArtist());
        return names;
    }
}
