/*
 * Drives the app from its launcher activity through the permission screen to the main screen and
 * prints the shown texts of each. Robolectric's main-looper clock is advanced so the splash's
 * delayed start fires, and Screens.next builds each screen that the previous one started.
 */
package com.welnetec.excel_reader;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnetec.excel_reader.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric from its launcher activity, as a user would, and prints each
 * screen it reaches with the texts it shows. A launcher, not a test: run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        print(splash);
        // 3500 ms passes the splash delay, which StartTest bounds between 3400 and 3500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Activity permission = Screens.next(splash);
        print(permission);
        // Granted before the click; StartTest shows that the main screen then starts.
        shadowOf(permission.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        System.out.println("(storage permission granted, Allow pressed)");
        permission.findViewById(R.id.btnAllowPermission).performClick();
        Activity main = Screens.next(permission);
        // Runs work posted during setup so the printed texts are the settled ones.
        ShadowLooper.idleMainLooper();
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A hidden view hides its whole subtree, so nothing under it is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
