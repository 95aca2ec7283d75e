/*
 * Checks how Splash routes a user who is already stored on the device. Both tests log in through
 * the screens, change the user on the server, then rebuild Splash and let its delay pass. Online,
 * Home opens only after Splash has fetched the user again, and the push token issued meanwhile
 * reaches the server. Offline, Home opens at once from the local copy and the session is marked
 * offline.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zalrafen.barim.model.User;
import com.zalrafen.barim.model.repository.UserRepository;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


/** Job 1: the start routes a stored user to Home (online after a refresh, offline from the stored copy). */
public class AccountStartTest extends AppTestBase {

    @Test
    public void storedUserIsRefreshedBeforeHomeAndANewTokenIsSent() {
        logIn("dana@barim.test", "dana1234");
        // The token saved at login, compared below with the one issued after the push preferences
        // are cleared.
        String loginToken = prefs().getAndroidToken();
        // The push service issues a new token; the server renames the user meanwhile.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.google.firebase.iid.standin",
                Context.MODE_PRIVATE).edit().clear().commit();
        // Renaming and starting happen while the lock on the store is held, so the refresh cannot
        // be answered yet.
        synchronized (server.store()) {
            server.store().users.get("u-emp-1").details.fullName = "Dana Refreshed";
            // The server answers nothing while the test holds its store: Home must wait for GET user/{id}.
            start();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        // Leaving the block lets the server answer; Home must then open with the new name already
        // stored locally.
        next(HomeActivity.class);
        assertEquals("Dana Refreshed", storedUser().getFullName());
        String newToken = prefs().getAndroidToken();
        assertNotEquals(loginToken, newToken);
        // The token travels to the server after Home opens, so both the server side and the sent
        // flag are waited for.
        waitFor("the new token on the server", () -> {
            synchronized (server.store()) {
                return newToken.equals(server.store().users.get("u-emp-1").androidToken);
            }
        });
        waitFor("the token marked as sent", () -> !prefs().getIsAndroidTokenNew());
    }

    @Test
    public void offlineStartOpensHomeFromTheStoredCopy() {
        logIn("dana@barim.test", "dana1234");
        synchronized (server.store()) {
            // The server-side rename is never fetched, because the network is removed before the
            // start.
            server.store().users.get("u-emp-1").details.fullName = "Dana Renamed";
        }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);

        start();
        next(HomeActivity.class);
        assertTrue(prefs().isOfflineSession());
        // The local copy keeps the name from login, not the server's new one.
        assertEquals("Dana Levi", storedUser().getFullName());
    }

    private static void start() {
        // Splash is built fresh and 3500 ms pass on the main looper, covering its delay before it
        // routes.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(3500);
    }

    private static User storedUser() {
        // Reads the user the app keeps in its Realm store.
        return new UserRepository().getUserFromRealm();
    }
}
