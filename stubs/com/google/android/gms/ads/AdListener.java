// Stand-in for Google's ad SDK (not the real library): no ad is ever loaded, so nothing calls it.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }
}
