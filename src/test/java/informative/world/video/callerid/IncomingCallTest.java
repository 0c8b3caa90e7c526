/*
 * Robolectric tests of the call screen and IncomingCallReceiver. Before each test the phone book
 * holds Ann Lee, the database links her ten-digit number to her own video, preferences hold a
 * default video, and both videos are registered with the media shadow. Every MediaPlayer created
 * is recorded, so a test can take the call screen's player once its surface exists. Tests check
 * the name, theme and video chosen for a number, playback and teardown, the answer and reject
 * buttons, and call-state changes.
 */
package informative.world.video.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private static final String OWN_VIDEO = "content://media/external/video/media/7";
    private static final String DEFAULT_VIDEO = "content://media/external/video/media/3";
    private final Application app = TestSupport.app();
    /**
     * The create listener appends players in creation order, so the last entry is the newest.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void setUp() {
        TestSupport.contacts("Ann Lee=+91 98765 43210");
        // Stored as the last ten digits, while the phone book holds "+91 98765 43210".
        new DatabaseHandler(app).addContact(new Contact_Data("Ann Lee", "9876543210", OWN_VIDEO));
        Preferences_Value.setSelectedVideoPath(Preferences_Value.video_path_key, DEFAULT_VIDEO, app);
        for (String video : new String[]{OWN_VIDEO, DEFAULT_VIDEO}) {
            // Each is registered as 5000 ms long with no preparation delay, so the shadow can
            // prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video)),
                    new ShadowMediaPlayer.MediaInfo(5000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // As on a device, a call in the wrong state throws or puts the player in error.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
    }

    private static String text(Activity_Incomingcall call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    /** The host creates the video surface; returns the call screen's player. */
    private ShadowMediaPlayer surfaceCreated(Activity_Incomingcall call) {
        SurfaceView surface = call.findViewById(R.id.SurfaceVideo);
        // Calls every callback the screen added to the fake holder, as the system would when the
        // surface appears.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(shadowOf(surface).getFakeSurfaceHolder());
        }
        // The player made during these callbacks is the newest one.
        return shadowOf(players.get(players.size() - 1));
    }

    @Test
    public void storedCallerGetsNameThemeAndOwnLoopingVideo() throws Exception {
        // Theme number 3, stored before the call so the screen reads it.
        Preferences_Value.setThemeNo(Preferences_Value.theme_no_key, 3, app);
        // The incoming "+919876543210" ends in the stored "9876543210", so the screen must find
        // Ann.
        Activity_Incomingcall call = TestSupport.ring("+919876543210");
        assertEquals("+919876543210", text(call, R.id.phon_num));
        assertEquals("Ann Lee", text(call, R.id.cont_name));
        // Theme number 3 must give the _4 images, one above the stored number.
        assertEquals(R.drawable.theme_call_4,
                shadowOf(call.findViewById(R.id.answer).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.theme_end_4,
                shadowOf(call.findViewById(R.id.reject).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.theme_4,
                shadowOf(call.findViewById(R.id.Image_Photo).getBackground()).getCreatedFromResId());

        ShadowMediaPlayer player = surfaceCreated(call);
        assertEquals(Uri.parse(OWN_VIDEO), player.getSourceUri());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Finishing playback must leave the player started again, so the video loops.
        player.invokeCompletionListener();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void unknownCallerGetsTheDefaultVideoAndFirstTheme() throws Exception {
        // "5550199" matches no stored number, so the name stays empty, the unset theme 0 gives the
        // _1 images and the default video plays.
        Activity_Incomingcall call = TestSupport.ring("5550199");
        assertEquals("", text(call, R.id.cont_name));
        assertEquals(R.drawable.theme_call_1,
                shadowOf(call.findViewById(R.id.answer).getBackground()).getCreatedFromResId());
        assertEquals(Uri.parse(DEFAULT_VIDEO), surfaceCreated(call).getSourceUri());
    }

    @Test
    public void unreadableVideoLeavesTheScreenUpWithoutPlaying() throws Exception {
        // Makes setting the default video as the data source throw, as for a missing file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(DEFAULT_VIDEO)),
                new FileNotFoundException(DEFAULT_VIDEO));
        Activity_Incomingcall call = TestSupport.ring("5550199");
        // Setting the source failed, so the player was never started.
        assertEquals(ShadowMediaPlayer.State.IDLE, surfaceCreated(call).getState());
        assertFalse(call.isFinishing());
    }

    @Test
    public void closedScreenRelocksTheDeviceAndReleasesPlayerAndPolling() throws Exception {
        // The test makes a lock of its own and reads the keyguard's state through it.
        KeyguardManager.KeyguardLock lock = app.getSystemService(KeyguardManager.class).newKeyguardLock("test");
        // Gives a controller, so the test can drive pause, stop and destroy itself.
        ActivityController<Activity_Incomingcall> screen = TestSupport.ringing("+919876543210");
        ShadowMediaPlayer player = surfaceCreated(screen.get());
        // The keyguard is disabled while the call screen is up.
        assertFalse(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled());
        screen.pause().stop().destroy();
        assertTrue(((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(lock)).isEnabled());
        // END means the player was released.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of looper time nothing is left scheduled, so any repeating task the
        // screen posted has stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void receiverOpensNothingWhenThePhoneIsNotRinging() {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        // Delivers the broadcast before checking that no activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void answerSendsHeadsetHookPressAndCloses() throws Exception {
        final Activity_Incomingcall call = TestSupport.ring("+919876543210");
        call.findViewById(R.id.answer).performClick();
        // Finishing may follow posted work, so the test waits on isFinishing.
        TestSupport.idleUntil(call::isFinishing);
        assertTrue(call.isFinishing());
        List<Intent> presses = new ArrayList<Intent>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction())) {
                presses.add(sent);
            }
        }
        // Exactly one press and one release of the media button must be broadcast.
        assertEquals(2, presses.size());
        KeyEvent down = presses.get(0).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        KeyEvent up = presses.get(1).getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        assertEquals(KeyEvent.ACTION_DOWN, down.getAction());
        assertEquals(KeyEvent.ACTION_UP, up.getAction());
        // Only the release's key code is checked.
        assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, up.getKeyCode());
    }

    @Test
    public void rejectClosesTheScreenThoughTheHiddenApiIsMissing() throws Exception {
        Activity_Incomingcall call = TestSupport.ring("+919876543210");
        // The static flag is set while the screen is open, and reject must clear it.
        assertTrue(Activity_Incomingcall.isActivityOpened);
        call.findViewById(R.id.reject).performClick();
        // Reject finishes the screen at once, without a looper pass.
        assertTrue(call.isFinishing());
        assertFalse(Activity_Incomingcall.isActivityOpened);
    }

    @Test
    public void idleOrOffHookCallClosesTheScreen() throws Exception {
        // Each state rings anew, since the previous screen has finished.
        for (int state : new int[]{TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_OFFHOOK}) {
            Activity_Incomingcall call = TestSupport.ring("+919876543210");
            assertFalse(call.isFinishing());
            shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
            // Lets the state change reach the screen before the check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("state " + state, call.isFinishing());
        }
    }

    @Test
    public void endingTheCallFromOtherCodeDoesNotThrow() throws Exception {
        Activity_Incomingcall call = TestSupport.ring("+919876543210");
        // Ends the call through the static method first, then through the instance; neither may
        // throw.
        Activity_Incomingcall.finishActivity();
        call.disconnectCall();
    }
}
