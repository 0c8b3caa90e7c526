/*
 * Holds one caller-video contact as three strings, set by the constructors and read through
 * getters; DatabaseHandler builds these from its rows and takes them in addContact.
 */
package informative.world.video.callerid;

/**
 * A contact that has its own caller video, as stored by DatabaseHandler.
 */
public class Contact_Data {
    private String name;
    private String phone_number;
    private String video_path;

    /**
     * Leaves all three fields null.
     */
    public Contact_Data() {
    }

    public Contact_Data(String name, String phone_number, String video_path) {
        this.name = name;
        this.phone_number = phone_number;
        this.video_path = video_path;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phone_number;
    }

    public String getVideoPath() {
        return video_path;
    }
}
