/*
 * Same as CancelAddListener in every respect: a click just dismisses the dialog it was given.
 */
package app.notes;

import android.app.Dialog;

import com.dorvovio.mysmartnote.MainActivity;

public class CancelRecoveryListener extends CancelAddListener
{
    public CancelRecoveryListener(MainActivity activity, Dialog dialog)
    {
        super(activity, dialog);
    }
}
