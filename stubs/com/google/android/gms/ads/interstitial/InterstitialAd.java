// Stand-in for the Google Mobile Ads SDK: load reports a loaded ad on the main looper (or a failure
// while a test has set failLoads); show reports the ad shown, then dismissed (or failed to show while
// a test has set failShows).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {

    /** Set by tests only: while true, every load fails. */
    public static boolean failLoads;

    /** Set by tests only: while true, every show fails. */
    public static boolean failShows;

    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        // The ad unit id and the request are both ignored here.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failLoads) {
                loadCallback.onAdFailedToLoad(new LoadAdError());
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null && failShows) {
                callback.onAdFailedToShowFullScreenContent(new AdError());
            } else if (callback != null) {
                callback.onAdShowedFullScreenContent();
                // The dismissal comes straight after showing, in the same task, whereas a real
                // interstitial stays up until the user closes it.
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
