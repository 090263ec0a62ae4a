/* Stand-in for the StartApp SDK, which no registry here serves: only the members that ActivityAd
 * calls. No ad ever loads or shows and no listener is ever called. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.startapp.android.publish.common.model.AdPreferences;

public class StartAppAd extends Ad {
    public enum AdMode { AUTOMATIC }

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd(AdMode mode, AdPreferences preferences, AdEventListener listener) {
    }

    public void loadSplash(AdPreferences preferences, AdEventListener listener) {
    }

    public boolean showAd() {
        return false;
    }

    public boolean showAd(AdDisplayListener listener) {
        return false;
    }
}
