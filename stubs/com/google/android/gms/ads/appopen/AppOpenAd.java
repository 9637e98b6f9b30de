/*
 * Stand-in for the Google Mobile Ads SDK, which the registries here do not serve: only the
 * members this app calls. It behaves like the SDK with no network: nothing loads or shows.
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public static void load(Context context, String adUnitId, AdRequest adRequest, int orientation, AppOpenAdLoadCallback callback) {
        // Fails inside load; the SDK calls back later.
        callback.onAdFailedToLoad(new LoadAdError());
    }

    public abstract void show(Activity activity);

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
