/* Stand-in for the StartApp SDK, which no registry here serves: only the members that ActivityAd
 * calls. No ad ever loads or shows and no listener is ever called. */
package com.startapp.android.publish.common.model;

import com.startapp.android.publish.adsCommon.SDKAdPreferences;

public class AdPreferences extends SDKAdPreferences {
    public AdPreferences setAge(String age) {
        return this;
    }

    public AdPreferences setGender(SDKAdPreferences.Gender gender) {
        return this;
    }

    public AdPreferences setKeywords(String keywords) {
        return this;
    }
}
