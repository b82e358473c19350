/*
 * Opens the system content picker for a file of any MIME type when clicked. The chosen file comes
 * back to the activity later, not to this listener.
 */
package app.notes;

import android.content.Intent;
import android.view.View;

import com.dorvovio.mysmartnote.MainActivity;

public class FilePickerListener implements View.OnClickListener
{
    public final MainActivity activity;

    public FilePickerListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // MainActivity.onActivityResult takes the chosen file under request code 22
        activity.startActivityForResult(intent, 22);
    }
}
