/*
 * Lets the user set the ringer and media volumes with two seek bars that write to the system audio
 * streams as they move. onCreate loads the fonts, header and ads, then sets each bar's range and
 * position from its stream's current maximum and level. A home-button watcher started along with
 * the ads kills the whole process when Home is pressed and is stopped in onDestroy. Back shows the
 * interstitial ad and closes with a slide animation.
 */
package informative.world.video.callerid;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdjustSoundActivity extends ActionBarActivity {
    /**
     * Static, so the typefaces outlive this activity and are replaced each time onCreate runs.
     */
    public static Typeface font_type;
    Global_Static globalVariable;
    public static Typeface roboto_font_type;
    AudioManager audio_ring, audio_media;
    String videoPath;
    TextView txt_app_header, txt_ring_volumn, txt_media_volumn;
    SeekBar ring_seekBar, media_seekBar;
    static String cid;
    //Admob
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstial_adRequest;
    Boolean show_ad;
    AdView admob_banner_view_bottom;
    HomeWatcher mHomeWatcher;
    //DataBase

    DatabaseHandler db = new DatabaseHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setContentView(R.layout.activity_set_sound);
        roboto_font_type = Typeface.createFromAsset(getAssets(),
                AppHelper.roboto_font_path);
        font_type = Typeface.createFromAsset(getAssets(),
                AppHelper.font_path);
        setupActionbar();
        LoadAd();

        // The cast throws unless the application object is a Global_Static.
        globalVariable = (Global_Static) getApplicationContext();

        txt_ring_volumn = (TextView) findViewById(R.id.setsound_txt_ring_volumn);
        txt_media_volumn = (TextView) findViewById(R.id.setsound_txt_media_volumn);
        ring_seekBar = (SeekBar) findViewById(R.id.setsound_seekbar_ring_volumn);
        media_seekBar = (SeekBar) findViewById(R.id.setsound_seekbar_media_volumn);
        txt_ring_volumn.setTypeface(font_type);
        txt_media_volumn.setTypeface(font_type);


        audio_ring = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The bar's range is the stream's own maximum, so progress maps one-to-one to volume
        // steps: with a maximum of 7, dragging to 3 sets ring volume step 3.
        int currentVolume = audio_ring.getStreamVolume(AudioManager.STREAM_RING);
        ring_seekBar.setMax(audio_ring.getStreamMaxVolume(AudioManager.STREAM_RING));
        ring_seekBar.setProgress(currentVolume);
        ring_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress,
                                          boolean flag) {
                // Flags 0 applies the level without showing the system volume panel or playing a
                // feedback sound.
                audio_ring.setStreamVolume(AudioManager.STREAM_RING, progress, 0);

            }
        });

        audio_media = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Reading STREAM_MUSIC through audio_ring gives the same level as through audio_media,
        // since both come from the same audio service.
        int currentmediaVolume = audio_ring.getStreamVolume(AudioManager.STREAM_MUSIC);
        media_seekBar.setMax(audio_media.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        media_seekBar.setProgress(currentmediaVolume);
        media_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress,
                                          boolean flag) {
                // Changes every sound on the media stream, not just this app's video.
                audio_media.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);

            }
        });
    }

    private void setupActionbar() {
        txt_app_header = (TextView) findViewById(R.id.setsound_txt_header);
        txt_app_header.setTypeface(font_type);
        txt_app_header.setText("Set Sound");
    }

    private void LoadAd() {
        // The watcher is started here and stopped in onDestroy, so the two must stay paired.
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Log.e("Home::", "On Home Called...");
                AdjustSoundActivity.this.moveTaskToBack(true);
                AdjustSoundActivity.this.finish();
                // Killing the process ends every activity and service of the app, not just this
                // screen.
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);

            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();
        //Banner Ad.
        show_ad = true;
        admob_banner_view_bottom = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view_bottom.loadAd(banner_adRequest);

        //Interestitial Ad
        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(AppHelper.admob_interstial_ad_unit);
        interstial_adRequest = new AdRequest.Builder().build();
        // The request starts loading right away; the listener below only logs whether it loaded or
        // failed.
        admob_interstitial.loadAd(interstial_adRequest);
        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ad mob", "Ad Failed to Load...");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // mHomeWatcher is set in onCreate through LoadAd, so it exists here.
        show_ad = false;
        mHomeWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already starts finishing the activity; the interstitial is then
        // shown over it, and the slide animation applies to the return to the previous screen.
        super.onBackPressed();
        if (admob_interstitial != null) {
            admob_interstitial.show();
        }
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
