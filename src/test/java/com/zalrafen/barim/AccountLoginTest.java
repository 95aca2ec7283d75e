/*
 * Logs in with email and password on the Login screen and checks the outcome: right details open
 * Home and store the id, privileges and token; an empty field is rejected before any request; a
 * wrong password and an unknown email each show their own toast. It also holds dialogText and
 * setText, which the password tests share.
 */
package com.zalrafen.barim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrafen.barim.view.activities.HomeActivity;
import com.zalrafen.barim.view.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Job 2: log in with email and password from the Login screen. */
public class AccountLoginTest extends AppTestBase {

    @Test
    public void rightCredentialsOpenHomeWithPrivilegesStored() {
        LoginActivity login = openLogin();
        type(login, "dana@barim.test", "dana1234");

        next(HomeActivity.class);
        assertEquals("u-emp-1", prefs().getIdServer());
        assertEquals("employee", prefs().getPrivileges());
        synchronized (server.store()) {
            Store.User dana = server.store().users.get("u-emp-1");
            assertNotNull(dana.lastLogin);
            // The android token in prefs is the one the server saved at login.
            assertEquals(prefs().getAndroidToken(), dana.androidToken);
        }
    }

    @Test
    public void emptyFieldSendsNothingAndWrongDetailsShowTheirMessage() {
        LoginActivity login = openLogin();

        type(login, "dana@barim.test", "");
        // Runs pending main-thread work so the local check has shown its error.
        shadowOf(Looper.getMainLooper()).idle();
        TextView error = login.findViewById(R.id.textViewError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(string(R.string.one_of_details_wrong), error.getText().toString());
        // An empty field is caught before the request, so no loading dialog has been shown.
        assertNull("no request, so no loader", ShadowDialog.getLatestDialog());

        type(login, "dana@barim.test", "wrong999");
        waitFor("wrong password toast", () -> string(R.string.passowrd_incorrect).equals(ShadowToast.getTextOfLatestToast()));

        type(login, "nobody@barim.test", "dana1234");
        waitFor("unknown email toast", () -> string(R.string.no_user_found).equals(ShadowToast.getTextOfLatestToast()));
        // None of the three attempts opened another activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
    /** Waits for the framework dialog fragment shown under tag and answers its message. */
    static String dialogText(Activity activity, String tag) {
        // One-slot array, so the lambda can hand the found fragment out.
        Fragment[] dialog = new Fragment[1];
        // Also waits for the view, since the text is read from it and a dialog fragment's view
        // exists only after onCreateView.
        waitFor("dialog " + tag, () -> (dialog[0] = activity.getFragmentManager().findFragmentByTag(tag)) != null
                && dialog[0].getView() != null);
        return ((TextView) dialog[0].getView().findViewById(R.id.statusTextDialog)).getText().toString();
    }

    static void setText(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
