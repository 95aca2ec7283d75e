/*
 * Drives email sign-up through the app's own screens against the backend server and checks both
 * the stored account and the way back in. A full run goes Splash, Login's sign-up link, step one
 * (email and passwords), step two (photo, personal details and birth date), then the forms screen,
 * whose ticked box leads to Home. The package-visible static helpers here are shared with other
 * tests so they can reach each step. Server state is read only inside a synchronized block on
 * `server.store()`, the lock the tests use around every store access.
 */
package com.zalrafen.barim;

import static com.zalrafen.barim.AccountLoginTest.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.LoginActivity;
import com.zalrafen.barim.view.activities.SignUpActivity;
import com.zalrafen.barim.view.activities.SignUpFormActivity;
import com.zalrafen.barim.view.activities.SignupDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;

import javax.imageio.ImageIO;

import backend.Store;

/** Job 4: sign up by email in three steps (details with a photo, then the forms box), then log in. */
public class AccountSignUpTest extends AppTestBase {

    @Test
    public void emailSignUpOpensHomeAndTheNewAccountLogsIn() throws Exception {
        // The email is typed with a capital letter; the account is later found, and logs in, under
        // its lowercase form.
        SignupDetailsActivity details = stepOne("Shira@barim.test", "shira123");
        File photo = pickPhoto(details);
        fillDetails(details, "Shira Ben David", "312345671", "0541234567", 1, "Haifa");
        details.findViewById(R.id.continueDetailsButton).performClick();

        // Continuing from step two must land on the forms screen; `confirmForms` then checks the
        // unticked-box toast before registering.
        HomeActivity home = confirmForms(next(SignUpFormActivity.class));
        assertEquals("employee", prefs().getPrivileges());
        Store.User shira;
        // Every field below is read in one block while the lock on the store is held.
        synchronized (server.store()) {
            shira = server.store().userByEmail("shira@barim.test");
            assertEquals(shira.id, prefs().getIdServer());
            assertEquals("shira123", shira.password);
            assertEquals("Shira Ben David", shira.details.fullName.trim());
            assertEquals("312345671", shira.details.idNumber);
            assertEquals("0541234567", shira.details.phone);
            // "female" comes from spinner position 1, which `fillDetails` selected.
            assertEquals("female", shira.details.gender);
            assertEquals("Haifa", shira.details.city);
            // Only the prefix is compared, since the stored value may carry more after the date;
            // the failure message shows the full stored value. 5 March 2001 is the date
            // `fillDetails` always picks.
            assertTrue(shira.details.dateOfBirth, shira.details.dateOfBirth.startsWith("2001-03-05"));
            assertEquals("employee", shira.details.privileges);
        }
        // The picture URL is a URI whose path names a file under firebase-storage/images/;
        // matching its byte length to the generated PNG shows the picked file itself was uploaded.
        File uploaded = new File(Uri.parse(shira.details.profilePictureUrl).getPath());
        assertTrue(shira.details.profilePictureUrl, uploaded.getPath().contains("firebase-storage/images/"));
        assertTrue(uploaded.isFile() && uploaded.length() == photo.length());

        // Logging out and back in with the lowercase email must reach Home under the same server
        // id.
        home.findViewById(R.id.logOutButton).performClick();
        type(next(LoginActivity.class), "shira@barim.test", "shira123");
        next(HomeActivity.class);
        assertEquals(shira.id, prefs().getIdServer());
    }

