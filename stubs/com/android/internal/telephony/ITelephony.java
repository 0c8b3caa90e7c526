// Compile-time stand-in for Android's hidden telephony interface (not the framework's class):
// at run time the device, or the host, loads its own.
package com.android.internal.telephony;

public interface ITelephony {
    boolean endCall();
}
