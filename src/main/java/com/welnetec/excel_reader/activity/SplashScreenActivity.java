/*
 * Splash screen that initialises Mobile Ads, starts loading an interstitial, and decides after
 * 3500 ms where to go. Without storage permission it opens PermissionActivity. With permission it
 * shows the interstitial if one has loaded, otherwise it opens MainActivity. In each case it then
 * finishes itself. When the ad is dismissed, MainActivity is started from the ad's callback, and
 * onResume also starts it whenever isAdLoad is set. Pressing Back cancels the pending runnable and
 * clears isMoveToNext, so no navigation follows.
 */
package com.welnetec.excel_reader.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welnetec.excel_reader.MainActivity;
import com.welnetec.excel_reader.R;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * The handler and runnable are kept as fields so onBackPressed can remove exactly the runnable
     * that was posted.
     */
    Handler mHandler;
    Runnable mRunable;
    /**
     * Cleared on Back; run does nothing while it is false.
     */
    boolean isMoveToNext = true;
    /**
     * Set just before the ad is shown; onResume reads it to move on to MainActivity.
     */
    boolean isAdLoad = false;
    /**
     * Null until a load succeeds. It is reset to null on load failure and as soon as the ad is
     * shown, so run shows each loaded ad at most once.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        // A no-argument Handler binds to the looper of the creating thread, here the UI thread, so
        // run executes on the UI thread.
        mHandler = new Handler();
        loadInterstitialAd();
        mRunable = new Runnable() {
            @Override
            public void run() {
                if (isMoveToNext) {
                    if (!hasPermissions()) {
                        Intent mIntent = new Intent(SplashScreenActivity.this, PermissionActivity.class);
                        startActivity(mIntent);
                    } else if (mInterstitialAd != null) {
                        isAdLoad = true;
                        mInterstitialAd.show(SplashScreenActivity.this);
                    } else {
                        startActivity(new Intent(getBaseContext(), MainActivity.class));
                    }
                    // Reached on all three branches, so the splash never stays behind the next
                    // screen.
                    finish();
                }
            }
        };
        // If no ad has loaded within 3500 ms, run takes the branch that opens MainActivity without
        // an ad.
        mHandler.postDelayed(mRunable, 3500);
    }

    @Override
    public void onBackPressed() {
        isMoveToNext = false;
        mHandler.removeCallbacks(mRunable);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Only true once run has shown the ad, so a normal first resume does not navigate.
        if (isAdLoad) {
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            finish();
        }
        super.onResume();
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the ad unit id comes from a string resource, and the callbacks
        // below fill or clear mInterstitialAd.
        InterstitialAd.load(this, getString(R.string.interstitial_id_admob), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                startActivity(new Intent(getBaseContext(), MainActivity.class));
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                mInterstitialAd = null;
                            }
                        });

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Leaving the field null makes run skip the ad and open MainActivity
                        // directly.
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Checks read storage from Q onward and write storage from M up to Q, and reports true below
     * M.
     */
    protected boolean hasPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int res = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            return res == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return res == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }
}
