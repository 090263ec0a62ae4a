/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members that
 * ActivityAd calls. No ad ever loads and no listener is ever called. */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
