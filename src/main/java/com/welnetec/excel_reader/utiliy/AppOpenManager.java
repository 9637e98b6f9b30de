/*
 * Counts the activities between onActivityStarted and onActivityStopped to tell when the app comes
 * back from the background, then loads an app-open ad and shows it over the activity that started
 * last. Moving between screens starts the new activity before the old one stops, so the count goes
 * 1, 2, 1 and never passes zero. A start counts as a return only when the count is zero and an
 * earlier activity has been seen.
 */
package com.welnetec.excel_reader.utiliy;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.welnetec.excel_reader.R;

/**
 * Loads and shows an app-open ad each time the app comes back to the foreground, except when
 * it comes back from the file picker that the Recent tab opened.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    private final Application myApplication;
    private Activity currentActivity;
    /**
     * Started minus stopped activities; zero means none of the app's activities is visible.
     */
    private int startedActivities = 0;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The first start of all is the splash, which has an interstitial of its own.
        boolean comesBack = startedActivities++ == 0 && currentActivity != null;
        currentActivity = activity;
        if (!comesBack) {
            return;
        }
        // The flag is cleared on first use, so only the one return from the picker skips the ad.
        if (Singleton.getInstance().isFilePickerPicked()) {
            Singleton.getInstance().setFilePickerPicked(false);
        } else {
            AppOpenAd.load(myApplication, myApplication.getString(R.string.app_open_id_admob),
                    new AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd appOpenAd) {
                            // Loading is asynchronous, so this is whichever activity started most
                            // recently when the ad arrives, not necessarily the one that asked for
                            // it.
                            appOpenAd.show(currentActivity);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Utility.logCatMsg("App open ad not loaded: " + loadAdError.getMessage());
                        }
                    });
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
