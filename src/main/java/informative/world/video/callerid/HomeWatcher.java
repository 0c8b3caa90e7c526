/*
 * Registers a receiver for the system-dialog-close broadcast and turns its reason extra into one
 * of the two listener calls. startWatch and stopWatch bracket the registration, and the listener
 * has to be set before startWatch.
 */
package informative.world.video.callerid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the Home key is pressed (or long pressed), from the system's
 * ACTION_CLOSE_SYSTEM_DIALOGS broadcast and its "reason" extra.
 */
public class HomeWatcher {
    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context mContext;
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        // Kept in mReceiver so stopWatch unregisters this same receiver.
        mContext.registerReceiver(mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Any other reason, or none, is ignored.
                if ("homekey".equals(reason)) {
                    // The listener is called without a null check, so it must be set before a
                    // broadcast arrives.
                    mListener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    mListener.onHomeLongPressed();
                }
            }
        }, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        // Needs a prior startWatch on this instance, since mReceiver is null until then.
        mContext.unregisterReceiver(mReceiver);
    }
}
