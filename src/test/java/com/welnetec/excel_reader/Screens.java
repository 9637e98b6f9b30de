package com.welnetec.excel_reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: follows the app from one screen to the next the way Android would.
 */
public class Screens {

    /** Starts and shows the activity that the given one started last. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // Robolectric removes the intent it returns, so a second call gives the next started
        // activity, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        // Only explicit intents work here: an intent with no component makes getComponent() null
        // and this line throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The options menu that the action bar shows. */
    public static Menu menu(Activity activity) {
        // Runs the main thread's pending work first, so the action bar has built its menu view
        // before the search.
        shadowOf(Looper.getMainLooper()).idle();
        // Throws a NullPointerException if the window holds no ActionMenuView.
        return find(activity.getWindow().getDecorView(), ActionMenuView.class).getMenu();
    }

    /**
     * Depth-first in child order: returns the first view of the type, the root included, or null
     * if the tree has none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
