/*
 * Covers password recovery: Login's forgot screen asks the server for a temporary password, a
 * restarted splash leads to the change-password screen, and the new password must then work at
 * Login. The second test walks through the failures: no network, an unknown email, mismatched or
 * too short new passwords, a wrong temporary password and an unreachable server. It checks that
 * the stored passwords stay untouched.
 */
package com.zalrafen.barim;

import static com.zalrafen.barim.AccountLoginTest.setText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalrafen.barim.view.activities.ChangePasswordActivity;
import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.LoginActivity;
import com.zalrafen.barim.view.activities.RecoveryPasswordActivity;
import com.zalrafen.barim.view.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Job 6: a forgotten password is replaced through a temporary one, and the new one works at Login. */
public class AccountPasswordTest extends AppTestBase {

    @Test
    public void temporaryPasswordIsReplacedAndTheNewOneWorksAtLogin() {
        String temp = recover("dana@barim.test");

        ChangePasswordActivity change = startAgain();
        fill(change, temp, "sunny2024", "sunny2024");
        assertEquals(string(R.string.password_changed_ok), AccountLoginTest.dialogText(change, "success"));
        HomeActivity home = next(HomeActivity.class);
        assertEquals("u-emp-1", prefs().getIdServer());
        synchronized (server.store()) {
            Store.User dana = server.store().users.get("u-emp-1");
            assertEquals("sunny2024", dana.password);
            assertNull(dana.tempPassword);
        }

        home.findViewById(R.id.logOutButton).performClick();
        type(next(LoginActivity.class), "dana@barim.test", "sunny2024");
        next(HomeActivity.class);
        assertEquals("u-emp-1", prefs().getIdServer());
    }

    @Test
    public void unknownEmailAndBadPasswordsShowTheirMessages() {
        RecoveryPasswordActivity recovery = openRecovery();
        setText(recovery, R.id.editTextEmail, "dana@barim.test");
        // With no network the request fails before it is sent, and the view shows the generic
        // network error.
        setOnline(false);
        recovery.findViewById(R.id.continueButton).performClick();
        assertEquals(string(R.string.error_netWork_message), AccountLoginTest.dialogText(recovery, "error"));
        inDialog(R.id.closeDialog).performClick();
        // Lets the closed dialog go, so the next lookup under the same tag finds the new dialog.
        idleFor(0);
        setOnline(true);
        setText(recovery, R.id.editTextEmail, "nobody@barim.test");
        recovery.findViewById(R.id.continueButton).performClick();
        // For an unknown email the dialog shows this exact text.
        assertEquals("לא נמצא משתמש עם כתובת האימייל הזו", AccountLoginTest.dialogText(recovery, "error"));
        // Neither failed attempt may set the forgot flag.
        assertFalse(prefs().getIsForgot());

        String temp = recover("dana@barim.test");
        ChangePasswordActivity change = startAgain();
        fill(change, temp, "sunny2024", "sunny2025");
        // A mismatched confirmation and a too short password are caught on the screen and only
        // show a toast.
        assertEquals(string(R.string.not_match_password), ShadowToast.getTextOfLatestToast());
        fill(change, temp, "sunny", "sunny");
        assertEquals(string(R.string.password_must_contain), ShadowToast.getTextOfLatestToast());
        fill(change, "temp000000", "sunny2024", "sunny2024");
        // The server refuses a wrong temporary password, and the refusal is shown in the error
        // dialog.
        assertEquals(string(R.string.temp_password_worng), AccountLoginTest.dialogText(change, "error"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(3500);
        // The base URL is read whenever an API controller is built, so controllers made after this
        // line, those of the change screen fetched next, target an address where nothing listens.
        // The refused connection is not an HTTP error, so the screen shows the generic network
        // error.
        System.setProperty("barim.base_url", "http://127.0.0.1:3/api/v1/"); // no server answers there
        ChangePasswordActivity down = next(ChangePasswordActivity.class);
        fill(down, temp, "sunny2024", "sunny2024");
        assertEquals(string(R.string.error_netWork_message), AccountLoginTest.dialogText(down, "error"));
        // None of the failed changes reached the store: the old password and the temporary one are
        // both still there.
        synchronized (server.store()) {
            assertEquals("dana1234", server.store().users.get("u-emp-1").password);
            assertEquals(temp, server.store().users.get("u-emp-1").tempPassword);
        }
    }

    private static RecoveryPasswordActivity openRecovery() {
        openLogin().findViewById(R.id.textViewForgotPassword).performClick();
        return next(RecoveryPasswordActivity.class);
    }

    /** Asks for a temporary password from Login's "forgot" screen; answers the one the server set. */
    private String recover(String email) {
        RecoveryPasswordActivity recovery = openRecovery();
        setText(recovery, R.id.editTextEmail, email);
        recovery.findViewById(R.id.continueButton).performClick();
        // The closing recovery screen marks the request as done before prefs and the store are
        // read.
        waitFor("the recovery screen to close", recovery::isFinishing);
        assertEquals(email, prefs().getEmail());
        synchronized (server.store()) {
            String temp = server.store().userByEmail(email).tempPassword;
            assertNotNull(temp);
            return temp;
        }
    }

    private static ChangePasswordActivity startAgain() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances 3.5 seconds so the splash moves on to the change screen.
        idleFor(3500);
        return next(ChangePasswordActivity.class);
    }

    private static void fill(ChangePasswordActivity change, String temp, String password, String confirm) {
        setText(change, R.id.editTextTempPassword, temp);
        setText(change, R.id.editTextNewPassword, password);
        setText(change, R.id.editTextConfirmPassword, confirm);
        change.findViewById(R.id.continueButton).performClick();
    }
}
