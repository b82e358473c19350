/*
 * Owns the SQLite file that holds notes as one table of auto-numbered rows with title, email and
 * password text. It offers insert, read-all ordered by ID, update by ID and delete by ID. Strings
 * are stored exactly as passed; SaveNoteListener encrypts them before inserting.
 */
package app.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoteDbHelper extends SQLiteOpenHelper
{
    public static final String DATABASE_NAME = "mydb.db";
    public static final String TABLE_NAME = "mydb_table";

    public NoteDbHelper(Context context)
    {
        // Schema version 1 with the default cursor factory; onCreate builds the table when the
        // file is first made.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME
                + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, EMAIL TEXT, PASSWORD TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    private static ContentValues values(String title, String email, String password) {
        ContentValues values = new ContentValues();
        values.put("TITLE", title);
        values.put("EMAIL", email);
        values.put("PASSWORD", password);
        return values;
    }

    public long insertNote(String title, String email, String password) {
        return getWritableDatabase().insert(TABLE_NAME, null, values(title, email, password));
    }

    public Cursor getAllNotes() {
        // Rows come oldest first by ascending ID. Column 0 is ID and columns 1 to 3 are title,
        // email and password, the indexes that readers of this cursor use.
        return getWritableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " ORDER BY ID", null);
    }

    public void updateNote(String id, String title, String email, String password) {
        getWritableDatabase().update(TABLE_NAME, values(title, email, password), "ID=?", new String[]{id});
    }

    public void deleteNote(String id) {
        getWritableDatabase().delete(TABLE_NAME, "ID=?", new String[]{id});
    }
}
