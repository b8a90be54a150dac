// Stand-in for the Google Mobile Ads SDK: a grey banner view whose load reports success to its
// listener on the main looper, after loadAd returns.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;
    private AdRequest lastAdRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        lastAdRequest = adRequest;
        // This always reports onAdLoaded and never onAdFailedToLoad, and it fetches nothing,
        // unlike the SDK's banner.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /** The request of the last loadAd call, for tests. */
    public AdRequest getLastAdRequest() {
        return lastAdRequest;
    }
}
