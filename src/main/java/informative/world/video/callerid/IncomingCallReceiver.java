/*
 * Starts Activity_Incomingcall in a new task, passing the caller's number, when a phone-state
 * broadcast reports ringing; every other state is ignored.
 */
package informative.world.video.callerid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Opens the call screen when the phone starts ringing.
 */
public class IncomingCallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means a missing state extra only fails the comparison.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            Intent call = new Intent(context, Activity_Incomingcall.class);
            // Needed to start an activity from a receiver's context, which is not an activity.
            call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            call.putExtra("incoming_number", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            context.startActivity(call);
        }
    }
}
