/*
 * Binds decrypted NoteItem entries to note rows in a RecyclerView and wires each row's buttons and
 * text views to listener objects. The public fields are the state those listeners share: they read
 * the list, context, database helper, password store, cipher and interstitial ad from the adapter.
 * The copy listeners also call the static clipboard helper.
 */
package app.notes;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter
{
    /**
     * Plain-text items in display order. MainActivity passes in its own list, so rows it adds and
     * edits made by EditNoteListener change what is shown.
     */
    public List<NoteItem> notes;
    public Context context;
    public NoteDbHelper db;
    public PasswordStore prefs;
    public CipherHelper cipher;
    public InterstitialAd interstitialAd;

    /**
     * Called by the copy listeners with the adapter they hold. It places the text on the clipboard
     * as plain text and confirms with a short toast.
     */
    public static void copyToClipboard(NoteAdapter adapter, String text) {
        ClipboardManager clipboard = (ClipboardManager)adapter.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("hacopy", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(adapter.context, com.dorvovio.mysmartnote.R.string.adapt_cpy_suc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoteViewHolder viewHolder = (NoteViewHolder) holder;
        NoteItem note = notes.get(position);
        viewHolder.emailView.setText(note.email);
        viewHolder.passwordView.setText(note.password);
        viewHolder.titleView.setText(note.title);
        // New listeners are created on every bind. A recycled holder's buttons therefore act on
        // the ID of the note now shown, not the one bound before.
        String noteId = note.noteId;

        viewHolder.deleteButton.setOnClickListener(new DeleteNoteListener(this, noteId, viewHolder));
        viewHolder.editButton.setOnClickListener(new EditNoteListener(this, noteId, viewHolder));
        viewHolder.titleView.setOnClickListener(new CopyTitleListener(this, viewHolder));
        viewHolder.emailView.setOnClickListener(new CopyEmailListener(this, viewHolder));
        viewHolder.passwordView.setOnClickListener(new CopyPasswordListener(this, viewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself. The parent is still
        // passed so the row's layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(com.dorvovio.mysmartnote.R.layout.part, parent, false);
        return new NoteViewHolder(view);
    }

    public NoteAdapter(List<NoteItem> notes, Context context)
    {
        this.notes = notes;
        this.context = context;

        this.db = new NoteDbHelper(context);
        this.prefs = new PasswordStore(context);
        this.cipher = new CipherHelper();

        // One interstitial is loaded at construction and shared by all rows. The copy listeners
        // show it only after it reports loaded.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public int getItemCount() { return notes.size(); }

    public static class NoteViewHolder extends RecyclerView.ViewHolder
    {
        public TextView emailView, passwordView, titleView;
        public ImageButton deleteButton, editButton;
        public NoteViewHolder(View itemView) {
            super(itemView);
            emailView = itemView.findViewById(com.dorvovio.mysmartnote.R.id.eml);
            passwordView = itemView.findViewById(com.dorvovio.mysmartnote.R.id.ps);
            titleView = itemView.findViewById(com.dorvovio.mysmartnote.R.id.tit);
            deleteButton = itemView.findViewById(com.dorvovio.mysmartnote.R.id.removBt);
            editButton = itemView.findViewById(com.dorvovio.mysmartnote.R.id.editBt);
        }
    }
}
