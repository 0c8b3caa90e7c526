/*
 * Static getters and setters over the app's default SharedPreferences. The caller supplies each
 * key, normally one of the public key fields.
 */
package informative.world.video.callerid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The chosen theme and the default caller video, kept in the default shared preferences.
 */
public class Preferences_Value {
    public static String theme_no_key = "theme_no";
    public static String theme_position_key = "theme_position";
    public static String video_path_key = "video_path";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getThemeNo(String key, Context context) {
        // Returns 0 when nothing was stored, which the tests treat as the first theme.
        return prefs(context).getInt(key, 0);
    }

    public static void setThemeNo(String key, int value, Context context) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getThemePosition(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void setThemePosition(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getSelectedVideoPath(String key, Context context) {
        // Returns an empty string when no default video was chosen.
        return prefs(context).getString(key, "");
    }

    public static void setSelectedVideoPath(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }
}
