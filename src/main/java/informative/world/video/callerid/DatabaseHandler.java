/*
 * Stores and finds caller-video contacts in one SQLite table through SQLiteOpenHelper. addContact
 * inserts a row, getContact reads a row whose number text equals the one given, and deleteContact
 * removes matching rows. No method changes the number, so callers must pass it already in the
 * stored form.
 */
package informative.world.video.callerid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Contacts that have their own caller video, keyed by the last ten digits of their number. The
 * database is opened on first use, so the constructor only keeps the context.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "contactsManager";
    private static final String TABLE_CONTACTS = "contacts";
    private static final String KEY_NAME = "name";
    private static final String KEY_PH_NO = "phone_number";
    private static final String KEY_VIDEO = "video_path";

    public DatabaseHandler(Context context) {
        // Version 1; raising it makes onUpgrade run on existing installs.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite fills the id column, since addContact never sets it.
        db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " (id INTEGER PRIMARY KEY, " + KEY_NAME
                + " TEXT, " + KEY_PH_NO + " TEXT, " + KEY_VIDEO + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every stored contact rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        onCreate(db);
    }

    public void addContact(Contact_Data contact) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, contact.getName());
        values.put(KEY_PH_NO, contact.getPhoneNumber());
        values.put(KEY_VIDEO, contact.getVideoPath());
        // Each call adds a new row, so adding the same number twice leaves two rows.
        getWritableDatabase().insert(TABLE_CONTACTS, null, values);
    }

    /** The stored contact with this number, or null when there is none. */
    public Contact_Data getContact(String number) {
        // The match is exact text: "+919876543210" does not find a row stored as "9876543210".
        Cursor cursor = getReadableDatabase().query(TABLE_CONTACTS,
                new String[]{KEY_NAME, KEY_PH_NO, KEY_VIDEO}, KEY_PH_NO + " = ?",
                new String[]{number}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new Contact_Data(cursor.getString(0), cursor.getString(1), cursor.getString(2));
        } finally {
            // Runs on the null return too, so the cursor is closed on every path.
            cursor.close();
        }
    }

    public void deleteContact(String number) {
        // Removes every row with that number, duplicates included.
        getWritableDatabase().delete(TABLE_CONTACTS, KEY_PH_NO + " = ?", new String[]{number});
    }
}
