/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
 * ActivityAd calls. No ad ever loads and no listener is ever called. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
