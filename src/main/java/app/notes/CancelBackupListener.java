/*
 * Dismisses its given dialog and nothing else, using CancelAddListener's inherited onClick
 * unchanged.
 */
package app.notes;

import android.app.Dialog;

import com.dorvovio.mysmartnote.MainActivity;

public class CancelBackupListener extends CancelAddListener
{
    public CancelBackupListener(MainActivity activity, Dialog dialog)
    {
        super(activity, dialog);
    }
}
