/*
 * One note in decrypted form, with its database ID kept as a string for update and delete calls.
 */
package app.notes;

public class NoteItem
{
    public String noteId, title, email, password;

    public NoteItem(String noteId, String title, String email, String password)
    {
        this.noteId = noteId;
        this.title = title;
        this.email = email;
        this.password = password;
    }
}
