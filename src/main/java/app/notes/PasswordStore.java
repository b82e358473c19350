/*
 * Reads the app password from private shared preferences. getPassword returns null until a
 * password is saved, and LoginActivity uses that null to choose the sign-up panel.
 */
package app.notes;

import android.content.Context;
import android.content.SharedPreferences;

public class PasswordStore
{
    public SharedPreferences prefs;

    public PasswordStore(Context context)
    {
        prefs = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    public String getPassword() {
        return prefs.getString("password", null);
    }
}
