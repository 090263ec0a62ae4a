/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
 * ActivityAd calls. No ad ever loads and no listener is ever called. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
