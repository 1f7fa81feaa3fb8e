// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError (play-services-ads is not served here).
package com.google.android.gms.ads;

/** Why an ad did not load. The stand-in never fails a load, so nothing makes one yet. */
public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
