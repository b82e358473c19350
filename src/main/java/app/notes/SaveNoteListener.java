/*
 * Turns the add dialog's three fields into a new note. When none is empty, it encrypts each field
 * with the current password, inserts the row, puts the plain note at the top of the activity's
 * list, scrolls there and closes the dialog. Otherwise it shows a toast and keeps the dialog open.
 * The static addNote is also used by recovery to import rows.
 */
package app.notes;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvovio.mysmartnote.MainActivity;

public class SaveNoteListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final EditText titleTxt, emailTxt, passwordTxt;
    public final Dialog dialog;

    public SaveNoteListener(MainActivity activity, EditText titleTxt, EditText emailTxt, EditText passwordTxt, Dialog dialog)
    {
        this.activity = activity;
        this.titleTxt = titleTxt;
        this.emailTxt = emailTxt;
        this.passwordTxt = passwordTxt;
        this.dialog = dialog;
    }

    // stores the note encrypted with the current password and shows it at the top of the list
    public static void addNote(MainActivity activity, String title, String email, String password) {
        String pass = activity.passwordStore.getPassword();
        // The generated row ID, turned into a string, becomes noteId, so later edits and deletes
        // find this row by it.
        long id = activity.db.insertNote(activity.cipher.encrypt(title, pass),
                activity.cipher.encrypt(email, pass),
                activity.cipher.encrypt(password, pass));
        // Index 0 here must match notifyItemInserted(0), or the adapter would animate a different
        // item than the one inserted.
        activity.notes.add(0, new NoteItem(String.valueOf(id), title, email, password));
        activity.adapter.notifyItemInserted(0);
    }

    @Override
    public void onClick(View view)
    {
        String title = titleTxt.getText().toString();
        String email = emailTxt.getText().toString();
        String password = passwordTxt.getText().toString();
        if (!title.equals("") && !email.equals("") && !password.equals(""))
        {
            addNote(activity, title, email, password);
            activity.recyclerView.scrollToPosition(0);
            dialog.dismiss();
        }
        else
            Toast.makeText(activity, com.dorvovio.mysmartnote.R.string.adapt_fild_emp, Toast.LENGTH_SHORT).show();
    }
}
