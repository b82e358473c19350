/*
 * Gates entry to the note list with a single app password. On first run, with no password stored,
 * the sign-up panel asks for a new password twice and checks it with the validator. It then saves
 * the password, seeds three encrypted sample notes and opens MainActivity. Later runs show the
 * login panel, which opens MainActivity as soon as the typed text equals the stored password. That
 * stored password is also what MainActivity decrypts every note with.
 */
package com.dorvovio.mysmartnote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.notes.CipherHelper;
import app.notes.NoteDbHelper;
import app.notes.PasswordStore;
import app.notes.PasswordValidator;

public class LoginActivity extends AppCompatActivity
{
    public Context context = this;
    public NoteDbHelper db;

    /**
     * Inserts three sample notes built from string resources, with each field encrypted under the
     * new password so MainActivity can decrypt them with the stored one. An exception ends the
     * block, so notes after a failing insert are not added.
     */
    public static void seedSampleNotes(LoginActivity activity, String pass) {
        CipherHelper cipher = new CipherHelper();
        try {
            activity.db.insertNote(cipher.encrypt(activity.getString(R.string.log_newUser11), pass),
                    cipher.encrypt(activity.getString(R.string.log_newUser12), pass),
                    cipher.encrypt(activity.getString(R.string.log_newUser13), pass));
            activity.db.insertNote(cipher.encrypt(activity.getString(R.string.log_newUser21), pass),
                    cipher.encrypt(activity.getString(R.string.log_newUser22), pass),
                    cipher.encrypt(activity.getString(R.string.log_newUser23), pass));
            activity.db.insertNote(cipher.encrypt(activity.getString(R.string.log_newUser31), pass),
                    cipher.encrypt(activity.getString(R.string.log_newUser32), pass),
                    cipher.encrypt(activity.getString(R.string.log_newUser33), pass));
        } catch (Exception ex) { }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final PasswordStore passwordStore = new PasswordStore(context);
        final PasswordValidator validator = new PasswordValidator();
        db = new NoteDbHelper(context);
        LinearLayout signUp = findViewById(R.id.sinup);
        LinearLayout login = findViewById(R.id.login);
        // Both panels start hidden, and exactly one is shown below depending on whether a password
        // is stored.
        signUp.setVisibility(View.GONE);
        login.setVisibility(View.GONE);
        final EditText newPassword = findViewById(R.id.newps1);
        final EditText confirmPassword = findViewById(R.id.newps2);
        final EditText oldPassword = findViewById(R.id.oldps);

        if (passwordStore.getPassword() == null)
        {
            signUp.setVisibility(View.VISIBLE);
            newPassword.requestFocus();
        }
        else
        {
            login.setVisibility(View.VISIBLE);
            oldPassword.requestFocus();
        }

        findViewById(R.id.newbt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // validate returns null when the two entries are acceptable; otherwise it returns
                // the message set on the field.
                String errorMessage = validator.validate(newPassword.getText().toString(),
                                                    confirmPassword.getText().toString());
                if (errorMessage == null)
                {
                    // apply writes to disk in the background but updates the in-memory preferences
                    // at once, so MainActivity reads the new password immediately.
                    passwordStore.prefs.edit().putString("password", newPassword.getText().toString()).apply();
                    seedSampleNotes(LoginActivity.this, newPassword.getText().toString());
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finish removes this screen from the back stack, so Back from the note list
                    // does not return here.
                    finish();
                }
                else
                {
                    newPassword.setError(errorMessage);
                    newPassword.requestFocus();
                }
            }
        });

        findViewById(R.id.oldbt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The login panel is shown only when a password is stored, so the comparison is
                // made against a non-null value.
                if (oldPassword.getText().toString().equals(passwordStore.getPassword()))
                {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                    oldPassword.setError(getString(R.string.log_wronps));
            }
        });
        oldPassword.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This check runs on every text change, so typing the full password opens the note
                // list without pressing the button.
                if (oldPassword.getText().toString().equals(passwordStore.getPassword()))
                {
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
