package app.notes;

import android.app.Dialog;
import android.view.View;

import com.dorvovio.mysmartnote.MainActivity;

// closes a dialog of MainActivity and changes nothing; the other Cancel*Listeners are this one
public class CancelAddListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final Dialog dialog;

    public CancelAddListener(MainActivity activity, Dialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * CancelBackupListener, CancelChangeListener and CancelRecoveryListener inherit this onClick,
     * so a change here reaches all four dialogs.
     */
    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
