/*
 * Stand-in for the Google Mobile Ads SDK, which the registries here do not serve: only the
 * members this app calls. It behaves like the SDK with no network: nothing loads or shows.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

/** Loads no native ad, so the listener is never called. */
public class AdLoader {
    private AdLoader() {
    }

    /**
     * Does nothing; the SDK would request ads.
     */
    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
    }

    public static class Builder {
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader();
        }
    }
}
