/*
 * Drives the social login button on the Login and sign-up screens with a profile JSON placed in
 * the system property barim.facebook_profile, then checks where the app goes, what it stores in
 * prefs and what the server's store holds. A profile whose id matches an existing account logs
 * straight in. An unknown profile opens the details step prefilled and is only registered once the
 * forms are confirmed. Signing up with an existing account's profile is refused and falls back to
 * the email path. Store reads are made under the store's lock.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.SignUpActivity;
import com.zalrafen.barim.view.activities.SignUpFormActivity;
import com.zalrafen.barim.view.activities.SignupDetailsActivity;

import org.junit.After;
import org.junit.Test;

import backend.Store;

/** Jobs 3 and 5: log in and sign up through the Facebook sign-in stand-in. */
public class AccountFacebookTest extends AppTestBase {

    /**
     * Profile with no matching account in the store; its names, email and picture address are what
     * the sign-up test later finds saved.
     */
    private static final String TAL = "{\"id\":\"fb-2001\",\"email\":\"tal@barim.test\",\"first_name\":\"Tal\","
            + "\"last_name\":\"Mizrahi\",\"picture_url\":\"https://images.barim.test/tal.jpg\"}";
    /**
     * Profile whose id belongs to the seeded employee u-emp-2, so it logs in but cannot sign up
     * again.
     */
    private static final String YOSSI = "{\"id\":\"fb-1002\",\"email\":\"yossi@barim.test\","
            + "\"first_name\":\"Yossi\",\"last_name\":\"Cohen\",\"picture_url\":\"https://images.barim.test/yossi.jpg\"}";

    /**
     * Clears the profile after each test so a later test's sign-in does not pick it up.
     */
    @After
    public void signOutOfFacebook() {
        System.clearProperty("barim.facebook_profile");
    }

    @Test
    public void knownFacebookUserOpensHome() {
        System.setProperty("barim.facebook_profile", YOSSI);
        openLogin().findViewById(R.id.login_button_face).performClick();

        next(HomeActivity.class);
        assertEquals("u-emp-2", prefs().getIdServer());
        assertEquals("employee", prefs().getPrivileges());
        synchronized (server.store()) {
            assertNotNull(server.store().users.get("u-emp-2").lastLogin);
        }
    }

    @Test
    public void unknownFacebookUserGoesToPrefilledSignUpDetails() {
        System.setProperty("barim.facebook_profile", TAL);
        openLogin().findViewById(R.id.login_button_face).performClick();

        SignupDetailsActivity details = next(SignupDetailsActivity.class);
        assertEquals("Tal Mizrahi", ((TextView) details.findViewById(R.id.editTextFullName)).getText().toString().trim());
        assertTrue(prefs().getIsFaceBook());
        synchronized (server.store()) {
            // Opening the details step registers nothing yet; the account appears only after the
            // forms are confirmed.
            assertNull(server.store().userByFbId("fb-2001"));
        }
    }

    @Test
    public void emailSignUpAfterATakenFacebookAccountTakesTheEmailPath() {
        System.setProperty("barim.facebook_profile", YOSSI);
        SignUpActivity signUp = AccountSignUpTest.openSignUp();
        signUp.findViewById(R.id.login_button_face).performClick();
        TextView error = signUp.findViewById(R.id.textViewError);
        // On the sign-up screen the button reports email_exists for an account that already
        // exists, and the app stays on that screen.
        waitFor("email_exists", () -> string(R.string.email_exists).equals(error.getText().toString()));

        AccountSignUpTest.fillStepOne(signUp, "shira@barim.test", "shira123");
        SignupDetailsActivity details = next(SignupDetailsActivity.class);
        // The refused attempt leaves neither the flag nor a prefilled name behind.
        assertFalse(prefs().getIsFaceBook());
        assertEquals("", ((TextView) details.findViewById(R.id.editTextFullName)).getText().toString().trim());
    }

    @Test
    public void facebookSignUpRegistersItsFbIdWithoutAPhoto() {
        System.setProperty("barim.facebook_profile", TAL);
        AccountSignUpTest.openSignUp().findViewById(R.id.login_button_face).performClick();

        SignupDetailsActivity details = next(SignupDetailsActivity.class);
        AccountSignUpTest.fillDetails(details, "Tal Mizrahi", "321098766", "0547654321", 2, "Eilat");
        details.findViewById(R.id.continueDetailsButton).performClick();
        AccountSignUpTest.confirmForms(next(SignUpFormActivity.class));

        synchronized (server.store()) {
            Store.User tal = server.store().userByFbId("fb-2001");
            assertEquals(tal.id, prefs().getIdServer());
            // Registered through the social id, so no password is stored, while the email, name
            // and picture address come from the profile.
            assertNull(tal.password);
            assertEquals("tal@barim.test", tal.details.email);
            assertEquals("Tal Mizrahi", tal.details.fullName.trim());
            assertEquals("male", tal.details.gender);
            assertEquals("https://images.barim.test/tal.jpg", tal.details.profilePictureUrl);
            // The assertion message is the stored value, shown if the prefix check fails.
            assertTrue(tal.details.dateOfBirth, tal.details.dateOfBirth.startsWith("2001-03-05"));
        }
    }
}
