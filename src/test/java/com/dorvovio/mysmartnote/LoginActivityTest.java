/*
 * Robolectric tests of LoginActivity's two modes. On first start, the sign-up form must reject an
 * empty or mismatched pair, then save the password, seed three encrypted sample notes and open
 * MainActivity. On a later start, only the stored password may open MainActivity. The tests read
 * the password through PasswordStore and check the next started activity through the shadow.
 */
package com.dorvovio.mysmartnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import app.notes.CipherHelper;
import app.notes.NoteDbHelper;
import app.notes.PasswordStore;
import app.notes.PasswordValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest
{
    /**
     * Reads and consumes the next activity intent the shadow recorded. If nothing was started,
     * that intent is null and the call fails with a NullPointerException.
     */
    static void assertStarted(LoginActivity activity, Class<?> started) {
        assertEquals(started.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstStartSignsUpWithAValidPairAndWritesTheSampleNotes() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sinup).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login).getVisibility());
        EditText newPassword = activity.findViewById(R.id.newps1);
        EditText repeat = activity.findViewById(R.id.newps2);
        PasswordStore store = new PasswordStore(activity);

        activity.findViewById(R.id.newbt).performClick();
        // The expected error text is taken from PasswordValidator itself, so these checks follow
        // its messages instead of hard-coding them.
        assertEquals(new PasswordValidator().validate("", ""), newPassword.getError().toString());
        newPassword.setText("secret");
        repeat.setText("other");
        activity.findViewById(R.id.newbt).performClick();
        assertEquals(new PasswordValidator().validate("secret", "other"), newPassword.getError().toString());
        assertNull(store.getPassword());

        repeat.setText("secret");
        activity.findViewById(R.id.newbt).performClick();
        assertEquals("secret", store.getPassword());
        Cursor rows = new NoteDbHelper(activity).getAllNotes();
        assertEquals(3, rows.getCount());
        rows.moveToLast();
        // The last row by ID is the third sample note. Its column 3, the password, must decrypt
        // under the new password to the log_newUser33 string.
        assertEquals(activity.getString(R.string.log_newUser33), new CipherHelper().decrypt(rows.getString(3), "secret"));
        assertStarted(activity, MainActivity.class);
    }

    @Test
    public void laterStartRefusesAWrongPasswordAndTakesTheRightOne() {
        // commit() writes synchronously, so the password is already stored when setupActivity
        // reads it and picks the login form.
        new PasswordStore(RuntimeEnvironment.getApplication()).prefs.edit().putString("password", "secret").commit();

        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.sinup).getVisibility());
        EditText password = activity.findViewById(R.id.oldps);
        password.setText("wrong");
        activity.findViewById(R.id.oldbt).performClick();
        assertEquals(activity.getString(R.string.log_wronps), password.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Only setText follows, with no second click, yet MainActivity is expected as the next
        // started activity.
        password.setText("secret");
        assertStarted(activity, MainActivity.class);
    }
}
