/*
 * Handles the confirm click of a password-change dialog. It checks the typed current password
 * against the stored one, validates the new pair with PasswordValidator, and has MainActivity
 * re-encrypt the notes from the old password to the new one. Only after that does it store the new
 * password and close the dialog. Each failure writes a message into changeState and leaves the
 * dialog open.
 */
package app.notes;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvovio.mysmartnote.MainActivity;

public class ChangePasswordListener implements View.OnClickListener
{
    public final MainActivity activity;
    public final EditText current, newPassword, reNewPassword;
    public final TextView changeState;
    public final ProgressBar progress;
    public final Dialog dialog;

    public ChangePasswordListener(MainActivity activity, EditText current, TextView changeState,
                                  EditText newPassword, EditText reNewPassword, ProgressBar progress, Dialog dialog)
    {
        this.activity = activity;
        this.current = current;
        this.changeState = changeState;
        this.newPassword = newPassword;
        this.reNewPassword = reNewPassword;
        this.progress = progress;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        String oldPass = activity.passwordStore.getPassword();
        String pass = newPassword.getText().toString();
        // A mismatch stops here before validation runs, so a wrong current password is reported
        // even when the new pair is also bad.
        if (!current.getText().toString().equals(oldPass))
        {
            changeState.setText(com.dorvovio.mysmartnote.R.string.chng_wrong);
            return;
        }
        String errorMessage = new PasswordValidator().validate(pass, reNewPassword.getText().toString());
        if (errorMessage != null)
        {
            changeState.setText(errorMessage);
            return;
        }
        progress.setVisibility(View.VISIBLE);
        // The stored password changes only after reencryptNotes reports success, so a failed
        // attempt keeps the old password in the store.
        if (!activity.reencryptNotes(pass, oldPass))
        {
            progress.setVisibility(View.INVISIBLE);
            changeState.setText(com.dorvovio.mysmartnote.R.string.chng_fail);
            return;
        }
        activity.passwordStore.prefs.edit().putString("password", pass).apply();
        dialog.dismiss();
    }
}
