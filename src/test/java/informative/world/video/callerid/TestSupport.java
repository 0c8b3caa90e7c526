package informative.world.video.callerid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import phone.ContactsStandIn;

/** Starts the app's screens as Android does: from the manifest, with the contacts stand-in. */
class TestSupport {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the contacts stand-in and fills it with "name=number" pairs. */
    static void contacts(String... entries) {
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        for (String entry : entries) {
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, entry.substring(0, entry.indexOf('=')).trim());
            values.put(Phone.NUMBER, entry.substring(entry.indexOf('=') + 1).trim());
            app().getContentResolver().insert(Phone.CONTENT_URI, values);
        }
    }

    /** The manifest's launcher activity, started with the launcher intent. */
    static Activity launch() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    /** The screen that a button of the launcher screen opens. */
    static Activity open(int button) throws Exception {
        Activity launcher = launch();
        launcher.findViewById(button).performClick();
        return start(shadowOf(launcher).getNextStartedActivity());
    }

    /** The phone rings: the manifest's PHONE_STATE receiver opens the call screen. */
    static Activity_Incomingcall ring(String number) throws Exception {
        return ringing(number).get();
    }

    /** As ring, but hands back the call screen's controller, so a test can close it. */
    static ActivityController<Activity_Incomingcall> ringing(String number) {
        shadowOf(app().getSystemService(TelephonyManager.class))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Activity_Incomingcall.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Incomingcall.class, started).setup();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> screen =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper until work on another thread has made the condition true. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
