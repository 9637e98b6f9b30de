/*
 * Stand-in for the Google Mobile Ads SDK, which the registries here do not serve: only the
 * members this app calls. It behaves like the SDK with no network: nothing loads or shows.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner that stays empty: each load reports, once the view is attached, that none loaded. */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Always fails, after a post; the real SDK can load ads.
        post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError());
            }
        });
    }
}
