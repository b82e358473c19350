/*
 * Removes one note on click: it deletes the row by ID from the database, then drops the entry at
 * the holder's current adapter position and animates its removal.
 */
package app.notes;

import android.view.View;

public class DeleteNoteListener implements View.OnClickListener
{
    public final NoteAdapter adapter;
    public final String noteId;
    public final NoteAdapter.NoteViewHolder viewHolder;

    public DeleteNoteListener(NoteAdapter adapter, String noteId, NoteAdapter.NoteViewHolder viewHolder)
    {
        this.adapter = adapter;
        this.noteId = noteId;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view)
    {
        adapter.db.deleteNote(noteId);
        int pos = viewHolder.getAdapterPosition();
        adapter.notes.remove(pos);
        adapter.notifyItemRemoved(pos);
    }
}
