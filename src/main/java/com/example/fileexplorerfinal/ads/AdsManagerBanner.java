// Stand-in for the app's ad class over an ad network that can't be had here: a banner slot gets a plain
// "Ad" placeholder, and an interstitial counts as closed at once so the caller goes on.
package com.example.fileexplorerfinal.ads;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdsManagerBanner {
    private static final AdsManagerBanner INSTANCE = new AdsManagerBanner();

    public interface Listener {
        void intersitialAdClosedCallback();
    }

    public static AdsManagerBanner getInstance() {
        return INSTANCE;
    }

    public void showAdMobBannerAd(Activity activity, LinearLayout slot) {
        TextView ad = new TextView(activity);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        slot.removeAllViews();
        slot.addView(ad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void showInterstitialAd(Activity activity, Listener listener) {
        listener.intersitialAdClosedCallback();
    }
}
