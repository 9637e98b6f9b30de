/*
 * Stand-in for the Google Mobile Ads SDK, which the registries here do not serve: only the
 * members this app calls. It behaves like the SDK with no network: nothing loads or shows.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
