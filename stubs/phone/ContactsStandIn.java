// Stand-in for the phone's contacts app (not Android's contacts provider), for runs and tests
// on a host that has none: register it for ContactsContract.AUTHORITY. It keeps the contacts
// inserted into it (display name and number), lists them for Phone.CONTENT_URI, answers
// PhoneLookup.CONTENT_FILTER_URI/<number> with the contacts whose number matches, and has no photos.
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider {
    private final List<String[]> contacts = new ArrayList<String[]>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        contacts.add(new String[]{values.getAsString(Phone.DISPLAY_NAME), values.getAsString(Phone.NUMBER)});
        return ContentUris.withAppendedId(uri, contacts.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean lookup = uri.getPath().startsWith(PhoneLookup.CONTENT_FILTER_URI.getPath() + "/");
        if (!lookup && !uri.equals(Phone.CONTENT_URI)) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < contacts.size(); i++) {
            String[] contact = contacts.get(i);
            if (lookup && !PhoneNumberUtils.compare(contact[1], uri.getLastPathSegment())) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                if (projection[c].equals(Phone.DISPLAY_NAME)) {
                    row[c] = contact[0];
                } else if (projection[c].equals(Phone.NUMBER)) {
                    row[c] = contact[1];
                } else {
                    row[c] = i + 1; // _ID and CONTACT_ID
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
