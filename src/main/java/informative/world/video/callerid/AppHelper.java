/*
 * Holds app-wide constants as static fields: asset font file names, the interstitial ad unit,
 * store and catalog addresses, and the theme count with the image-name prefixes for each theme's
 * drawables.
 */
package informative.world.video.callerid;

import android.app.Application;

public class AppHelper extends Application {
    public static String roboto_font_path = "ROBOTO-MEDIUM.TTF";
    public static String font_path = "Aller_Rg.ttf";
    public static String admob_interstial_ad_unit = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static String more_url = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String home_static_url = "http://apps.example/catalog/frontpagelink.php";
    public static String market_app_url = "http://apps.example/catalog/topapp.php";

    /**
     * Matches the six cases 0 to 5 in the incoming-call screen's theme switch, where theme index 2
     * uses images numbered 3, such as theme_call_3.
     */
    public static int total_theme = 6;
    public static String theme_bg_img_prefix = "theme_";
    public static String theme_receive_img_prefix = "theme_call_";
    public static String theme_end_img_prefix = "theme_end_";


}
