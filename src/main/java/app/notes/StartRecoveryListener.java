/*
 * Imports notes from a chosen backup database. It first checks that a file was picked and an old
 * password typed, then opens the backup read-only and decrypts the title, email and password of
 * each row with that password. Each row is then added as a new note encrypted under the current
 * password through SaveNoteListener.addNote. Every failure shows a message in recoveryState and
 * leaves the dialog open.
 */
package app.notes;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvovio.mysmartnote.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class StartRecoveryListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final TextView recoveryState;
    public final ProgressBar progress;
    public final EditText oldPasswordTxt;
    public final Dialog dialog;

    public StartRecoveryListener(MainActivity activity, TextView recoveryState, ProgressBar progress,
                                 EditText oldPasswordTxt, Dialog dialog)
    {
        this.activity = activity;
        this.recoveryState = recoveryState;
        this.progress = progress;
        this.oldPasswordTxt = oldPasswordTxt;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        String oldPass = oldPasswordTxt.getText().toString();
        if (activity.selectedPath == null)
        {
            recoveryState.setText(com.dorvovio.mysmartnote.R.string.rec_no_file);
            return;
        }
        if (oldPass.equals(""))
        {
            recoveryState.setText(com.dorvovio.mysmartnote.R.string.rec_no_ps);
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // every row is read before any is added, so that a wrong password adds nothing
        List<String[]> rows = new ArrayList<>();
        // selectedPath is appended directly to the external storage root, so it must begin with a
        // path separator. The query names mydb_table literally, matching NoteDbHelper.TABLE_NAME.
        // Any exception, from opening the file or from decrypting, falls into the catch below.
        try (SQLiteDatabase backup = SQLiteDatabase.openDatabase(Environment.getExternalStorageDirectory()
                + activity.selectedPath, null, SQLiteDatabase.OPEN_READONLY);
             Cursor res = backup.rawQuery("SELECT * FROM mydb_table ORDER BY ID", null))
        {
            while (res.moveToNext())
                rows.add(new String[]{activity.cipher.decrypt(res.getString(1), oldPass),
                        activity.cipher.decrypt(res.getString(2), oldPass),
                        activity.cipher.decrypt(res.getString(3), oldPass)});
        }
        catch (Exception ex)
        {
            progress.setVisibility(View.INVISIBLE);
            recoveryState.setText(com.dorvovio.mysmartnote.R.string.rec_fail);
            return;
        }
        // Rows go through addNote oldest first, and each insert lands at index 0. With three
        // backup rows, the last one read ends up on top of the list.
        for (String[] row : rows)
            SaveNoteListener.addNote(activity, row[0], row[1], row[2]);
        dialog.dismiss();
    }
}
