/*
 * Reads every phone-number row from the contacts provider into ContactDetail items sorted by name,
 * shows them through ContactsAdapterNew and filters them as the search text changes. Every video
 * pick uses request code 200. onActivityResult stores the result either for one contact or as the
 * default video, choosing by the static Global_Static.openfromcontact flag and using the name and
 * number left there.
 */
package informative.world.video.callerid;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import informative.world.video.callerid.adapter.ContactsAdapterNew;
import informative.world.video.callerid.classes.ContactDetail;

import java.util.ArrayList;

/**
 * The launcher screen: the phone's contacts, each with a box for its own video, a search box,
 * and buttons for the default video, the theme and the sound settings.
 */
public class MainActivity extends Activity {
    /**
     * Filled once in onCreate before the adapter is built from it.
     */
    ArrayList<ContactDetail> array_contacts = new ArrayList<ContactDetail>();
    ContactsAdapterNew contacts_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ContentResolver cr = getContentResolver();
        // The projection order fixes the column indices 0, 1 and 2 read below; each row is one
        // phone number, so a contact with two numbers appears twice.
        Cursor cursor = cr.query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID}, null, null,
                Phone.DISPLAY_NAME + " ASC");
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                array_contacts.add(new ContactDetail(cursor.getString(0), cursor.getString(1),
                        ContactsAdapterNew.loadContactPhoto(cr, cursor.getLong(2))));
            }
            cursor.close();
        }
        contacts_adapter = new ContactsAdapterNew(this, array_contacts);
        ((ListView) findViewById(R.id.main_list_contacts)).setAdapter(contacts_adapter);

        ((EditText) findViewById(R.id.main_edt_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so clearing the box filters with an empty string.
                contacts_adapter.filter(s.toString());
            }
        });

        findViewById(R.id.main_btn_select_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so this pick's result becomes the default video, even if an earlier
                // contact pick left the flag set.
                Global_Static.openfromcontact = false;
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("video/*");
                // Uses the same request code as the contact picks, so onActivityResult tells them
                // apart only by the flag.
                startActivityForResult(photoPickerIntent, 200);
            }
        });
        findViewById(R.id.main_btn_themes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ThemesActivity.class));
            }
        });
        findViewById(R.id.main_btn_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AdjustSoundActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here.
        if (requestCode != 200) {
            return;
        }
        // A cancelled pick or a result without a URI stores nothing.
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked content URI is stored as its string.
            String video_path = data.getData().toString();
            if (Global_Static.openfromcontact) {
                // Name and number come from Global_Static as set when the contact's pick began;
                // insert adds a row even when that number already has one.
                new DatabaseHandler(this).addContact(new Contact_Data(Global_Static.contact_name,
                        Global_Static.contact_no, video_path));
            } else {
                // Overwrites the previous default video.
                Preferences_Value.setSelectedVideoPath(Preferences_Value.video_path_key, video_path, this);
            }
        }
        // A cancelled pick leaves the contact's box unticked again.
        contacts_adapter.notifyDataSetChanged();
    }
}
