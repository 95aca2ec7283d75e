/*
 * Drives the Home settings drawer end to end after a full login through the launcher. The first
 * test opens the drawer, follows the about and FAQ buttons, checks each screen's text against the
 * app's string resources, then closes the drawer again. The second test logs out and checks that
 * the session's stored values, token and database rows are gone, and that Login comes up on a
 * fresh task. Drawer animations only reach their end when slide moves the clock, and FAQ entries
 * are looked up by name through string, so each numbered question and answer pair must exist as a
 * resource.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.google.firebase.database.FirebaseDatabase;
import com.zalrafen.barim.model.EventRealm;
import com.zalrafen.barim.model.User;
import com.zalrafen.barim.view.activities.FAQActivity;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.LoginActivity;
import com.zalrafen.barim.view.activities.WhoAreWeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import io.realm.Realm;

/** The settings drawer on Home: about, FAQ, back, and log out. */
public class AppWideSettingsTest extends AppWideTestBase {

    @Test
    public void drawerOpensAboutAndFaqAndCloses() {
        HomeActivity home = logIn().get();
        DrawerLayout drawer = home.findViewById(R.id.drawLayoutHome);
        // The drawer's contents are looked up once, and the about, FAQ and back buttons are
        // clicked through this reference while the screens they open come and go.
        View settings = home.findViewById(R.id.containerSettings);

        home.findViewById(R.id.settingsImage).performClick();
        slide(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        settings.findViewById(R.id.whoAreWeButton).performClick();
        WhoAreWeActivity about = next(WhoAreWeActivity.class);
        assertEquals(about.getString(R.string.who_are_we_text),
                ((TextView) about.findViewById(R.id.who_are_we_textview)).getText().toString());

        settings.findViewById(R.id.questionButton).performClick();
        FAQActivity faq = next(FAQActivity.class);
        RecyclerView questions = faq.findViewById(R.id.questionRecycleView);
        // A very tall AT_MOST height lets the list lay out all nine rows at once; without it, rows
        // below the first screen would have no view holder and the loop would fail on null.
        questions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        questions.layout(0, 0, 1080, 100000);
        assertEquals(9, questions.getAdapter().getItemCount());
        for (int i = 0; i < 9; i++) {
            View row = questions.findViewHolderForAdapterPosition(i).itemView;
            // Resource names count from one while positions count from zero, so row 0 must show
            // question_1 and answer_1.
            assertEquals(faq.getString(string("question_" + (i + 1))),
                    ((TextView) row.findViewById(R.id.questionText)).getText().toString());
            assertEquals(faq.getString(string("answer_" + (i + 1))),
                    ((TextView) row.findViewById(R.id.answerText)).getText().toString());
        }

        settings.findViewById(R.id.backButton).performClick();
        slide(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.END));
    }

    @Test
    public void logOutClearsTheUserAndOpensLoginOnAClearedTask() {
        ActivityController<HomeActivity> home = logIn();
        // A token is set here only so that the test can see log out clear it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-dana", Collections.singleton("email")));
        Realm realm = Realm.getDefaultInstance();
        assertNotNull(realm.where(User.class).findFirst());
        assertFalse(realm.where(EventRealm.class).findAll().isEmpty());

        home.get().findViewById(R.id.settingsImage).performClick();
        home.get().findViewById(R.id.logOutButton).performClick();

        assertNull(prefs().getIdServer());
        assertNull(prefs().getPrivileges());
        assertTrue(prefs().getIsLogOut());
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(realm.where(User.class).findFirst());
        assertTrue(realm.where(EventRealm.class).findAll().isEmpty());
        // peek, not get, leaves the Login intent queued so that open below can still take it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        LoginActivity login = open(home, LoginActivity.class).get();
        // Home finished itself when logging out, so open destroyed it after stopping it.
        assertTrue(home.get().isDestroyed());
        assertEquals("", ((EditText) login.findViewById(R.id.editTextEmail)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.editTextPassword)).getText().toString());

        // Dana's real-time prompts no longer reach the app, and a new launch routes to Login.
        FirebaseDatabase.getInstance().getReference().child("pendingApproval/u-emp-1/lastUpdated").setValue(1L);
        FirebaseDatabase.getInstance().getReference().child("newEvent/lastUpdated").setValue(1L);
        idleFor(100);
        // open has already taken the Login intent, so any activity these database writes started
        // would show up here.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        launch(LoginActivity.class);
    }

    /** Lets the drawer's slide run its course; Robolectric draws no frames, so one is asked for. */
    private static void slide(DrawerLayout drawer) {
        // The clock moves first so that the drawer's scroller reports the slide as done when
        // computeScroll reads it; the last idle runs the callbacks that follow.
        idleFor(1000);
        drawer.computeScroll();
        idleFor(100);
    }

    private static int string(String name) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException, so a missing FAQ entry fails the test.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "string", RuntimeEnvironment.getApplication().getPackageName());
    }
}
