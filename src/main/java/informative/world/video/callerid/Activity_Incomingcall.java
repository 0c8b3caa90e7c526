/*
 * Shows a full-screen incoming-call screen that loops a caller-specific or default video behind
 * answer and reject buttons, and closes itself when the phone goes off-hook or idle. onCreate
 * reads the caller's number from the launching intent and looks up a stored contact by the last
 * ten characters to choose the video path. It then sets the theme images and registers a
 * call-state listener. Playback starts once the surface exists and restarts from the completion
 * callback. Answering injects a headset-hook key press on a worker thread, and rejecting reaches
 * the hidden telephony end-call method by reflection. Static fields expose the open state, the
 * shown number label and the telephony manager to other classes.
 */
package informative.world.video.callerid;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class Activity_Incomingcall extends Activity implements SurfaceHolder.Callback {
    public final static String KEY_p_id = "trans_call";
    public final static String PREFS_NAME = "trans_call";
    /**
     * contactName and contactID are filled by getContactDetails from the system contacts lookup;
     * Numberr holds the intent's "number" extra, a different key from "incoming_number".
     */
    static String contactName, contactID, Numberr;
    /**
     * Static so other classes can reach the number label; getContactDetails also reads the number
     * to look up from this label's text.
     */
    public static TextView text;
    public static Activity incommimg_activity;
    /**
     * Set true once onCreate gets past the EXIT check, and reset to false before finish in the
     * reject path, the call-state listener and the EXIT and "number" extra paths.
     */
    static Boolean isActivityOpened = false;
    public static String filepath;
    /**
     * Set in onCreate and read by the static finishActivity, so it holds the manager from the most
     * recently created screen.
     */
    static TelephonyManager callTelephony;
    private final static boolean USE_ITELEPHONY = true;
    final static String TAG = null;
    /**
     * Holds the raw "incoming_number" extra; after the contact lookup, onCreate strips one leading
     * 0 and then a leading +91 from it in place.
     */
    public static String number;
    public static boolean isstarttimertask = false;
    TextView name1;
    Contact_Data contact;
    SurfaceHolder surfaceHolder;
    SurfaceView surfaceView;
    String final_contact;
    SharedPreferences.Editor editor;
    BroadcastReceiver smsSentReceiver, smsDeliveredReceiver;
    PhoneStateListener listener;
    SharedPreferences share;
    int firstInt;
    int secondInt;
    Context c;
    // Buttons
    ImageView btnAccept;
    ImageView btnReject;
    ImageView btnSms;
    ImageView sendButton;
    /**
     * Created on the thread that constructs the activity, the main thread, so sendUpdatesToUI runs
     * there.
     */
    private Handler handlernew = new Handler();
    double getSound = 7;
    // TextView
    TextView txtLogInfo;
    TextView txtInfo;
    public static String dangerString;
    /**
     * One player per screen: created in onCreate, reused by every play call, released in
     * onDestroy.
     */
    private MediaPlayer mp;
    String temp_no, temp_video;
    String video_path;
    ContextWrapper acontext;
    Bitmap photo = null;
    Intent intent;
    ImageView Image_Photo;
    int themeno;
    PhoneCallListener phoneCallListener;
    OutputStream mmOutputStream;
    TelephonyManager telephonyManager;
    KeyguardManager.KeyguardLock kl;
    @Override
    protected void onDestroy() {
        // Removing the callback ends the self-rescheduling loop, which would otherwise keep
        // running and holding this activity after it is destroyed.
        handlernew.removeCallbacks(sendUpdatesToUI);
        // kl and mp stay null if onCreate threw before creating them, so both are checked before
        // use.
        if (kl != null) {
            kl.reenableKeyguard();
        }
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    ContextWrapper context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every step sits in this one try, so any failure, such as a missing "incoming_number"
        // extra leaving number null, is only logged and the screen keeps whatever was set up so
        // far.
        try {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_incomingcall);
            db = new DatabaseHandler(this);
            number = getIntent().getStringExtra("incoming_number");
            phoneCallListener = new PhoneCallListener();

            String final_contact;
            // Keeps at most the last ten characters so a prefixed number matches the stored
            // contact: "+919876543210" (13 characters) becomes "9876543210", while a number of ten
            // or fewer characters is used as is.
            if (number.length() <= 10) {
                final_contact = number;
            } else {
                final_contact = number.substring(number.length() - 10);
            }
            // contact is null when nothing is stored for this number, which leaves temp_no and
            // temp_video null so the default video is chosen below.
            contact = db.getContact(final_contact);
            if (contact != null) {
                temp_no = contact.getPhoneNumber();
                temp_video = contact.getVideoPath();
            }
            incommimg_activity = this;
            c = this;
            callTelephony = (TelephonyManager) this.c.getSystemService(Context.TELEPHONY_SERVICE);
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // The keyguard is disabled so the call screen can show over the lock screen. onDestroy
            // re-enables it.
            kl = km.newKeyguardLock("MyKeyguardLock");
            kl.disableKeyguard();
            LoadAd();
            share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


            // The global theme and the default video are read first; the branch below only
            // replaces the video, and only for a stored contact.
            themeno = Preferences_Value.getThemeNo(Preferences_Value.theme_no_key, this);
            video_path = Preferences_Value.getSelectedVideoPath(Preferences_Value.video_path_key, this);

            // equals with a null temp_no is false, so an unknown caller gets the default video,
            // while a known caller gets their own video with the global theme either way.
            if (final_contact.equals(temp_no)) {
                video_path = temp_video;
                themeno = Preferences_Value.getThemeNo(Preferences_Value.theme_no_key, this);
            } else {
                video_path = Preferences_Value.getSelectedVideoPath(Preferences_Value.video_path_key, this);
                themeno = Preferences_Value.getThemeNo(Preferences_Value.theme_no_key, this);
            }


            // Clearing any pending copy before posting ensures a single sendUpdatesToUI chain,
            // first run 100 ms from now.
            this.handlernew.removeCallbacks(this.sendUpdatesToUI);
            this.handlernew.postDelayed(this.sendUpdatesToUI, 100);

            // finish() only schedules the close, so the setup below is skipped.
            if (this.getIntent().getBooleanExtra("EXIT", false)) {
                isActivityOpened = false;
                this.finish();
                return;
            }

            isActivityOpened = true;

            Numberr = getIntent().getExtras().getString("number");
            pm = getPackageManager();

            text = (TextView) findViewById(R.id.phon_num);
            text.setText("" + number);
            name1 = (TextView) findViewById(R.id.cont_name);

            // An intent that carries a "number" extra still runs the rest of onCreate, then closes
            // the screen 10 ms later.
            if (getIntent().hasExtra("number")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isActivityOpened = false;
                        finish();
                    }
                }, 10);
            }

            this.getWindow().setFormat(PixelFormat.UNKNOWN);
            surfaceView = (SurfaceView) findViewById(R.id.SurfaceVideo);
            surfaceHolder = surfaceView.getHolder();
            // The surface buffer is fixed at 800 by 480 whatever the view's size, and the view
            // scales it to fit.
            surfaceHolder.setFixedSize(800, 480);
            // surfaceCreated arrives later on the main thread, after mp is assigned below, and
            // attaches the player and starts playback there.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            mp = new MediaPlayer();
            // Calls play again on each completion to loop the video.
            mp.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    play();
                }
            });
            Image_Photo = (ImageView) findViewById(R.id.Image_Photo);
            btnAccept = (ImageView) findViewById(R.id.answer);
            Activity_Incomingcall.buttonEffect(btnAccept);
            btnReject = (ImageView) findViewById(R.id.reject);
            Activity_Incomingcall.buttonEffect(btnReject);
            // themeno 0 to 5 picks one of six matching sets of answer, end and background images,
            // for example 2 picks theme_call_3, theme_end_3 and theme_3; any other value falls
            // back to the first set, as case 0 does.
            switch (themeno) {
                case 0:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_1);
                    btnReject.setBackgroundResource(R.drawable.theme_end_1);
                    Image_Photo.setBackgroundResource(R.drawable.theme_1);
                    break;

                case 1:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_2);
                    btnReject.setBackgroundResource(R.drawable.theme_end_2);
                    Image_Photo.setBackgroundResource(R.drawable.theme_2);
                    break;
                case 2:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_3);
                    btnReject.setBackgroundResource(R.drawable.theme_end_3);
                    Image_Photo.setBackgroundResource(R.drawable.theme_3);

                    break;
                case 3:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_4);
                    btnReject.setBackgroundResource(R.drawable.theme_end_4);
                    Image_Photo.setBackgroundResource(R.drawable.theme_4);

                    break;
                case 4:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_5);
                    btnReject.setBackgroundResource(R.drawable.theme_end_5);
                    Image_Photo.setBackgroundResource(R.drawable.theme_5);

                    break;
                case 5:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_6);
                    btnReject.setBackgroundResource(R.drawable.theme_end_6);
                    Image_Photo.setBackgroundResource(R.drawable.theme_6);

                    break;
                default:
                    btnAccept.setBackgroundResource(R.drawable.theme_call_1);
                    btnReject.setBackgroundResource(R.drawable.theme_end_1);
                    Image_Photo.setBackgroundResource(R.drawable.theme_1);
                    break;
            }
            btnAccept.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // This 500 ms pause blocks the main thread before the answer thread is
                        // started.
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    recivecall();

                }
            });
            btnReject.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RejectCall();

                }
            });
            // The platform calls the listener at registration with the current state as well as on
            // each change, so the screen also closes at once if the phone is already idle or
            // off-hook.
            callTelephony.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);


            // Looks the caller up by the label text, which still shows the raw number because the
            // 0 and +91 stripping below happens afterwards.
            getContactDetails(number);

            if (number != null) {
                // Only later readers of the static number see the stripped form: "+919876543210"
                // becomes "9876543210", and "09876543210" becomes "9876543210".
                if (number.startsWith("0")) {
                    number = number.substring(1);
                }

                if (number.startsWith("+91")) {
                    number = number.substring(3);
                }


            }
        } catch (Exception ex) {
            Log.d("Exception", ex.toString());
            ex.printStackTrace();
        }
    }

    AdView admob_banner_view_bottom;
    AdRequest banner_adRequest;

    /**
     * Loads a banner into the bottom ad view with a default request; it needs setContentView to
     * have run so the view exists.
     */
    private void LoadAd() {
        admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view_bottom.loadAd(banner_adRequest);
    }

    /**
     * The lookup key comes from the text label, not from the argument, so the label must be filled
     * before this runs.
     */
    private void getContactDetails(String number) {

        ContentResolver cr = getContentResolver();
        // Uri.encode escapes characters such as + so the whole number stays one path segment of
        // the lookup URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(text.getText().toString()));
        String[] projection = new String[]{
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts._ID};

        // When several contacts match, the first in localized name order is the one shown.
        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        Cursor contactLookup = cr.query(uri, projection, null, null,
                sortOrder);

        // With a null cursor neither the name label nor contactName and contactID change.
        if (contactLookup != null) {
            if (contactLookup.moveToFirst()) {
                contactName = contactLookup
                        .getString(contactLookup
                                .getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                contactID = contactLookup.getString(contactLookup.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                name1.setText(contactName);
            } else {
                // With no match, contactName gets a fixed text, but name1 is not set, so the label
                // keeps its layout text.
                contactName = "theme_1_bg Caller";
            }
            contactLookup.close();
        }

    }

    private void recivecall() {
        // Runs on its own thread because exec and waitFor block until the input command exits.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A headset-hook press answers a ringing call. The broadcast fallback runs if
                    // the input tool can't be run or refuses the key, and only that path finishes
                    // the activity.
                    if (Runtime.getRuntime().exec("input keyevent " + KeyEvent.KEYCODE_HEADSETHOOK).waitFor() != 0) {
                        throw new IOException("input keyevent refused");
                    }
                } catch (IOException | InterruptedException e) {
                    // fall back to a headset-hook press via media button broadcasts
                    Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                            .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));

                    Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                            .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));

                    // The down and up events together make one press; only receivers holding
                    // CALL_PRIVILEGED get these ordered broadcasts.
                    getApplicationContext().sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");

                    getApplicationContext().sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
                    finish();
                }

            }

        }).start();

    }

    /**
     * Ends the call through the hidden ITelephony interface, reached by reflection from the
     * service manager's "phone" service, and finishes the screen only if endCall returns without
     * throwing.
     */
    public void disconnectCall() {
        try {

            String serviceManagerName = "android.os.ServiceManager";
            String serviceManagerNativeName = "android.os.ServiceManagerNative";
            String telephonyName = "com.android.internal.telephony.ITelephony";

            Class<?> telephonyClass;
            Class<?> telephonyStubClass;
            Class<?> serviceManagerClass;
            Class<?> serviceManagerNativeClass;

            Method endCallMethod;
            Method getServiceMethod;
            Method asInterfaceMethod;

            Object telephonyObject;

            telephonyClass = Class.forName(telephonyName);
            // Takes ITelephony's first nested class as its Stub, whose asInterface turns the raw
            // binder into a callable telephony object.
            telephonyStubClass = telephonyClass.getClasses()[0];

            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);

            getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
            asInterfaceMethod = serviceManagerNativeClass.getMethod("asInterface", IBinder.class);

            Binder binder = new Binder();
            binder.attachInterface(null, "fake");

            // getService is static, so Method.invoke ignores the object that asInterface returns
            // and only the "phone" name matters.
            IBinder phoneService = (IBinder) getServiceMethod.invoke(asInterfaceMethod.invoke(null, binder), "phone");
            Method asInterfaceMethod2 = telephonyStubClass.getMethod("asInterface", IBinder.class);
            telephonyObject = asInterfaceMethod2.invoke(null, phoneService);

            endCallMethod = telephonyClass.getMethod("endCall");
            endCallMethod.invoke(telephonyObject);
            finish();

        } catch (Exception e) {
            // Any reflection or call failure is logged here and the screen stays open.
            e.printStackTrace();
            Log.e(TAG, "FATAL ERROR: could not connect to telephony subsystem");
            Log.e(TAG, "Exception object: " + e);
        }

    }

    /**
     * Ends the call through TelephonyManager's non-public getITelephony, and closes the screen
     * whether or not ending the call succeeded.
     */
    private void RejectCall() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            // setAccessible is needed because getDeclaredMethod finds the method but does not
            // grant access to a non-public one.
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(tm); // Get the internal ITelephony object
            telephonyService.endCall();


            isActivityOpened = false;
            finish();
        } catch (Exception | LinkageError e) {
            e.printStackTrace();
            isActivityOpened = false;
            finish();
            Log.e("Error", "FATAL ERROR: could not connect to telephony subsystem");
            Log.e("Error", "Exception object: " + e);
        }

    }


    /**
     * Static, so other classes can end the call without an instance. It depends on callTelephony
     * having been set in onCreate. Before that, the null pointer is caught. Returns whether the
     * call was ended.
     */
    public static boolean finishActivity() {
        try {
            Class c = Class.forName(callTelephony.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService = (ITelephony) m.invoke(callTelephony);
            telephonyService.endCall();
            return true;
        } catch (Exception | LinkageError e) {
            return false;
        }
    }

    /**
     * Darkens the view's background with a translucent black overlay on press and clears it on
     * release; returning false leaves the event to the view, so click listeners still fire.
     */
    public static void buttonEffect(View button) {
        button.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(Color.parseColor("#4D000000"), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }

                }
                return false;
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
    }

    /**
     * The display is attached before play prepares the player, so decoded frames go to this
     * surface.
     */
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        mp.setDisplay(surfaceholder);

        play();
    }


    /**
     * Prepares synchronously on the calling thread, which is the UI thread for both callers. A
     * video that can't be opened leaves the player unstarted.
     */
    void play() {

        try {
            // video_path is whatever onCreate chose, the contact's video or the default one; a
            // null or unreadable path ends up in one of the catches below.
            mp.setDataSource(this, Uri.parse(video_path));
            mp.prepare();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        mp.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    protected int _splashTime = 30000;
    boolean pausing = false;
    /**
     * The runnable reschedules itself first, so it keeps polling every 100 ms until onDestroy
     * removes it. The media-button release and finish happen only once getSound exceeds 7, and
     * getSound starts at exactly 7.
     */
    private Runnable sendUpdatesToUI = new Runnable() {
        public void run() {


            handlernew.postDelayed(this, 100);
            if (getSound > 7) {

                Intent meidaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                meidaButtonIntent.putExtra(Intent.EXTRA_KEY_EVENT, up);
                // Sends only the key-up half of a headset-hook press, and only to receivers
                // holding CALL_PRIVILEGED.
                sendOrderedBroadcast(meidaButtonIntent, "android.permission.CALL_PRIVILEGED");
                finish();
            }
        }
    };
    private Thread splashTread;

    /**
     * Closes the screen when the phone goes idle or off-hook, and while ringing rebinds the answer
     * and reject buttons.
     */
    private class PhoneCallListener extends PhoneStateListener {
        public boolean wasRinging;
        String LOG_TAG = "Call outgoing";

        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("DEBUG", "IDLE");
                    Log.i(LOG_TAG, "OFFHOOK State : " + state);
                    Log.i(LOG_TAG, "OFFHOOK");
                    isActivityOpened = false;
                    finish();
                    break;
                // Off-hook follows an answered call whether it was answered here or elsewhere, so
                // the video screen closes either way.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.e("DEBUG", "OFFHOOK");
                    Log.i(LOG_TAG, "OFFHOOK State : " + state);
                    Log.i(LOG_TAG, "OFFHOOK");
                    isActivityOpened = false;
                    finish();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e("DEBUG", "RINGING");
                    break;
            }
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                Log.i(LOG_TAG, "RINGING number : " + incomingNumber);

                // Exceptions while rebinding are ignored, leaving the listeners from onCreate in
                // place.
                try {

                    btnReject.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            RejectCall();

                        }
                    });

                    Log.i(LOG_TAG, "RINING State : " + state);

                    // This accept listener replaces the one from onCreate and calls recivecall
                    // without the 500 ms pause.
                    btnAccept.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            recivecall();

                        }
                    });

                    Log.i(LOG_TAG, "RINING State : " + state);

                } catch (Exception e) {
                }
            }
        }
    }

    PackageManager pm;
    /**
     * Created in onCreate and used only for the per-number video lookup.
     */
    DatabaseHandler db;
}
