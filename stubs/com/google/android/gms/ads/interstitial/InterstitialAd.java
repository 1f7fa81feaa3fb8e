// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAd (play-services-ads is not served
// here). No network: load answers on the next main-loop turn with a placeholder ad; show opens a plain dialog the user
// closes.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

/**
 * Unlike the Google Mobile Ads SDK, this stub ignores context and adUnitId, never fails, and
 * always answers onAdLoaded on the next main-loop turn. Its show opens a plain Dialog.
 */
public class InterstitialAd {
    private final AdManagerAdRequest request;

    private InterstitialAd(AdManagerAdRequest request) {
        this.request = request;
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request,
                            InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd(request)));
    }

    public void show(Activity activity) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(activity);
        label.setText("Reklama");
        label.setGravity(Gravity.CENTER);
        label.setMinHeight((int) (200 * activity.getResources().getDisplayMetrics().density));
        Button close = new Button(activity);
        close.setText("Zamknij");
        content.addView(label);
        content.addView(close);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
