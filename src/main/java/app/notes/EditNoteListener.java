/*
 * Opens an edit dialog for one stored note. The row is read by its ID, and its three encrypted
 * columns are decrypted with the saved password into the text fields. On save, the edited values
 * are encrypted back into the database and copied into the adapter's in-memory NoteItem so the row
 * redraws. The adapter supplies the context, database helper, cipher, password store and list, and
 * the view holder supplies the row's current position.
 */
package app.notes;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class EditNoteListener implements View.OnClickListener
{
    public final NoteAdapter adapter;
    /**
     * Database ID of the row to load and update, captured when the row was bound.
     */
    public final String noteId;
    public final NoteAdapter.NoteViewHolder viewHolder;

    public EditNoteListener(NoteAdapter adapter, String noteId, NoteAdapter.NoteViewHolder viewHolder)
    {
        this.adapter = adapter;
        this.noteId = noteId;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        final Dialog dialog = new Dialog(adapter.context, com.dorvovio.mysmartnote.R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This is the same layout as the add-note dialog, with the save button relabelled below.
        dialog.setContentView(com.dorvovio.mysmartnote.R.layout.add_dailog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        Button save = dialog.findViewById(com.dorvovio.mysmartnote.R.id.addBt);
        save.setText(com.dorvovio.mysmartnote.R.string.adapt_save_cnh);
        save.invalidate();
        Button cancel = dialog.findViewById(com.dorvovio.mysmartnote.R.id.cnclBt);
        final EditText titleTxt = dialog.findViewById(com.dorvovio.mysmartnote.R.id.d_tit);
        final EditText emailTxt = dialog.findViewById(com.dorvovio.mysmartnote.R.id.d_eml);
        final EditText passwordTxt = dialog.findViewById(com.dorvovio.mysmartnote.R.id.d_ps);

        SQLiteDatabase db = adapter.db.getWritableDatabase();
        // Columns 1, 2 and 3 hold the encrypted title, email and password.
        Cursor res = db.rawQuery("SELECT * FROM mydb_table WHERE ID=?", new String[]{noteId});
        // If no row matches, the getString calls below throw and are caught, which leaves the
        // fields empty.
        res.moveToFirst();
        try
        {
            // A failing decrypt ends this block, so that field and any after it stay empty.
            titleTxt.setText(adapter.cipher.decrypt(res.getString(1), adapter.prefs.getPassword()));
            emailTxt.setText(adapter.cipher.decrypt(res.getString(2), adapter.prefs.getPassword()));
            passwordTxt.setText(adapter.cipher.decrypt(res.getString(3), adapter.prefs.getPassword()));
        }
        catch (Exception ex) { }
        res.close();

        titleTxt.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_VISIBLE);
        // show the keyboard together with the dialog
        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // All three fields must be non-empty; otherwise a toast appears and the dialog
                // stays open.
                if (!titleTxt.getText().toString().equals("") &&
                        !emailTxt.getText().toString().equals("") &&
                        !passwordTxt.getText().toString().equals(""))
                {
                    try
                    {
                        // Each field is encrypted with the currently stored password, the same one
                        // loadNotes decrypts with, so the row stays readable on the next load.
                        adapter.db.updateNote(noteId,
                                adapter.cipher.encrypt(titleTxt.getText().toString(), adapter.prefs.getPassword()),
                                adapter.cipher.encrypt(emailTxt.getText().toString(), adapter.prefs.getPassword()),
                                adapter.cipher.encrypt(passwordTxt.getText().toString(), adapter.prefs.getPassword()));
                    }
                    catch (Exception ex) { }

                    // The position is read at click time because rows may have moved since
                    // binding. It must still index a valid entry in the adapter's list.
                    int pos = viewHolder.getAdapterPosition();
                    NoteItem n = adapter.notes.get(pos);
                    n.title = titleTxt.getText().toString();
                    n.email = emailTxt.getText().toString();
                    n.password = passwordTxt.getText().toString();

                    // Rebinds only this row from the updated plain-text NoteItem, so no database
                    // reload is needed.
                    adapter.notifyItemRangeChanged(pos, 1);

                    dialog.dismiss();
                }
                else
                    Toast.makeText(adapter.context, com.dorvovio.mysmartnote.R.string.adapt_fild_emp, Toast.LENGTH_SHORT).show();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
