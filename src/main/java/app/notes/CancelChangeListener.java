/*
 * Adds nothing to CancelAddListener: a click only dismisses the dialog passed in.
 */
package app.notes;

import android.app.Dialog;

import com.dorvovio.mysmartnote.MainActivity;

public class CancelChangeListener extends CancelAddListener
{
    public CancelChangeListener(MainActivity activity, Dialog dialog)
    {
        super(activity, dialog);
    }
}
