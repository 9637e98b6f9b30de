/*
 * Checks the start path: the splash waits more than 3400 ms and at most 3500 ms, then starts the
 * permission screen and finishes. With storage access granted, Allow starts the main screen, which
 * shows two tabs with Recent selected.
 */
package com.welnetec.excel_reader;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welnetec.excel_reader.activity.PermissionActivity;
import com.welnetec.excel_reader.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, permission screen, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashThenPermissionThenMainWithItsTabs() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        // peekNextStartedActivity does not consume the intent, so Screens.next below still reads
        // the one started in the next 100 ms.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity permission = Screens.next(splash);
        assertTrue(permission instanceof PermissionActivity);
        assertTrue(splash.isFinishing());

        // The grant goes to the shadow application before the click, so the permission already
        // counts as held when Allow is handled.
        shadowOf(permission.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        permission.findViewById(R.id.btnAllowPermission).performClick();
        Activity main = Screens.next(permission);
        assertTrue(main instanceof MainActivity);
        BottomNavigationView tabs = main.findViewById(R.id.nav_view);
        // Tab order matters: index 0 is Recent and index 1 is Favourite, and Recent is the one
        // selected on start.
        assertEquals(2, tabs.getMenu().size());
        assertEquals("Recent", tabs.getMenu().getItem(0).getTitle().toString());
        assertEquals("Favourite", tabs.getMenu().getItem(1).getTitle().toString());
        assertEquals(R.id.navigation_recent, tabs.getSelectedItemId());
    }
}
