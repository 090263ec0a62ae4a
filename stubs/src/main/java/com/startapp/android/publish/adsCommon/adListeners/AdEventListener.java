/* Stand-in for the StartApp SDK, which no registry here serves: only the members that ActivityAd
 * calls. No ad ever loads or shows and no listener is ever called. */
package com.startapp.android.publish.adsCommon.adListeners;

import com.startapp.android.publish.adsCommon.Ad;

public interface AdEventListener {
    void onReceiveAd(Ad ad);

    void onFailedToReceiveAd(Ad ad);
}
