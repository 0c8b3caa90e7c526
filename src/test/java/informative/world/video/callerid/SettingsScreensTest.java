/*
 * Robolectric tests of the themes and sound screens opened from the launcher. The themes grid
 * marks the stored position and a tap stores the chosen theme. The sound bars show and set two
 * stream volumes. Both screens finish on the Home key and on back.
 */
package informative.world.video.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Context app = TestSupport.app();
    /**
     * The two screens checked by the loop tests.
     */
    private final List<Class<? extends Activity>> screens =
            Arrays.<Class<? extends Activity>>asList(ThemesActivity.class, AdjustSoundActivity.class);

    @Test
    public void themesLoadWithTheStoredCheckAndATapStoresTheTheme() throws Exception {
        // Position 2 is stored before opening, so row 2 should carry the mark.
        Preferences_Value.setThemePosition(Preferences_Value.theme_position_key, 2, app);
        Activity activity = TestSupport.open(R.id.main_btn_themes);
        assertTrue(activity instanceof ThemesActivity);
        final GridView grid = activity.findViewById(R.id.gridview);
        // The grid gets its adapter only after loading, hence the wait.
        TestSupport.idleUntil(() -> grid.getAdapter() != null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // By then the progress dialog is hidden.
        assertFalse(progress.isShowing());

        // One row per theme, AppHelper.total_theme in all.
        assertEquals(AppHelper.total_theme, grid.getAdapter().getCount());
        // Checks the first six rows only.
        for (int i = 0; i < 6; i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            assertEquals(i == 2 ? View.VISIBLE : View.GONE,
                    row.findViewById(R.id.themes_row_img_selected).getVisibility());
            ImageView answer = row.findViewById(R.id.themes_row_img_receive);
            // Relies on theme_call_1 to theme_call_6 having consecutive resource ids, so row i
            // shows answer image i + 1.
            assertEquals(R.drawable.theme_call_1 + i, shadowOf(answer.getDrawable()).getCreatedFromResId());
        }

        // Tapping position 4 stores 4 as both theme number and position, then closes the screen
        // with the slide.
        shadowOf(grid).performItemClick(4);
        assertEquals(4, Preferences_Value.getThemeNo(Preferences_Value.theme_no_key, app));
        assertEquals(4, Preferences_Value.getThemePosition(Preferences_Value.theme_position_key, app));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void soundBarsShowAndSetTheRingAndMediaVolumes() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Set before opening, so the bars must read them at start.
        audio.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        Activity activity = TestSupport.open(R.id.main_btn_sound);
        assertTrue(activity instanceof AdjustSoundActivity);
        SeekBar ring = (SeekBar) activity.findViewById(R.id.setsound_seekbar_ring_volumn);
        SeekBar media = (SeekBar) activity.findViewById(R.id.setsound_seekbar_media_volumn);
        assertEquals(3, ring.getProgress());
        // The ring bar's range is the stream's maximum.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_RING), ring.getMax());
        assertEquals(9, media.getProgress());

        // Progress set from code must change the volumes too, not only touches.
        ring.setProgress(5);
        media.setProgress(2);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void homeKeyFinishesEachScreenAndKillsTheProcessButRecentAppsDoesNot() {
        for (Class<? extends Activity> screen : screens) {
            // Clears the kill record left by the previous screen.
            ShadowProcess.reset();
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // A broadcast with the "recentapps" reason, which must not close the screen.
            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
            // Delivers the broadcast before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.isFinishing());

            app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.getName(), activity.isFinishing());
            // Home also kills the app's own process.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
    }

    @Test
    public void backFinishesEachScreenWithTheSlide() {
        for (Class<? extends Activity> screen : screens) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Back finishes the screen with slide_out_right as the exit animation.
            activity.onBackPressed();
            assertTrue(screen.getName(), activity.isFinishing());
            assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
        }
    }
}
