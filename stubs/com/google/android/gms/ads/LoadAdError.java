// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (play-services-ads is not served here).
package com.google.android.gms.ads;

/** Why an ad did not load: a parameter type only, since the stand-in never fails a load. */
public class LoadAdError {
}
