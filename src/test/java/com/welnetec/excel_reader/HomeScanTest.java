/*
 * Drives MainActivity and the screens it opens under Robolectric, with SDK_INT forced to 29 so
 * that the app scans external storage for presentations. Files are written into that storage with
 * Docs.presentation before each activity is built. The scan runs as an AsyncTask on a paused
 * executor, and each test calls scan to run it and idle the main looper before reading any rows.
 * The row-reading helpers and idle are shared from RecentFavouriteTest.
 */
package com.welnetec.excel_reader;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welnetec.excel_reader.activity.FileSearchActivity;
import com.welnetec.excel_reader.activity.OfficeFileViewActivity;
import com.welnetec.excel_reader.activity.PermissionActivity;
import com.welnetec.excel_reader.activity.TestActivity;
import com.welnetec.excel_reader.database.DatabaseHelper;
import com.welnetec.excel_reader.fragment.BottomSheetFragment;
import com.welnetec.excel_reader.utiliy.Singleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

import static com.welnetec.excel_reader.RecentFavouriteTest.idle;
import static com.welnetec.excel_reader.RecentFavouriteTest.names;
import static com.welnetec.excel_reader.RecentFavouriteTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen on Android 10 and older: the storage scan, Home, stars, delete and search. */
@RunWith(RobolectricTestRunner.class)
public class HomeScanTest {
    private final PausedExecutorService scanThread = new PausedExecutorService();
    private File storage;

    @Before
    public void setUp() {
        // Set before any activity is built, so every version check in the app sees Android 10.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // Background AsyncTask work queues on this executor and runs only when scan calls runAll,
        // which lets a test see the progress bar before the scan has finished.
        ShadowPausedAsyncTask.overrideExecutor(scanThread);
        storage = Environment.getExternalStorageDirectory();
    }

    @After
    public void tearDown() {
        // SDK_INT is a static field, so it is set back to 35 here and does not carry into the next
        // test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        scanThread.shutdown();
    }

