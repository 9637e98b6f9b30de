/*
 * Checks three areas with no ad ever loading. The viewer gets a file's name and path as extras and
 * must list each slide's text, or a fixed message for a file that is not a presentation. The
 * options menu's items must start the expected view and share intents, falling back to web pages
 * when nothing handles the store links. The splash must move on without an ad, and a return to the
 * main screen must log one app-open request.
 */
package com.welnetec.excel_reader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.welnetec.excel_reader.activity.OfficeFileViewActivity;
import com.welnetec.excel_reader.activity.SplashScreenActivity;
import com.welnetec.excel_reader.utiliy.Singleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The viewer, the main screen's options menu and the ads through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ViewerMenuAdsTest {

    @Test
    public void theViewerShowsEachSlidesTextInOrder() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        File pptx = Docs.presentation(dir, "plan.pptx", "First slide", "Second slide", "Third slide");
        Activity viewer = view("plan.pptx", pptx.getPath());
        assertEquals("plan.pptx", viewer.getTitle().toString());
        // Each slide gives a "Slide n" line followed by its text, slides are joined by a blank
        // line, and there is no trailing newline.
        assertEquals("Slide 1\nFirst slide\n\nSlide 2\nSecond slide\n\nSlide 3\nThird slide", slides(viewer));

        File ppt = Docs.presentation(dir, "old.ppt", "Old one", "Old two");
        assertEquals("Slide 1\nOld one\n\nSlide 2\nOld two", slides(view("old.ppt", ppt.getPath())));

        File broken = new File(dir, "broken.pptx");
        java.nio.file.Files.write(broken.toPath(), "not a presentation".getBytes());
        // Plain text under a .pptx name yields this message in the same view instead of an
        // exception.
        assertEquals("This file can not be opened as a presentation.", slides(view("broken.pptx", broken.getPath())));
    }

    @Test
    public void theOptionsMenuOpensThePolicyTheStoreOrTheWebAndSharesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Screens.menu idles the looper first so the action bar's menu exists; search starts
        // hidden.
        assertFalse(Screens.menu(main).findItem(R.id.action_search).isVisible());
        // Robolectric does not check resolvers by default, so these store intents count as started
        // even with no store app.
        assertEquals(Uri.parse("https://example.com/privacy-policy"), clicked(main, R.id.privacyPolicy).getData());
        assertEquals(Uri.parse("market://search?q=pub:Welnetec"), clicked(main, R.id.moreApps).getData());
        assertEquals(Uri.parse("market://details?id=com.welnetec.ppt.reader.viewer"), clicked(main, R.id.rateUs).getData());

        // No store app: the same pages on the web.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri developer = Uri.parse("https://play.google.com/store/apps/developer?id=Welnetec");
        Uri listing = Uri.parse("http://play.google.com/store/apps/details?id=com.welnetec.ppt.reader.viewer");
        for (Uri web : new Uri[]{developer, listing}) {
            ResolveInfo browser = new ResolveInfo();
            browser.activityInfo = new ActivityInfo();
            browser.activityInfo.packageName = "browser";
            browser.activityInfo.name = "Browser";
            shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        }
        assertEquals(developer, clicked(main, R.id.moreApps).getData());
        assertEquals(listing, clicked(main, R.id.rateUs).getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent share = clicked(main, R.id.shareApp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.welnetec.ppt.reader.viewer", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withNoInterstitialTheSplashGoesOnAndBackStopsIt() throws Exception {
        // Granting first lets the splash go straight to the main screen, skipping the permission
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertTrue(Screens.next(splash) instanceof MainActivity);

        Activity left = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Back is pressed before the delay ends: even 5000 ms later nothing has been started.
        left.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(left).getNextStartedActivity());
    }

    @Test
    public void comingBackAsksForAnAppOpenAdUnlessTheFilePickerWasOpened() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first resume after setup does not ask; only a return from the background does.
        assertEquals(0, appOpenRequests());
        main.pause().stop().restart().resume();
        assertEquals(1, appOpenRequests());

        main.get().findViewById(R.id.pickFile).performClick();
        main.pause().stop().restart().resume();
        // Opening the picker makes the next return skip the request once and clears the flag.
        assertFalse(Singleton.getInstance().isFilePickerPicked());
        assertEquals(1, appOpenRequests());
    }

    /**
     * AppOpenAd.load fails each request at once, and the test counts each such log line as one
     * request.
     */
    private static long appOpenRequests() {
        return ShadowLog.getLogsForTag("PptReader").stream().filter(log -> log.msg.startsWith("App open ad not loaded")).count();
    }

    private static Intent clicked(MainActivity main, int item) {
        shadowOf(main).clickMenuItem(item);
        // get removes the intent from the queue, so each call sees only its own click's start, or
        // null.
        return shadowOf(main).getNextStartedActivity();
    }

    private static Activity view(String name, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficeFileViewActivity.class)
                .putExtra("name", name).putExtra("path", path);
        return Robolectric.buildActivity(OfficeFileViewActivity.class, intent).setup().get();
    }

    private static String slides(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.slidesTv)).getText().toString();
    }
}
