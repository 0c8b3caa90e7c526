package informative.world.video.callerid;

/**
 * The application class. ContactsAdapterNew.Go_next leaves the picked contact here for the video
 * picker's result (request code 200) in MainActivity.
 */
public class Global_Static extends AppHelper {
    public static boolean openfromcontact;
    public static String contact_name;
    public static String contact_no;
}
