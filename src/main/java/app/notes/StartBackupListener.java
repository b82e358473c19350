/*
 * Copies the app's notes database file byte for byte into notes_backup.db at the root of external
 * storage, but only when storage permission is granted. It then reports the path and closes the
 * dialog. An I/O error is shown as a toast and the dialog stays open.
 */
package app.notes;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.dorvovio.mysmartnote.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class StartBackupListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final Dialog dialog;

    public StartBackupListener(MainActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        // Without permission nothing is written, no message is shown here, and the dialog stays
        // open.
        if (!activity.checkStoragePermission())
            return;
        // the rows stay encrypted under the password of this time
        File backup = new File(Environment.getExternalStorageDirectory(), "notes_backup.db");
        try (FileChannel in = new FileInputStream(activity.getDatabasePath(NoteDbHelper.DATABASE_NAME)).getChannel();
             FileChannel out = new FileOutputStream(backup).getChannel())
        {
            // A single transferTo from offset 0 over the whole size copies the file;
            // try-with-resources closes both channels, even on error.
            in.transferTo(0, in.size(), out);
        }
        catch (IOException ex)
        {
            Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(activity, activity.getString(com.dorvovio.mysmartnote.R.string.bk_done, backup.getPath()),
                Toast.LENGTH_LONG).show();
        dialog.dismiss();
    }
}
