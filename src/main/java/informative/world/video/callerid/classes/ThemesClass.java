package informative.world.video.callerid.classes;

import android.graphics.Bitmap;

/**
 * One call-screen theme: its number and its background, answer and reject images.
 */
public class ThemesClass {
    public int theme_no;
    public Bitmap theme_bg;
    public Bitmap theme_receive_button;
    public Bitmap theme_end_button;
}