    @Test
    public void takenEmailAndEachBadDetailShowTheirMessage() throws Exception {
        SignUpActivity signUp = openSignUp();
        // This email already belongs to a seeded account, so step one shows the email_exists text
        // instead of moving on; the check answers asynchronously, hence the wait.
        fillStepOne(signUp, "dana@barim.test", "dana1234");
        TextView error = signUp.findViewById(R.id.textViewError);
        waitFor("email_exists", () -> string(R.string.email_exists).equals(error.getText().toString()));

        // The same step-one screen is filled again with a free email, and this time it continues.
        fillStepOne(signUp, "shira@barim.test", "shira123");
        SignupDetailsActivity details = next(SignupDetailsActivity.class);
        // Each `assertToast` presses continue once: the photo is checked before any field, so an
        // empty form first reports the missing photo.
        assertToast(details, R.string.no_photo_msg);
        pickPhoto(details);
        assertToast(details, R.string.empty_form_msg);
        fillDetails(details, "Shira", "312345671", "0541234567", 1, "Haifa");
        assertToast(details, R.string.not_full_name_msg);
        // This ID differs only in its last digit from the one accepted above and must be refused.
        fillDetails(details, "Shira Ben David", "312345670", "0541234567", 1, "Haifa");
        assertToast(details, R.string.id_number_not_valid_msg);
        // Six digits are too few for a phone number.
        fillDetails(details, "Shira Ben David", "312345671", "054123", 1, "Haifa");
        assertToast(details, R.string.phone_number_not_valid_msg);
        // Position 0 is the spinner's no-choice entry.
        fillDetails(details, "Shira Ben David", "312345671", "0541234567", 0, "Haifa");
        assertToast(details, R.string.choose_gender);
        // An empty city gives the same message as an empty form.
        fillDetails(details, "Shira Ben David", "312345671", "0541234567", 1, "");
        assertToast(details, R.string.empty_form_msg);
        // This phone passes every local check but is already taken on the server, so the refusal
        // arrives in the error dialog, not a toast.
        fillDetails(details, "Shira Ben David", "312345671", "0501111111", 1, "Haifa");
        details.findViewById(R.id.continueDetailsButton).performClick();
        assertEquals(string(R.string.phone_exists), AccountLoginTest.dialogText(details, "error"));

        // After every refusal no screen was started and no account was stored.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        synchronized (server.store()) {
            assertNull(server.store().userByEmail("shira@barim.test"));
        }
    }

    static SignUpActivity openSignUp() {
        // An installed app is signed (SignUp logs its key hash); Robolectric's package has no signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("0123")};
        // `openLogin` runs Splash and its delay first, so sign-up is reached the way a user would
        // reach it.
        openLogin().findViewById(R.id.goSignupButton).performClick();
        return next(SignUpActivity.class);
    }

    static void fillStepOne(SignUpActivity signUp, String email, String password) {
        setText(signUp, R.id.editTextEmail, email);
        setText(signUp, R.id.editTextPassword, password);
        // The confirmation field always gets the password itself, so mismatched passwords are
        // never tried here.
        setText(signUp, R.id.editTextConfirmPassword, password);
        signUp.findViewById(R.id.continueButton).performClick();
    }

    /** Step 1 from Login's sign-up link; answers step 2. */
    static SignupDetailsActivity stepOne(String email, String password) {
        fillStepOne(openSignUp(), email, password);
        // Fails unless step one really continues to the details screen.
        return next(SignupDetailsActivity.class);
    }

    /** Taps the photo button and answers the chooser with a PNG made here. */
    private static File pickPhoto(SignupDetailsActivity details) throws Exception {
        File png = File.createTempFile("face", ".png");
        png.deleteOnExit();
        // A 40 by 30 image with every pixel left at zero, written as a real PNG the app can open
        // and upload.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Both storage permissions are granted before the tap, as on a device where the user has
        // allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        details.findViewById(R.id.galleryButton).performClick();
        // The chooser start is taken once from the for-result list, which carries what
        // `receiveResult` needs, and once from the plain started list to check its action.
        ShadowActivity.IntentForResult chooser = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(details).getNextStartedActivity().getAction());
        // The result hands back a file URI for the generated PNG, as a gallery app would hand back
        // the chosen picture.
        shadowOf(details).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return png;
    }

    /** Fills step 2 without continuing; gender is the spinner position (0 = none, 1 = female); the birth date is 5 March 2001. */
    static void fillDetails(SignupDetailsActivity details, String name, String id, String phone, int gender,
                            String place) {
        // Every field is overwritten on each call, so the error test can change one value at a
        // time.
        setText(details, R.id.editTextFullName, name);
        setText(details, R.id.editTextIdNumber, id);
        setText(details, R.id.editTextPhone, phone);
        ((Spinner) details.findViewById(R.id.genderSpinner)).setSelection(gender);
        // Tapping the date text opens a DatePickerDialog; once the date is set and confirmed, the
        // looper is idled so the listener updates the text.
        details.findViewById(R.id.birthdayDateText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2001, Calendar.MARCH, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The text reads day/month/year with a one-based month, so Calendar.MARCH (2) shows as 3.
        assertEquals("5/3/2001", ((TextView) details.findViewById(R.id.birthdayDateText)).getText().toString());
        setText(details, R.id.editTextPlace, place);
    }

    /** Step 3: saving asks for the confirmation box first; with it ticked, registration opens Home. */
    static HomeActivity confirmForms(SignUpFormActivity form) {
        // The first save is made with the box unticked and must be refused with a toast.
        form.findViewById(R.id.saveChangeButton).performClick();
        assertEquals(string(R.string.need_to_fill_the_checkbox), ShadowToast.getTextOfLatestToast());
        ((CheckBox) form.findViewById(R.id.checkBoxConfirm)).setChecked(true);
        form.findViewById(R.id.saveChangeButton).performClick();
        return next(HomeActivity.class);
    }

    /** Presses continue on step 2 and checks the toast it shows. */
    private static void assertToast(SignupDetailsActivity details, int message) {
        // Only the latest toast is compared, so an older toast with the same text would also pass.
        details.findViewById(R.id.continueDetailsButton).performClick();
        assertEquals(string(message), ShadowToast.getTextOfLatestToast());
    }
}
