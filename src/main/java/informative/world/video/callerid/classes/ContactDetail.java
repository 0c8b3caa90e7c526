package informative.world.video.callerid.classes;

import android.graphics.Bitmap;

/**
 * A contact of the phone as the contacts list shows it: name, number and photo (or null).
 */
public class ContactDetail {
    private final String contact_name;
    private final String contact_no;
    private final Bitmap contact_photo;

    public ContactDetail(String contact_name, String contact_no, Bitmap contact_photo) {
        this.contact_name = contact_name;
        this.contact_no = contact_no;
        this.contact_photo = contact_photo;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_no() {
        return contact_no;
    }

    public Bitmap getContact_photo() {
        return contact_photo;
    }
}
