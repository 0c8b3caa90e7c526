/*
 * Robolectric tests of the launcher list: how rows show stored contacts, how search narrows the
 * list, and how the picker's result for request 200 lands in the database or in preferences. Each
 * test starts with Ann Lee and Bob in the phone book, and Ann is row 0 and Bob row 1.
 */
package informative.world.video.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private static final String VIDEO = "content://media/external/video/media/7";
    /**
     * Reads the same database the app writes, through the app context.
     */
    private final DatabaseHandler db = new DatabaseHandler(TestSupport.app());
    private Activity activity;

    @Before
    public void contacts() {
        TestSupport.contacts("Ann Lee=+91 98765 43210", "Bob=555 0100");
    }

    private View row(int position) {
        ListView list = activity.findViewById(R.id.main_list_contacts);
        // A null convertView makes a fresh row on each call, so it shows the adapter's current
        // state, not a view clicked earlier.
        return list.getAdapter().getView(position, null, list);
    }

    private CheckBox box(int position) {
        return row(position).findViewById(R.id.checklist);
    }

    /** The picker opened for request 200 answers with this result. */
    private void pick(int resultCode, Intent data) {
        // Consumes the next started-for-result record, so each pick answers one click.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        assertEquals(200, picker.requestCode);
        // Delivers the answer to MainActivity.onActivityResult.
        shadowOf(activity).receiveResult(picker.intent, resultCode, data);
    }

    @Test
    public void launcherListsContactsWithTheDefaultImageAndTicksStoredOnes() throws Exception {
        // Stored before launch, under the ten digits of Ann's phone-book number.
        db.addContact(new Contact_Data("Ann Lee", "9876543210", VIDEO));
        activity = TestSupport.launch();
        assertTrue(activity instanceof MainActivity);
        View ann = row(0);
        assertEquals("Ann Lee", ((TextView) ann.findViewById(R.id.tv_name)).getText().toString());
        // The number shows as in the phone book, not in its stored form.
        assertEquals("+91 98765 43210", ((TextView) ann.findViewById(R.id.tv_details)).getText().toString());
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) ann.findViewById(R.id.iv_photo)).getDrawable();
        // Ann has no photo, so the row shows the default user_img.
        assertEquals(R.drawable.user_img, shadowOf(photo.getBitmap()).getCreatedFromResId());
        assertTrue(box(0).isChecked());
        assertFalse(box(1).isChecked());
    }

    @Test
    public void searchNarrowsByNameIgnoringCaseAndEmptyTextShowsAll() throws Exception {
        activity = TestSupport.launch();
        EditText search = activity.findViewById(R.id.main_edt_search);
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.main_list_contacts)).getAdapter();
        // Upper-case "LEE" still matches "Ann Lee".
        search.setText("LEE");
        assertEquals(1, adapter.getCount());
        assertEquals("Ann Lee", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
        search.setText("");
        // Both contacts come back for empty text.
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void selectVideoStoresThePickedDefaultVideo() throws Exception {
        activity = TestSupport.launch();
        // Set beforehand to prove the button clears it; otherwise the result would be stored as a
        // contact.
        Global_Static.openfromcontact = true;
        activity.findViewById(R.id.main_btn_select_video).performClick();
        pick(Activity.RESULT_OK, new Intent().setData(Uri.parse(VIDEO)));
        assertEquals(VIDEO, Preferences_Value.getSelectedVideoPath(Preferences_Value.video_path_key, activity));
        // No contact row was created for Ann.
        assertNull(db.getContact("9876543210"));
    }

    @Test
    public void tickingAContactStoresItsLastTenDigitsWithThePickedVideo() throws Exception {
        activity = TestSupport.launch();
        // Ticking Ann opens the picker for her.
        box(0).performClick();
        pick(Activity.RESULT_OK, new Intent().setData(Uri.parse(VIDEO)));
        // "+91 98765 43210" is stored as its last ten digits, "9876543210".
        Contact_Data stored = db.getContact("9876543210");
        assertEquals("Ann Lee", stored.getName());
        assertEquals(VIDEO, stored.getVideoPath());
        assertTrue(box(0).isChecked());
        // A contact pick leaves the default video at its empty default.
        assertEquals("", Preferences_Value.getSelectedVideoPath(Preferences_Value.video_path_key, activity));

        box(1).performClick();
        // Cancelled, with no data.
        pick(Activity.RESULT_CANCELED, null);
        // "5550100" is Bob's number without its space; nothing was stored.
        assertNull(db.getContact("5550100"));
        // The redraw after the cancel shows the box unticked.
        assertFalse(box(1).isChecked());
    }

    @Test
    public void untickingAContactDeletesItsVideo() throws Exception {
        db.addContact(new Contact_Data("Ann Lee", "9876543210", VIDEO));
        activity = TestSupport.launch();
        CheckBox ann = box(0);
        // Unticking removes Ann's row at once, with no picker.
        ann.performClick();
        assertNull(db.getContact("9876543210"));
        assertEquals("Successfully Remove", ShadowToast.getTextOfLatestToast());
        assertFalse(box(0).isChecked());
    }
}
