/*
 * Walks the employee's profile screens after a full login through Home: the upcoming tab with its
 * work timer, the event screen's manager contacts, cancelling a registration, the history tab, the
 * header, and the edit form. The one exception is a profile started with no stored user, which
 * must send the app back to Splash. Each other test reaches Profile through openProfile and then
 * waits on list counts or dialog text, because data comes from the in-process server
 * asynchronously. Server state is changed and checked under a lock on server.store(). The edit
 * test makes sure each rejected save leaves the stored details unchanged before a valid save
 * writes the new values and the uploaded picture.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrafen.barim.view.activities.EditProfileActivity;
import com.zalrafen.barim.view.activities.EventDetailsActivity;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.ProfileActivity;
import com.zalrafen.barim.view.activities.SplashActivity;
import com.zalrafen.barim.view.fragments.HistoryEventsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import backend.Store;

/** Employee jobs on the profile: upcoming events, cancelling, history, the profile and its editing. */
public class EmployeeProfileTest extends AppTestBase {

    @Test
    public void upcomingEventsShowWorkTimeAndOpenWithTheManagersContacts() {
        RecyclerView list = upcoming(openProfile());
        View now = row(list, 0); // Rooftop Party, checked in two hours after its start
        assertEquals("Rooftop Party", text(now, R.id.nameArtist));
        assertEquals(View.VISIBLE, now.findViewById(R.id.timerLayout).getVisibility());
        // The check-in was two hours ago, so the timer reads anywhere from 02:00 to 02:09 while
        // the test runs.
        waitFor("work time", () -> text(now, R.id.timerTextView).matches("02:0\\d"));

        row(list, 1).performClick();
        EventDetailsActivity details = next(EventDetailsActivity.class);
        View screen = details.getWindow().getDecorView();
        assertEquals("Wine Festival", text(screen, R.id.nameArtist));
        assertEquals("Red Bar", text(screen, R.id.barNameTV));
        assertEquals("Rina Manager - ", text(screen, R.id.managerNameTV));
        assertEquals("0527654321", text(screen, R.id.mangaerPhoneTV));
        assertEquals("https://chat.whatsapp.com/barim-wine-red", text(screen, R.id.textWhatsappLink));
        details.findViewById(R.id.mangaerPhoneTV).performClick();
        // Something is started on the click, but not the call, because CALL_PHONE has not been
        // granted yet.
        assertNotEquals("no call before the permission", Intent.ACTION_CALL, shadowOf(details).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest ask = shadowOf(details).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CALL_PHONE), List.of(ask.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Robolectric does not answer permission requests, so the test grants the permission and
        // passes the result to the activity itself.
        details.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:0527654321"), call.getData());

        // No WhatsApp on this device: the group link opens in the browser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("https");
        shadowOf(details.getPackageManager()).addActivityIfNotPresent(browser);
        // A stand-alone activity is registered for https VIEW links in the default category to act
        // as the browser.
        shadowOf(details.getPackageManager()).addIntentFilterForActivity(browser, links);
        details.findViewById(R.id.textWhatsappLink).performClick();
        assertEquals(Uri.parse("https://chat.whatsapp.com/barim-wine-red"), shadowOf(details).getNextStartedActivity().getData());
    }

    @Test
    public void cancelOnlyMoreThanADayBeforeTheStart() {
        inIsrael();
        synchronized (server.store()) { // Dana also works at the beach concert, moved to 23 hours from now
            Store.Event soon = server.store().events.get("ev-soon");
            // The beach concert starts out full, so one more place lets the employee be
            // registered.
            soon.capacity++;
            server.store().registerToEvent("u-emp-1", "ev-soon");
            // 23 hours is inside the 24-hour limit, so this registration can no longer be
            // cancelled.
            soon.start = System.currentTimeMillis() + 23 * 60 * 60 * 1000L;
            soon.end = soon.start + 6 * 60 * 60 * 1000L;
        }
        RecyclerView list = upcoming(openProfile());
        waitFor("three events", () -> list.getAdapter().getItemCount() == 3);

        row(list, 1).findViewById(R.id.spotStatusImage).performClick(); // Beach Concert
        waitFor("24 h notice", () -> string(R.string.register_cancel_question_24_before).equals(dialogText(R.id.questionTextDialog)));
        // Inside the limit only the notice is shown, with no cancel button.
        assertNull(inDialog(R.id.cancelButton));
        inDialog(R.id.closeDialog).performClick();

        row(list, 2).findViewById(R.id.spotStatusImage).performClick(); // Wine Festival
        // The wine festival is more than a day away, so the cancel question comes with its button.
        waitFor("question", () -> string(R.string.register_cancel_question).equals(dialogText(R.id.questionTextDialog)));
        inDialog(R.id.cancelButton).performClick();
        waitFor("cancelled", () -> string(R.string.register_cancel).equals(dialogText(R.id.statusTextDialog)));
        // Cancelling removes the row from the list, which drops from three to two.
        assertEquals(2, list.getAdapter().getItemCount());
        synchronized (server.store()) {
            assertFalse(server.store().isRegistered("u-emp-1", "ev-wine"));
            assertTrue(server.store().isRegistered("u-emp-1", "ev-soon"));
        }
    }

    @Test
    public void historyShowsWhatEachEventPaid() {
        ProfileActivity profile = openProfile();
        ((TabLayout) profile.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 is history; idling lets its fragment create the view looked up below.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView history = profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HistoryEventsFragment).findFirst().get().getView().findViewById(R.id.eventRecycleView);
        waitFor("history", () -> history.getAdapter().getItemCount() == 1);
        View past = row(history, 0);
        assertEquals("Summer Festival", text(past, R.id.nameArtist));
        assertEquals(string(R.string.total_pay) + "240.0", text(past, R.id.textPay)); // 6 h x 40
    }

    @Test
    public void profileShowsTheStoredUserAndGoesBackHome() {
        ProfileActivity profile = openProfile();
        assertEquals("Dana Levi", ((TextView) profile.findViewById(R.id.titleHeader)).getText().toString());
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) profile.findViewById(R.id.bigImageHeader))
                .startsWith("https://images.barim.test/dana.jpg"));
        profile.findViewById(R.id.backButton).performClick();
        next(HomeActivity.class);
    }

    @Test
    public void profileWithoutAStoredUserRestartsThroughSplash() {
        Robolectric.buildActivity(ProfileActivity.class).setup();
        // The activity is built directly without a login, so no user is stored and the profile
        // cannot be shown.
        assertEquals(string(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getIsLogOut());
        next(SplashActivity.class);
    }

    @Test
    public void editProfileChecksTheFieldsUploadsThePhotoAndSaves() throws Exception {
        openProfile().findViewById(R.id.bigImageHeader).performClick();
        EditProfileActivity edit = next(EditProfileActivity.class);
        EditText name = edit.findViewById(R.id.editTextFullName), phone = edit.findViewById(R.id.editTextPhoneNumber),
                city = edit.findViewById(R.id.mEditTextCity), email = edit.findViewById(R.id.editTextEmail);
        assertEquals("Dana Levi", name.getText().toString());
        assertEquals("0501111111", phone.getText().toString());
        assertEquals("Tel Aviv", city.getText().toString());
        assertEquals("dana@barim.test", email.getText().toString());
        // Email, ID number and gender are shown but cannot be edited.
        assertFalse(email.isEnabled());
        assertFalse(edit.findViewById(R.id.editTextIdNumber).isEnabled());
        assertFalse(edit.findViewById(R.id.genderSpinner).isEnabled());
        assertEquals("נקבה", ((Spinner) edit.findViewById(R.id.genderSpinner)).getSelectedItem());

        city.setText("");
        // Each failing save changes one field at a time: an empty city, then a one-word name, then
        // a five-digit phone, and each shows its own message.
        save(edit, R.string.enter_place);
        city.setText("Haifa");
        name.setText("Dana");
        save(edit, R.string.not_full_name_msg);
        name.setText("Dana Cohen");
        phone.setText("05099");
        save(edit, R.string.phone_number_not_valid_msg);
        phone.setText("0502222222"); // Yossi's
        edit.findViewById(R.id.saveChangeButton).performClick();
        // A phone number already in use is rejected by the server with a toast, not a dialog.
        waitFor("phone_exists", () -> string(R.string.phone_exists).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store()) {
            Store.Details dana = server.store().users.get("u-emp-1").details;
            // The rejected save left every stored detail as it was.
            assertEquals(List.of("Dana Levi", "0501111111", "Tel Aviv"), List.of(dana.fullName, dana.phone, dana.city));
        }
        phone.setText("0509999999");

        // The storage permissions are granted first, so the gallery button goes straight to the
        // chooser without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.galleryButton).performClick();
        // The file only has to exist by the time the result arrives, so it is written after the
        // click.
        File png = new File(edit.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's answer is delivered with the PNG's file URI as the chosen image.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        save(edit, R.string.changes_register);
        // A successful save stays on the edit screen and opens nothing else.
        assertNull("nothing else opens", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        synchronized (server.store()) {
            Store.Details dana = server.store().users.get("u-emp-1").details;
            assertEquals("Dana Cohen", dana.fullName);
            assertEquals("0509999999", dana.phone);
            assertEquals("Haifa", dana.city);
            // The stored picture address is a file URI, and the file it points to must sit under
            // the storage images folder.
            File uploaded = new File(Uri.parse(dana.profilePictureUrl).getPath());
            assertTrue(uploaded.getPath(), uploaded.isFile() && uploaded.getPath().contains("firebase-storage/images/"));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Splash → Login as the seed employee → Home → the header's small picture → Profile. */
    private ProfileActivity openProfile() {
        logIn("dana@barim.test", "dana1234").findViewById(R.id.smallImage).performClick();
        return next(ProfileActivity.class);
    }

    private static RecyclerView upcoming(ProfileActivity profile) {
        RecyclerView list = profile.findViewById(R.id.eventRecycleView); // the first tab's
        // Any nonzero count is enough here; callers that need an exact count wait for it
        // themselves.
        waitFor("upcoming events", () -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Presses save and waits for the dialog with this message, then closes it. */
    private static void save(EditProfileActivity edit, int message) {
        edit.findViewById(R.id.saveChangeButton).performClick();
        waitFor(string(message), () -> string(message).equals(dialogText(R.id.statusTextDialog)));
        inDialog(R.id.closeDialog).performClick();
        // Idling after the close lets the dialog go before the next save opens another one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, int position) {
        // scrollToPosition only asks for a later layout, so the holder is waited for instead of
        // read at once.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
