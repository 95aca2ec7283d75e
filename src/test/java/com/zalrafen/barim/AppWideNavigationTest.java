/*
 * Walks the developer menu and checks that each button starts its screen and each dialog button
 * shows its dialog. A user is logged in first and the package is given a signature, so every
 * screen can be set up. Each started intent is checked by class and then the screen itself is
 * built, so a screen that fails while starting fails the run. The two dialogs are found after
 * idling the main looper, since fragment transactions commit later.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import com.zalrafen.barim.view.activities.ChangePasswordActivity;
import com.zalrafen.barim.view.activities.EditProfileActivity;
import com.zalrafen.barim.view.activities.EventDetailsActivity;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.LoginActivity;
import com.zalrafen.barim.view.activities.NavigationActivity;
import com.zalrafen.barim.view.activities.ProfileActivity;
import com.zalrafen.barim.view.activities.SignUpActivity;
import com.zalrafen.barim.view.activities.SignUpFormActivity;
import com.zalrafen.barim.view.activities.SignupDetailsActivity;
import com.zalrafen.barim.view.activities.SplashActivity;
import com.zalrafen.barim.view.dialog.DialogStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The developer menu: each screen button opens its screen, and each dialog button its dialog. */
public class AppWideNavigationTest extends AppWideTestBase {

    @Test
    public void eachButtonOpensItsScreenOrDialog() {
        // Logs in so the stored user exists, then ends Home so the menu starts from an empty
        // screen stack.
        logIn().pause().stop().destroy();
        // An installed app is signed (SignUp logs its key hash); Robolectric's package has no signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("0123")};
        NavigationActivity menu = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The screens of a logged-in user come first: Login clears the stored user.
        Object[][] buttons = {
                {R.id.buttonHome, HomeActivity.class}, {R.id.buttonDetailsEvent, EventDetailsActivity.class},
                {R.id.buttonProfil, ProfileActivity.class}, {R.id.buttonProfile, EditProfileActivity.class},
                {R.id.buttonChangePassword, ChangePasswordActivity.class}, {R.id.buttonSplash, SplashActivity.class},
                {R.id.buttonLogin, LoginActivity.class}, {R.id.buttonSignup, SignUpActivity.class},
                {R.id.buttonLoginDetails, SignupDetailsActivity.class},
                {R.id.buttonSignUpFormDetails, SignUpFormActivity.class}};
        // One click records one started intent; it is checked and then consumed, so the next
        // click's intent is read cleanly.
        for (Object[] button : buttons) {
            menu.findViewById((Integer) button[0]).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), started.getComponent().getClassName());
            // Building the screen from the intent runs its full setup, so a screen that cannot
            // start fails here.
            Activity screen = Robolectric.buildActivity(((Class<?>) button[1]).asSubclass(Activity.class), started)
                    .setup().get();
            assertEquals(button[1], screen.getClass());
        }

        // The status dialog is a framework fragment added under the tag "tag"; idling commits it
        // before lookup.
        menu.findViewById(R.id.buttonDialogStatus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogStatus status = (DialogStatus) menu.getFragmentManager().findFragmentByTag("tag");
        assertNotNull(status);
        assertEquals(menu.getString(R.string.password_changed_ok),
                ((TextView) status.getDialog().findViewById(R.id.statusTextDialog)).getText().toString());
        // The close button carries the continue text.
        assertEquals(menu.getString(R.string.continue_text),
                ((TextView) status.getDialog().findViewById(R.id.closeDialog)).getText().toString());

        menu.findViewById(R.id.buttonDialogQuestion).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The question dialog is found through `dialogText`, which searches dialogs that are
        // showing.
        assertEquals(menu.getString(R.string.register_cancel_question), dialogText(R.id.questionTextDialog));
    }
}
