/*
 * Robolectric tests that drive MainActivity as a user would. Each test signs up through
 * LoginActivity to get PASS and three sample notes. Tests then add, edit, delete and copy notes,
 * change the password, and back up and restore. They check both the visible list and the rows
 * decrypted from the database. Recovery goes through a faked file-picker result.
 */
package com.dorvovio.mysmartnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.notes.CipherHelper;
import app.notes.NoteAdapter;
import app.notes.PasswordStore;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    static final String PASS = "secret";
    MainActivity activity;

    // signs up as a user would, which stores PASS and the three sample notes, then opens MainActivity
    void start() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.newps1)).setText(PASS);
        ((EditText) login.findViewById(R.id.newps2)).setText(PASS);
        login.findViewById(R.id.newbt).performClick();
        // MainActivity is built from the intent LoginActivity started. Idling the main looper
        // afterwards runs posted work before the tests read the list.
        activity = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    NoteAdapter.NoteViewHolder holder(int position) {
        // Idle first so pending list updates run, then force a layout. Without a layout, the
        // RecyclerView has bound no holders and findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = activity.findViewById(R.id.rec);
        list.layout(0, 0, 480, 2000); // tall enough for every note
        return (NoteAdapter.NoteViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        // Titles in adapter order, as shown on screen. For notes added in sequence this is the
        // reverse of storedTitles.
        for (int i = 0; i < activity.adapter.getItemCount(); i++)
            titles.add(holder(i).titleView.getText().toString());
        return titles;
    }

    // each stored row decrypted with the password, oldest first
    List<String> storedTitles(String password) {
        List<String> titles = new ArrayList<>();
        Cursor rows = activity.db.getAllNotes();
        while (rows.moveToNext())
            titles.add(new CipherHelper().decrypt(rows.getString(1), password));
        return titles;
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    Dialog openSetting(int item) {
        ((ViewGroup) activity.findViewById(R.id.rec).getParent()).getChildAt(0).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Item IDs 1, 2 and 3 open the change-password, backup and recovery dialogs, as the tests
        // that use them show.
        menu.getMenu().performIdentifierAction(item, 0);
        return ShadowDialog.getLatestDialog();
    }

    void changePassword(String current, String newPassword) {
        // Both new-password fields get the same text, so PasswordValidator can reject only an
        // empty new password.
        Dialog dialog = openSetting(1);
        type(dialog, R.id.curPs, current);
        type(dialog, R.id.newPs, newPassword);
        type(dialog, R.id.rePs, newPassword);
        dialog.findViewById(R.id.okChang).performClick();
    }

    Dialog add(String title, String email, String password) {
        // add calls start itself, so tests using it must not call start again.
        start();
        activity.findViewById(R.id.floatingActionButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.d_tit, title);
        type(dialog, R.id.d_eml, email);
        type(dialog, R.id.d_ps, password);
        dialog.findViewById(R.id.addBt).performClick();
        return dialog;
    }

    String sample(int id) {
        return activity.getString(id);
    }

    @Test
    public void listsTheStoredNotesDecryptedNewestFirst() {
        start();
        // Newest first: the third sample row, with the highest ID, is at position 0.
        assertEquals(List.of(sample(R.string.log_newUser31), sample(R.string.log_newUser21), sample(R.string.log_newUser11)),
                shownTitles());
        assertEquals(sample(R.string.log_newUser33), holder(0).passwordView.getText().toString());
    }

    @Test
    public void addedNoteIsShownOnTopAndStoredEncrypted() {
        Dialog dialog = add("shop", "me@shop.example", "shop-secret");
        assertFalse(dialog.isShowing());
        assertEquals("shop", shownTitles().get(0));
        // Stored order is oldest first, so after the three samples the new row is at index 3.
        assertEquals("shop", storedTitles(PASS).get(3));
        Cursor rows = activity.db.getAllNotes();
        rows.moveToLast();
        assertEquals("shop-secret", new CipherHelper().decrypt(rows.getString(3), PASS));
        // The raw column must not contain the plaintext, which shows the field is stored
        // encrypted.
        assertFalse(rows.getString(3).contains("shop-secret"));
    }

    @Test
    public void addWithAnEmptyFieldAddsNothingAndCancelCloses() {
        Dialog dialog = add("shop", "", "shop-secret");
        // An empty email alone blocks saving: the toast appears and the dialog stays open.
        assertEquals(sample(R.string.adapt_fild_emp), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cnclBt).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, activity.adapter.getItemCount());
        assertEquals(3, storedTitles(PASS).size());
    }

    @Test
    public void editedNoteShowsAndStoresTheNewText() {
        start();
        // Position 1 is the middle sample. With three rows the orders reverse around the middle,
        // so it is also stored index 1.
        holder(1).editButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(sample(R.string.log_newUser21), text(dialog, R.id.d_tit));
        type(dialog, R.id.d_tit, "bank two");
        dialog.findViewById(R.id.addBt).performClick();
        assertEquals("bank two", shownTitles().get(1));
        assertEquals("bank two", storedTitles(PASS).get(1));
    }

    @Test
    public void deletedNoteLeavesListAndDatabaseAndTheOthersStay() {
        start();
        holder(1).deleteButton.performClick();
        assertEquals(List.of(sample(R.string.log_newUser31), sample(R.string.log_newUser11)), shownTitles());
        // After the middle note is deleted, the shown order is 31 then 11, while the stored order
        // is 11 then 31.
        assertEquals(List.of(sample(R.string.log_newUser11), sample(R.string.log_newUser31)), storedTitles(PASS));
    }

    @Test
    public void tappedPasswordIsCopied() {
        start();
        // Position 2 is the oldest sample, whose password string is log_newUser13.
        holder(2).passwordView.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(sample(R.string.log_newUser13), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(sample(R.string.adapt_cpy_suc), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changedPasswordReencryptsTheNotesAndLogsIn() {
        start();
        changePassword(PASS, "newer");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(sample(R.string.log_newUser11), storedTitles("newer").get(0));
        // AssertionError is an Error, not an Exception, so the catch below does not swallow it.
        // Only an exception thrown while decrypting lets the test pass.
        try {
            storedTitles(PASS);
            throw new AssertionError("the notes still decrypt with the old password");
        } catch (Exception expected) { }

        // A fresh LoginActivity must accept the new password, which shows the store was updated as
        // well.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.oldps)).setText("newer");
        LoginActivityTest.assertStarted(login, MainActivity.class);
    }

    @Test
    public void wrongCurrentPasswordOrBadPairChangesNothing() {
        start();
        changePassword("wrong", "newer");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // newPs and rePs both hold newer here, so chng_wrong comes from the current-password check
        // alone.
        assertEquals(sample(R.string.chng_wrong), text(dialog, R.id.changState));
        type(dialog, R.id.curPs, PASS);
        // newPs is still newer while rePs becomes other, so validation fails and the dialog stays
        // open.
        type(dialog, R.id.rePs, "other");
        dialog.findViewById(R.id.okChang).performClick();
        assertTrue(dialog.isShowing());

        // a note whose password field is under another password can't be re-encrypted
        CipherHelper cipher = new CipherHelper();
        // Title and email use PASS so that storedTitles(PASS) can still read this row at the end,
        // giving a count of 4.
        activity.db.insertNote(cipher.encrypt("shop", PASS), cipher.encrypt("me@shop.example", PASS),
                cipher.encrypt("shop-secret", "other"));
        type(dialog, R.id.rePs, "newer");
        dialog.findViewById(R.id.okChang).performClick();
        assertEquals(sample(R.string.chng_fail), text(dialog, R.id.changState));
        assertTrue(dialog.isShowing());
        // The failed attempt leaves the stored password unchanged and all four rows readable under
        // PASS.
        assertEquals(PASS, new PasswordStore(activity).getPassword());
        assertEquals(4, storedTitles(PASS).size());
    }

    File backUp() {
        // Granting WRITE_EXTERNAL_STORAGE before the click lets the permission check pass, so the
        // copy is written.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openSetting(2).findViewById(R.id.startBk).performClick();
        return new File(Environment.getExternalStorageDirectory(), "notes_backup.db");
    }

    void chooseBackup(Dialog dialog) {
        dialog.findViewById(R.id.chos).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A content URI is fed back as the picker's result. The recovery tests then expect
        // selectedPath to lead to notes_backup.db.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://storage/document/primary:notes_backup.db")));
    }

    void recover(Dialog dialog, String oldPassword) {
        type(dialog, R.id.recovPs, oldPassword);
        dialog.findViewById(R.id.startrecov).performClick();
    }

    @Test
    public void backupWritesTheNotesEncryptedToExternalStorage() {
        start();
        // With permission not granted and a rationale requested, the first backup click must write
        // nothing.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        openSetting(2).findViewById(R.id.startBk).performClick();
        assertFalse(new File(Environment.getExternalStorageDirectory(), "notes_backup.db").exists());

        File backup = backUp();
        assertEquals(activity.getString(R.string.bk_done, backup.getPath()), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(backup.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = copy.rawQuery("SELECT * FROM mydb_table", null)) {
            assertEquals(3, rows.getCount());
            rows.moveToFirst();
            assertEquals(sample(R.string.log_newUser11), new CipherHelper().decrypt(rows.getString(1), PASS));
        }
    }

    @Test
    public void recoveryAfterAPasswordChangeRestoresTheNotesUnderTheCurrentPassword() {
        start();
        // The backup is taken under PASS before the change, so recovery must be given PASS as the
        // old password.
        backUp();
        changePassword(PASS, "newer");
        Dialog dialog = openSetting(3);
        chooseBackup(dialog);
        recover(dialog, PASS);
        assertFalse(dialog.isShowing());
        // Three current notes plus three imported ones give 6, all readable with newer.
        assertEquals(6, activity.adapter.getItemCount());
        // The backup's last row, log_newUser31, is imported last and so lands on top.
        assertEquals(sample(R.string.log_newUser31), shownTitles().get(0));
        assertEquals(6, storedTitles("newer").size());
    }

    @Test
    public void recoveryWithoutAFileOrWithAWrongPasswordAddsNothing() {
        start();
        backUp();
        Dialog dialog = openSetting(3);
        // Before chooseBackup, selectedPath is still null, so rec_no_file is reported first.
        recover(dialog, PASS);
        assertEquals(sample(R.string.rec_no_file), text(dialog, R.id.recovState));
        chooseBackup(dialog);
        recover(dialog, "");
        assertEquals(sample(R.string.rec_no_ps), text(dialog, R.id.recovState));
        // A wrong password gives rec_fail, and both the list and the database must still count 3.
        recover(dialog, "wrong");
        assertEquals(sample(R.string.rec_fail), text(dialog, R.id.recovState));
        assertTrue(dialog.isShowing());
        assertEquals(3, activity.adapter.getItemCount());
        assertEquals(3, storedTitles(PASS).size());
    }
}