    @Test
    public void theScanListsEachPresentationInAnyFolderOnceAndSelectsHome() throws Exception {
        // Presentations at three depths and one with an upper-case suffix, plus two names that
        // must not match: a .txt file and "teapot", which ends in "pot" but has no dot before it.
        Docs.presentation(storage, "a.ppt", "x");
        Docs.presentation(new File(storage, "Download"), "b.pptx", "x");
        Docs.presentation(new File(storage, "Documents/2026"), "c.potm", "x");
        Docs.presentation(storage, "D.PPTX", "x");
        new File(storage, "notes.txt").createNewFile();
        new File(storage, "Download/teapot").createNewFile();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.progrssBar).getVisibility());
        main = scan(main);
        assertEquals(View.GONE, main.findViewById(R.id.progrssBar).getVisibility());
        assertEquals(R.id.navigation_home, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
        // Sorted because the test does not fix the scan's folder order; D.PPTX is absent because
        // the suffix check is case-sensitive.
        assertEquals(List.of("a.ppt", "b.pptx", "c.potm"), names(main).stream().sorted().collect(java.util.stream.Collectors.toList()));
        // The detail line holds a year starting with 20 and ends with a size unit ending in B,
        // such as KB.
        assertTrue(RecentFavouriteTest.text(rows(main).getChildAt(0), R.id.fileDetailTv).matches(".*20\\d\\d.*B"));

        // Created again, as on rotation: the list is scanned afresh, not doubled.
        main = scan(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Three rows and three shared entries after a second activity show that the scan replaces
        // Singleton's list instead of adding to it.
        assertEquals(3, names(main).size());
        assertEquals(3, Singleton.getInstance().getFiles().size());
    }

    @Test
    public void withNoPresentationTheScanSaysSoAndStaysOnRecent() {
        // With an empty storage folder the scan finds nothing, shows a toast and leaves Recent as
        // the selected tab.
        MainActivity main = scan(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("No Files Fount", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.navigation_recent, ((BottomNavigationView) main.findViewById(R.id.nav_view)).getSelectedItemId());
    }

    @Test
    public void openingAHomeRowRecordsItAndOpensTheViewer() throws Exception {
        File deck = Docs.presentation(storage, "deck.pptx", "x");
        MainActivity main = scan(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Clicking the only row must both start the viewer and add a recent entry, which the
        // Recent tab then lists.
        rows(main).getChildAt(0).performClick();
        assertViewerOpened(main, deck);
        main.findViewById(R.id.navigation_recent).performClick();
        assertEquals(List.of("deck.pptx"), names(main));
    }

    @Test
    public void starsFlipAndAreKeptTogetherForTheNextScan() throws Exception {
        Docs.presentation(storage, "a.pptx", "x");
        Docs.presentation(storage, "b.pptx", "x");
        MainActivity main = scan(Robolectric.buildActivity(MainActivity.class).setup().get());
        star(main, 0);
        assertEquals(R.drawable.ic_favourite, starIcon(main, 0));
        // Each new activity rescans and reads the saved star set again, so stars given on
        // different activities add up: row 0 on the first, row 1 on the second, and both are on in
        // the third.
        main = scan(Robolectric.buildActivity(MainActivity.class).setup().get());
        star(main, 1);
        main = scan(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(R.drawable.ic_favourite, starIcon(main, 0));
        assertEquals(R.drawable.ic_favourite, starIcon(main, 1));
        star(main, 1);
        assertEquals(R.drawable.ic_un_favoirate, starIcon(main, 1));
        // One starred path is left once row 1 is turned off.
        assertEquals(1, Singleton.getInstance().getFavoriteFiles(main).size());

        // A star given in Search stays when Home, whose rows were built before it, changes one.
        shadowOf(main).clickMenuItem(R.id.action_search);
        star(Screens.next(main), 1);
        star(main, 0);
        main = scan(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(R.drawable.ic_un_favoirate, starIcon(main, 0));
        assertEquals(R.drawable.ic_favourite, starIcon(main, 1));
    }

    @Test
    public void theHomeSheetAddsToFavouriteAndDeletesAfterConfirming() throws Exception {
        File keep = Docs.presentation(storage, "keep.pptx", "x");
        File delete = Docs.presentation(storage, "delete.pptx", "x");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = scan(controller.get());
        // The scan order is not fixed, so each file's row is looked up; with two rows, the other
        // one is 1 - keepRow.
        int keepRow = names(main).indexOf("keep.pptx");

        sheet(main, keepRow).findViewById(R.id.addToFavouriteLayout).performClick();
        sheet(main, keepRow).findViewById(R.id.deleteLayout).performClick();
        // Cancelling the confirm dialog must leave the file on disk.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(keep.exists());

        sheet(main, 1 - keepRow).findViewById(R.id.deleteLayout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to delete delete.pptx ?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // With MainActivity paused, the started TestActivity is checked; after the resume, Home
        // must list only the file that is still there.
        controller.pause();
        assertTrue(Screens.next(main) instanceof TestActivity);
        assertFalse(delete.exists());
        controller.resume();
        assertEquals(List.of("keep.pptx"), names(main));

        // The star added through the sheet before the delete puts keep.pptx on the Favourite tab.
        main.findViewById(R.id.navigation_favourite).performClick();
        assertEquals(List.of("keep.pptx"), names(main));
    }

    @Test
    public void searchFiltersTheScannedFilesAndOpensOrShowsTheSheetOfAResult() throws Exception {
        File deck = Docs.presentation(storage, "Quarterly Deck.pptx", "x");
        Docs.presentation(storage, "notes.ppt", "x");
        MainActivity main = scan(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Search is offered in the menu once the scan has filled the list.
        assertTrue(Screens.menu(main).findItem(R.id.action_search).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_search);
        FileSearchActivity search = (FileSearchActivity) Screens.next(main);
        assertEquals(2, names(search).size());

        SearchView searchView = (SearchView) Screens.menu(search).findItem(R.id.action_search).getActionView();
        // An upper-case query against a mixed-case name checks that matching ignores case.
        searchView.setQuery("DECK", false);
        // Filtering runs off the main thread, so the row count is polled instead of read at once.
        waitFor(() -> names(search).size() == 1);
        assertEquals(List.of("Quarterly Deck.pptx"), names(search));
        // An empty query brings back every scanned file.
        searchView.setQuery("", false);
        waitFor(() -> names(search).size() == 2);
        searchView.setQuery("deck", false);
        waitFor(() -> names(search).size() == 1);

        // The option view opens the file sheet, here in the search screen's own fragment manager.
        rows(search).getChildAt(0).findViewById(R.id.optionView).performClick();
        idle();
        assertTrue(search.getSupportFragmentManager().getFragments().get(0) instanceof BottomSheetFragment);
        rows(search).getChildAt(0).performClick();
        assertViewerOpened(search, deck);
    }

    @Test
    public void onAndroid6To9AllowAsksForWriteAccessAndARefusalStays() throws Exception {
        // Android 9 lies in the range where write access is asked for at runtime.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        permission.findViewById(R.id.btnAllowPermission).performClick();
        String[] asked = shadowOf(permission).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);

        // 34 is the request code this test passes back; a denial shows the second denial message
        // and keeps the screen open.
        permission.onRequestPermissionsResult(34, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(permission.getString(R.string.permission_denied_message2), ShadowToast.getTextOfLatestToast());
        assertFalse(permission.isFinishing());

        // The grant is recorded on the application before the granted result arrives; the screen
        // then starts MainActivity and finishes.
        shadowOf(permission.getApplication()).grantPermissions(asked);
        permission.onRequestPermissionsResult(34, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(permission).getNextStartedActivity().getComponent().getClassName());
        assertTrue(permission.isFinishing());
    }

    private MainActivity scan(MainActivity main) {
        // Runs every queued background task, then idles the main looper so the work they post
        // back, such as hiding the progress bar, is done too.
        scanThread.runAll();
        idle();
        return main;
    }

    /**
     * Checks the viewer intent's name and path, and that the newest recent entry in the database,
     * at index 0, is the same file.
     */
    private static void assertViewerOpened(android.app.Activity from, File deck) {
        android.content.Intent viewer = shadowOf(from).getNextStartedActivity();
        assertEquals(OfficeFileViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(deck.getName(), viewer.getStringExtra("name"));
        assertEquals(deck.getPath(), viewer.getStringExtra("path"));
        assertEquals(deck.getName(), ((com.welnetec.excel_reader.model.ModelFile) new DatabaseHelper(from).getRecentFiles(from).get(0)).getFileName());
    }

    /**
     * Clicks one row's star and idles, so the icon and the saved set are updated before the next
     * step.
     */
    private static void star(android.app.Activity screen, int row) {
        rows(screen).getChildAt(row).findViewById(R.id.favoriteFile).performClick();
        idle();
    }

    private static int starIcon(MainActivity main, int row) {
        ImageView star = rows(main).getChildAt(row).findViewById(R.id.favoriteFile);
        // The drawable's source resource tells ic_favourite apart from ic_un_favoirate.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private static View sheet(MainActivity main, int row) {
        rows(main).getChildAt(row).findViewById(R.id.optionView).performClick();
        idle();
        List<androidx.fragment.app.Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // The last fragment is the sheet just opened, since earlier sheets may still be in the
        // list.
        return fragments.get(fragments.size() - 1).getView();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to 200 tries 10 ms apart, about two seconds, idling the main looper each time so
        // publishResults can run; the final assert fails if the condition never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
