// Stand-in for the mobile ads SDK's native ad, which no registry here serves. No ad service is
// rebuilt: nothing in the app makes an ad; only a test hands one in.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    private final String headline;

    public UnifiedNativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }
}
