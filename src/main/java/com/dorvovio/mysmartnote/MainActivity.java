/*
 * Main screen: shows stored notes decrypted with the saved password and offers adding notes, plus
 * a settings menu for password change, backup and recovery. onCreate sets up ads, the database
 * helper, cipher, password store and a RecyclerView whose adapter shares this activity's notes
 * list, then fills that list through loadNotes. The dialogs are built here, and their buttons are
 * handed to listener classes that receive the activity and so reach its public fields.
 * reencryptNotes rewrites all rows from one password to another. selectedPath is cleared when the
 * recovery dialog opens and set when a picker result with request code 22 returns.
 */
package com.dorvovio.mysmartnote;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.notes.CancelAddListener;
import app.notes.CancelBackupListener;
import app.notes.CancelChangeListener;
import app.notes.CancelRecoveryListener;
import app.notes.ChangePasswordListener;
import app.notes.CipherHelper;
import app.notes.FilePickerListener;
import app.notes.NoteAdapter;
import app.notes.NoteDbHelper;
import app.notes.NoteItem;
import app.notes.PasswordStore;
import app.notes.SaveNoteListener;
import app.notes.StartBackupListener;
import app.notes.StartRecoveryListener;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
{
    public NoteDbHelper db;
    public PasswordStore passwordStore;
    public NoteAdapter adapter;
    public Context context = this;
    public CipherHelper cipher;
    public RecyclerView recyclerView;
    /**
     * Backing list for the adapter, which displays it directly. Any change to it must be paired
     * with a matching adapter notify call.
     */
    public List<NoteItem> notes = new ArrayList<>();
    /**
     * Path of the file chosen in the picker, or null if none has been chosen since the recovery
     * dialog opened.
     */
    public String selectedPath = null;
    public String lastPassword = "";
    public InterstitialAd interstitialAd;

    /**
     * The add dialog ignores Back and outside touches, so only its save and cancel buttons, wired
     * to listeners that receive the dialog, act on it.
     */
    public static void showAddNoteDialog(final MainActivity activity) {
        final Dialog dialog = new Dialog(activity.context, R.style.NewDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_dailog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Button save = dialog.findViewById(R.id.addBt);
        Button cancel = dialog.findViewById(R.id.cnclBt);
        final EditText titleTxt = dialog.findViewById(R.id.d_tit);
        final EditText emailTxt = dialog.findViewById(R.id.d_eml);
        final EditText passwordTxt = dialog.findViewById(R.id.d_ps);

        titleTxt.requestFocus();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_VISIBLE);
        // show the keyboard together with the dialog
        save.setOnClickListener(new SaveNoteListener(activity, titleTxt, emailTxt, passwordTxt, dialog));
        cancel.setOnClickListener(new CancelAddListener(activity, dialog));
        dialog.show();
    }

    /**
     * The progress bar starts invisible. It is passed to ChangePasswordListener together with the
     * status text view and the three password fields.
     */
    public static void showChangePasswordDialog(final MainActivity activity) {
        final Dialog dialog = new Dialog(activity.context, R.style.backup);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.change_ps);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final EditText currentPassword = dialog.findViewById(R.id.curPs);
        final EditText newPassword = dialog.findViewById(R.id.newPs);
        final EditText reNewPassword = dialog.findViewById(R.id.rePs);
        final ProgressBar progs = dialog.findViewById(R.id.chngPsProgs);
        progs.setVisibility(View.INVISIBLE);
        final TextView changeState = dialog.findViewById(R.id.changState);
        currentPassword.requestFocus();
        dialog.findViewById(R.id.okChang).setOnClickListener(new ChangePasswordListener(activity,
                currentPassword, changeState, newPassword, reNewPassword, progs, dialog));
        dialog.findViewById(R.id.cnclChange).setOnClickListener(new CancelChangeListener(activity, dialog));
        dialog.show();
    }

    public static void showBackupDialog(final MainActivity activity) {
        final Dialog dialog = new Dialog(activity.context, R.style.backup);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.backup);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Button bk = dialog.findViewById(R.id.startBk);
        bk.setOnClickListener(new StartBackupListener(activity, dialog));
        dialog.findViewById(R.id.cnclBk).setOnClickListener(new CancelBackupListener(activity, dialog));
        dialog.show();
    }

    /**
     * Returns true when writing to external storage is allowed now: below API 23 that permission
     * is granted at install, and from 23 on only if it is already granted. In every other case it
     * starts a request with code 1 and returns false, so a caller has to try again after the user
     * answers.
     */
    public boolean checkStoragePermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED)
            {
                return true;
            }

            // shouldShowRequestPermissionRationale is false both on the very first request and
            // after the user has chosen not to be asked again. Only that else branch adds a
            // Snackbar, anchored to the list view.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                Snackbar.make(findViewById(R.id.rec), getString(R.string.main_perm), Snackbar.LENGTH_LONG).show();
            }
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The completion callback is empty, and the ad loads below start without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        db = new NoteDbHelper(context);
        cipher = new CipherHelper();
        passwordStore = new PasswordStore(context);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN);
        recyclerView = findViewById(R.id.rec);
        // The adapter receives this same list object, so notes that loadNotes adds appear without
        // handing over a new list.
        adapter = new NoteAdapter(notes, context);
        // Fixed size tells RecyclerView that item changes never alter its own dimensions, so it
        // can skip a full relayout on inserts.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // This must run after setAdapter, because loadNotes notifies the adapter for each row it
        // inserts.
        loadNotes(passwordStore.getPassword());
        findViewById(R.id.floatingActionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddNoteDialog(MainActivity.this);
            }
        });
    }

    /**
     * Reads all rows, keeps column 0 as the note ID and decrypts columns 1 to 3 with pass. Each
     * row is inserted at index 0, so rows read as A, B, C are shown as C, B, A. A row whose
     * decrypt throws is skipped with a Snackbar and the loop continues, so each failing row
     * produces its own message.
     */
    public final void loadNotes(String pass) {
        Cursor res = db.getAllNotes();
        if (res != null && res.getCount() > 0) {
            NoteItem n;
            while (res.moveToNext()) {
                try {
                    n = new NoteItem(res.getString(0),
                            cipher.decrypt(res.getString(1), pass),
                            cipher.decrypt(res.getString(2), pass),
                            cipher.decrypt(res.getString(3), pass));
                    notes.add(0, n);
                    adapter.notifyItemRangeInserted(0, 1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Snackbar.make(findViewById(R.id.rec), getString(R.string.main_load_fail), Snackbar.LENGTH_LONG).show();
                }
            }
        }
        res.close();
    }

    // re-encrypts every note in one transaction; when one fails, none changes and false is returned
    public final boolean reencryptNotes(String pass, String oldPass) {
        boolean done = true;
        Cursor res = db.getAllNotes();
        db.getWritableDatabase().beginTransaction();
        if (res != null && res.getCount() > 0) {
            while (res.moveToNext()) {
                try {
                    // Each field is decrypted with oldPass and re-encrypted with pass. Any throw,
                    // such as a decrypt under a non-matching oldPass, counts as a failure.
                    db.updateNote(res.getString(0),
                            cipher.encrypt(cipher.decrypt(res.getString(1), oldPass), pass),
                            cipher.encrypt(cipher.decrypt(res.getString(2), oldPass), pass),
                            cipher.encrypt(cipher.decrypt(res.getString(3), oldPass), pass));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    done = false;
                }
            }
        }
        res.close();
        // Example: with three rows where the second fails, rows one and three are still updated
        // and done is false. endTransaction, called without setTransactionSuccessful, then rolls
        // back all the writes and the method returns false.
        if (done)
            db.getWritableDatabase().setTransactionSuccessful();
        db.getWritableDatabase().endTransaction();
        return done;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 22 with RESULT_OK is handled. Any other result, including a cancelled
        // pick, leaves selectedPath as it was.
        if (requestCode == 22 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String path = uri.getPath();
            // Keeps the text after the first colon and prefixes a slash, so
            // /document/primary:Backups/notes.db becomes /Backups/notes.db. If the path has no
            // colon, indexOf returns -1, substring(0) keeps the whole path, and the result starts
            // with two slashes.
            selectedPath = "/"+ path.substring(path.indexOf(":")+1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the request code used in checkStoragePermission.
        if (requestCode == 1 && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    /**
     * Builds the settings popup with items 1 to 3, each using its id as its order. The themed
     * wrapper gives the popup its own style.
     */
    public void openSetting(View view)
    {
        ContextThemeWrapper ctw = new ContextThemeWrapper( context, R.style.YOURSTYLE );
        PopupMenu popup = new PopupMenu(ctw, view);
        popup.getMenu().add(0, 1, 1, R.string.main_chng_ps);
        popup.getMenu().add(0, 2, 2, R.string.main_bk);
        popup.getMenu().add(0, 3, 3, R.string.main_rec);
        popup.show();
        // Setting the listener after show still works, because item clicks arrive later on the
        // main thread.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                if (item.getItemId() == 1)
                {
                    showChangePasswordDialog(MainActivity.this);
                    return true;
                }
                else if (item.getItemId() == 2)
                {
                    showBackupDialog(MainActivity.this);
                    return true;
                }
                else if (item.getItemId() == 3)
                {
                    final Dialog dialog = new Dialog(context, R.style.backup);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // selectedPath is reset so a file chosen for an earlier recovery is not
                    // carried over. onActivityResult sets it again after a new pick.
                    selectedPath = null;
                    dialog.setContentView(R.layout.recov);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    final ProgressBar progs = dialog.findViewById(R.id.recovProgs);
                    // The progress bar starts invisible. It goes to StartRecoveryListener together
                    // with the status view, the password field and the dialog.
                    progs.setVisibility(View.INVISIBLE);
                    dialog.findViewById(R.id.chos).setOnClickListener(new FilePickerListener(MainActivity.this));
                    EditText oldPasswordTxt = dialog.findViewById(R.id.recovPs);
                    final TextView recoveryState = dialog.findViewById(R.id.recovState);
                    dialog.findViewById(R.id.startrecov).setOnClickListener(new StartRecoveryListener(MainActivity.this, recoveryState, progs, oldPasswordTxt, dialog));
                    dialog.findViewById(R.id.cnclrecov).setOnClickListener(new CancelRecoveryListener(MainActivity.this, dialog));
                    dialog.show();
                    return true;
                }
                // Returning false tells PopupMenu that the click on any other item id was not
                // handled.
                return false;
            }
        });
    }
}
