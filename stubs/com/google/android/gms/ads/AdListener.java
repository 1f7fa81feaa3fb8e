// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (play-services-ads is not served here).
package com.google.android.gms.ads;

/** Hears what happens to a banner's ad. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
