/*
 * Checks the helpers and the repository directly, without opening any screen. The date tests set
 * the default time zone and restore it in a finally block. The 24-hour tests build their instants
 * from the current clock through iso. The repository test talks to the per-test backend and the
 * default Realm, then removes the shadowed network to get the offline error.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.zalrafen.barim.Utils.LayoutUtils;
import com.zalrafen.barim.model.EventRealm;
import com.zalrafen.barim.model.repository.EventAvailableRepository;
import com.zalrafen.infrastructure.mvp.model.network.NetworkManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.realm.Realm;

/** The rules the screens rest on, below the screens. */
public class LayersTest extends AppTestBase {

    /**
     * Formats now plus the offset as a UTC timestamp in the server's form. For example, one hour
     * ahead of 12:00:00.000 UTC gives ...T13:00:00.000Z, and a negative offset gives a past
     * instant.
     */
    private static String iso(long millisFromNow) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + millisFromNow));
    }

    @Test
    public void serverDatesAreShownInLocalTimeAndTheAdapterFormat() {
        TimeZone saved = TimeZone.getDefault();
        // Jerusalem is UTC+3 on 1 May 2024, so 20:00Z shows as 23:00 on 01.05.2024, and 20:00 to
        // 23:30 gives 3.5 hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Jerusalem"));
        try {
            assertEquals(List.of("23:00", "01.05.2024"), LayoutUtils.convertTodate("2024-05-01T20:00:00.000Z"));
            assertEquals("3.5", LayoutUtils.calculateWorkTime("2024-05-01T20:00:00.000Z", "2024-05-01T23:30:00.000Z"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void the24HourRuleCountsFromNowAndIncludesStartedEvents() {
        long hour = 60L * 60 * 1000;
        // 23 hours ahead is inside the window and 25 hours is outside it. Two hours ago counts
        // because the event has started, and a null time is never inside.
        assertTrue(LayoutUtils.checkIfBefore24hOrMore(iso(23 * hour)));
        assertFalse(LayoutUtils.checkIfBefore24hOrMore(iso(25 * hour)));
        assertTrue(LayoutUtils.checkIfBefore24hOrMore(iso(-2 * hour)));
        assertFalse(LayoutUtils.checkIfBefore24hOrMore(null));
        assertTrue(LayoutUtils.isTimeInTheFollowing24hOrPassed(LayoutUtils.parseEventTime(iso(hour))));
        assertFalse(LayoutUtils.isTimeInTheFollowing24hOrPassed(LayoutUtils.parseEventTime(iso(48 * hour))));
    }

    @Test
    public void israeliIdNumbersNeedTheirCheckDigit() {
        // Under the standard check-digit rule, the digits are weighted 1,2,1,2,... and the digits
        // of each product are added: 1+4+3+8+5+3+7+7+2 = 40, a multiple of 10. Ending in 9 instead
        // gives 47. The passing two-digit id shows that short numbers are accepted, and a letter
        // fails.
        assertTrue(LayoutUtils.isValidIsraeliID("123456782"));
        assertTrue(LayoutUtils.isValidIsraeliID("18"));
        assertFalse(LayoutUtils.isValidIsraeliID("123456789"));
        assertFalse(LayoutUtils.isValidIsraeliID("12345678a"));
    }

    @Test
    public void eventsAreUpsertedByPrimaryKeyAndNoNetworkIsNoConnectivity() {
        EventAvailableRepository repository = new EventAvailableRepository();
        // Loading the same page twice must still leave three rows in Realm, not six, so the second
        // load has to overwrite rows with the same keys.
        for (int load = 0; load < 2; load++) {
            List<List<EventRealm>> pages = new ArrayList<>();
            repository.getAvailableEvents("u-emp-1", 0, 10).subscribe(pages::add);
            waitFor("the available events", () -> !pages.isEmpty());
            assertEquals(3, pages.get(0).size());
        }
        assertEquals(3, Realm.getDefaultInstance().where(EventRealm.class).findAll().size());

        // With no active network the repository must fail with the no-connectivity error, not with
        // a server error.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        List<Throwable> errors = new ArrayList<>();
        repository.getAvailableEvents("u-emp-1", 0, 10).subscribe(page -> { }, errors::add);
        waitFor("the offline error", () -> !errors.isEmpty());
        assertTrue(errors.get(0) instanceof NetworkManager.NoConnectivityException);
    }
}
