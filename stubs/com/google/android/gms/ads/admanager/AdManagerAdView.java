// Stand-in for Google Mobile Ads' com.google.android.gms.ads.admanager.AdManagerAdView (play-services-ads is not served
// here). No network: every load answers on the next main-loop turn with a placeholder ad, a plain labelled box.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

public class AdManagerAdView extends FrameLayout {
    private AdListener adListener;
    private AdManagerAdRequest lastRequest;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The request of the last load (its custom targeting included). */
    public AdManagerAdRequest getLastRequest() {
        return lastRequest;
    }

    /**
     * Posts the answer, as the real SDK answers later, so a listener set right after this call still hears onAdLoaded.
     */
    public void loadAd(AdManagerAdRequest request) {
        lastRequest = request;
        // Never fails: onAdFailedToLoad is never called here, while the SDK calls it when a load
        // fails.
        new Handler(Looper.getMainLooper()).post(this::showPlaceholder);
    }

    private void showPlaceholder() {
        removeAllViews();
        TextView box = new TextView(getContext());
        box.setText("Reklama");
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.DKGRAY);
        box.setBackgroundColor(Color.LTGRAY);
        box.setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }
}
