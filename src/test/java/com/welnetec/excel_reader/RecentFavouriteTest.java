/*
 * Drives MainActivity under the default SDK, where the app lists only the files the user picks or
 * stars, with no storage scan. Docs serves the Download folder as a document provider, so a picked
 * URI behaves like one from the system picker, and DatabaseHelper is read directly to check what
 * the app recorded. The static helpers rows, names, text and idle are also used by HomeScanTest,
 * and rows idles the main looper before reading so that posted work has finished.
 */
package com.welnetec.excel_reader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnetec.excel_reader.activity.OfficeFileViewActivity;
import com.welnetec.excel_reader.database.DatabaseHelper;
import com.welnetec.excel_reader.fragment.BottomSheetFragment;
import com.welnetec.excel_reader.model.ModelFile;
import com.welnetec.excel_reader.utiliy.Singleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen on Android 11 and newer: the Recent and Favourite tabs. */
@RunWith(RobolectricTestRunner.class)
public class RecentFavouriteTest {
    private File downloads;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        // Singleton lives for the whole process, so a picker flag left over from an earlier test
        // is cleared here.
        Singleton.getInstance().setFilePickerPicked(false);
        downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        // Files written to Download can then be reached through Docs.uri URIs.
        Docs.serve(downloads);
        db = new DatabaseHelper(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void pickingFilesListsThemNewestFirstAndOpensTheCopy() throws Exception {
        Docs.presentation(downloads, "first.pptx", "one", "two");
        Docs.presentation(downloads, "second.pptx", "three", "four");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing recorded yet, the empty message shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyFileLayout).getVisibility());

        // Picking a file copies it into the app's files folder and opens the viewer on that copy,
        // not on the content URI.
        Intent viewer = pick(main, "first.pptx");
        assertEquals(OfficeFileViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("first.pptx", viewer.getStringExtra("name"));
        File copy = new File(main.getFilesDir(), "first.pptx");
        assertEquals(copy.getPath(), viewer.getStringExtra("path"));
        assertEquals(new File(downloads, "first.pptx").length(), copy.length());
        assertEquals(View.GONE, main.findViewById(R.id.emptyFileLayout).getVisibility());
        // The read grant is kept, so the recorded URI still opens after a restart.
        assertEquals(Docs.uri("first.pptx"), main.getContentResolver().getPersistedUriPermissions().get(0).getUri());

        pick(main, "second.pptx");
        // The second pick is the newest, so it heads the list.
        assertEquals(List.of("second.pptx", "first.pptx"), names(main));
        // The date is read from the written copy, not the 1970 of a file not yet there.
        assertFalse(text(rows(main).getChildAt(1), R.id.fileDetailTv).contains("1970"));
        assertFalse(((ModelFile) db.getRecentFiles(main).get(1)).getFileLastUpdateTime().contains("1970"));
    }

    @Test
    public void pickingSomethingElseOrCancellingOpensNothing() throws Exception {
        new File(downloads, "notes.txt").getParentFile().mkdirs();
        new File(downloads, "notes.txt").createNewFile();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A name that is not a presentation gets a toast, no viewer and no recent entry; a name
        // the provider has no file for gets "File not found".
        assertNull(pick(main, "notes.txt"));
        assertEquals("Only PowerPoint File can be open by using this app", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getRecentFiles(main).isEmpty());
        assertNull(pick(main, "missing.pptx"));
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());

        // Opening the picker sets the Singleton flag that AppOpenManager reads to skip its ad; a
        // cancelled pick clears it again.
        main.findViewById(R.id.pickFile).performClick();
        assertTrue(Singleton.getInstance().isFilePickerPicked());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(Singleton.getInstance().isFilePickerPicked());
    }

    @Test
    public void listedRowsOpenLocallyOrThroughTheResolverAndGoneFilesAreDropped() throws Exception {
        File local = Docs.presentation(downloads, "local.pptx", "a", "b");
        File gone = Docs.presentation(downloads, "gone.pptx", "a", "b");
        File goneBeforeStart = Docs.presentation(downloads, "old.pptx", "a", "b");
        Docs.presentation(downloads, "picked.pptx", "a", "b");
        // Recorded 2 ms apart and oldest first, so the expected newest-first order is picked,
        // local, gone. old.pptx is deleted before the activity starts, so it is not listed.
        record(Uri.fromFile(goneBeforeStart));
        record(Uri.fromFile(gone));
        record(Uri.fromFile(local));
        record(Docs.uri("picked.pptx"));
        goneBeforeStart.delete();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(List.of("picked.pptx", "local.pptx", "gone.pptx"), names(main));

        // A content URI whose path ends in .pptx still goes through the resolver.
        rows(main).getChildAt(0).performClick();
        assertEquals(new File(main.getFilesDir(), "picked.pptx").getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("path"));
        // A file: row opens the file where it lies, with no copy.
        rows(main).getChildAt(1).performClick();
        assertEquals(local.getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("path"));

        // The file is deleted after the list was built, so the click shows "File not found",
        // starts nothing and drops the entry, leaving two.
        gone.delete();
        rows(main).getChildAt(2).performClick();
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(2, db.getRecentFiles(main).size());

        // A content entry that the provider no longer serves is not opened.
        assertFailedToOpen(main, 0);
    }

    @Test
    public void theFileSheetTogglesFavouriteRemovesFromRecentAndShares() throws Exception {
        File local = Docs.presentation(downloads, "local.pptx", "a", "b");
        Docs.presentation(downloads, "picked.pptx", "a", "b");
        record(Uri.fromFile(local));
        record(Docs.uri("picked.pptx"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Row 0 is the content entry picked.pptx, the newest one recorded.
        View sheet = openSheet(main, 0);
        assertEquals("picked.pptx", text(sheet, R.id.fileNameTv));
        assertEquals(View.GONE, sheet.findViewById(R.id.removeFavouriteLayout).getVisibility());
        // Adding to favourites from the sheet writes one favourite, and the next sheet for that
        // file offers removal instead.
        sheet.findViewById(R.id.addToFavouriteLayout).performClick();
        assertEquals(1, db.getFavouriteFiles(main).size());
        sheet = openSheet(main, 0);
        assertEquals(View.GONE, sheet.findViewById(R.id.addToFavouriteLayout).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.removeFavouriteLayout).getVisibility());

        // Share: a content URI is handed on as it is, a file: URI through the FileProvider.
        for (int row = 0; row < 2; row++) {
            openSheet(main, row).findViewById(R.id.shareLayout).performClick();
            Intent chooser = shadowOf(main).getNextStartedActivity();
            Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme());
            try (InputStream in = main.getContentResolver().openInputStream(stream)) {
                // Both files were written with the same two slides, so each shared stream has the
                // length of local.pptx.
                assertEquals(local.length(), in.readAllBytes().length);
            }
        }

        // Removing from recent drops only the database entry, and the list reloads with local.pptx
        // alone.
        openSheet(main, 0).findViewById(R.id.removeRecentLayout).performClick();
        idle();
        assertEquals(List.of("local.pptx"), names(main));
        assertEquals(1, db.getRecentFiles(main).size());
    }

    @Test
    public void favouriteTabListsOpensAndDropsFavourites() throws Exception {
        File local = Docs.presentation(downloads, "local.pptx", "a", "b");
        File gone = Docs.presentation(downloads, "gone.pptx", "a", "b");
        Docs.presentation(downloads, "picked.pptx", "a", "b");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Favourite tab with nothing starred shows the empty message.
        tab(main, R.id.navigation_favourite);
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyFileLayout).getVisibility());

        favourite(Uri.fromFile(gone));
        favourite(Uri.fromFile(local));
        favourite(Docs.uri("picked.pptx"));
        // A new activity reads the favourites that were written straight to the database.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(main, R.id.navigation_favourite);
        assertEquals(View.GONE, main.findViewById(R.id.emptyFileLayout).getVisibility());
        assertEquals(List.of("picked.pptx", "local.pptx", "gone.pptx"), names(main));

        // Opened through its copy: recorded as recent, and listed here once only.
        rows(main).getChildAt(0).performClick();
        // The Favourite tab copies a content file into the cache folder, whereas the Recent tab
        // uses the files folder.
        assertEquals(new File(main.getCacheDir(), "picked.pptx").getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("path"));
        idle();
        // Opening the file records it as recent, yet this tab still has three rows.
        assertEquals(3, rows(main).getAdapter().getItemCount());
        assertFalse(((ModelFile) db.getRecentFiles(main).get(0)).getFileLastUpdateTime().contains("1970"));
        rows(main).getChildAt(1).performClick();
        assertEquals(local.getPath(), shadowOf(main).getNextStartedActivity().getStringExtra("path"));

        gone.delete();
        // gone.pptx was deleted after listing, so its favourite is dropped and two remain.
        rows(main).getChildAt(2).performClick();
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.getFavouriteFiles(main).size());
        assertFailedToOpen(main, 0);

        // Remove favourite from the sheet takes the row off this tab.
        View sheet = openSheet(main, 0);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.removeFavouriteLayout).getVisibility());
        sheet.findViewById(R.id.removeFavouriteLayout).performClick();
        idle();
        // The rows still include gone.pptx, while the database now holds one favourite.
        assertEquals(List.of("local.pptx", "gone.pptx"), names(main));
        assertEquals(1, db.getFavouriteFiles(main).size());
    }

    @Test
    public void tabsSwitchListsAndTheBannerKeepsItsPlaceholder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each tab sets its own title and its own empty message.
        assertEquals("Recent", main.getSupportActionBar().getTitle().toString());
        assertEquals("No recent files yet", text(main.getWindow().getDecorView(), R.id.emptyFileLayout));
        tab(main, R.id.navigation_favourite);
        assertEquals("Favourite", main.getSupportActionBar().getTitle().toString());
        assertEquals("No favourite files yet", text(main.getWindow().getDecorView(), R.id.emptyFileLayout));
        tab(main, R.id.navigation_recent);
        assertEquals("Recent", main.getSupportActionBar().getTitle().toString());
        // The banner container and its placeholder message stay visible after the tabs are
        // switched.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.reserveSpaceMessageTv).getVisibility());
    }

    @Test
    public void databaseUpdatesOnReopenSortsNewestFirstAndPrunesGoneFiles() throws Exception {
        File a = Docs.presentation(downloads, "a.pptx", "x");
        File b = Docs.presentation(downloads, "b.pptx", "x");
        // true marks a new entry; recording a.pptx again returns false and updates it, moving it
        // ahead of b.pptx.
        assertTrue(record(Uri.fromFile(a)));
        assertTrue(record(Uri.fromFile(b)));
        // The pause gives the second record of a.pptx a later time than that of b.pptx.
        Thread.sleep(2);
        assertFalse(record(Uri.fromFile(a)));
        List<Object> recent = db.getRecentFiles(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(2, recent.size());
        assertEquals("a.pptx", ((ModelFile) recent.get(0)).getFileName());

        favourite(Uri.fromFile(b));
        // Deleting b.pptx from disk removes it from both lists the next time they are read.
        b.delete();
        assertEquals(1, db.getRecentFiles(org.robolectric.RuntimeEnvironment.getApplication()).size());
        assertTrue(db.getFavouriteFiles(org.robolectric.RuntimeEnvironment.getApplication()).isEmpty());
    }

    private void assertFailedToOpen(MainActivity main, int row) {
        // Removes the served file so the provider's query finds nothing, then resets the toasts so
        // only this click's toast is read.
        new File(downloads, "picked.pptx").delete();
        ShadowToast.reset();
        rows(main).getChildAt(row).performClick();
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private boolean record(Uri uri) throws InterruptedException {
        // The 2 ms pause gives each entry a later time than the one before, so the newest-first
        // order is fixed.
        Thread.sleep(2);
        return db.updateOrInsertRecentFilesValue(model(uri));
    }

    private void favourite(Uri uri) throws InterruptedException {
        Thread.sleep(2);
        db.insertIntoTblFavouriteFile(model(uri));
    }

    private static ModelFile model(Uri uri) {
        ModelFile file = new ModelFile();
        file.setUriFilePath(uri);
        String path = uri.getLastPathSegment();
        // The last path segment of Docs.uri("picked.pptx") is "primary:Download/picked.pptx", so
        // the text after the last slash is the name; for a file: URI the segment is already the
        // name.
        file.setFileName(path.substring(path.lastIndexOf('/') + 1));
        // Fixed size and date text, since these entries do not need to match the files.
        file.setFileSize("1 KB");
        file.setFileLastUpdateTime("01 Dec 2026, 10:00 AM");
        return file;
    }

    /** Picks a file in the system picker and returns the activity that the app then started. */
    private static Intent pick(MainActivity main, String name) {
        main.findViewById(R.id.pickFile).performClick();
        // The picker must be asked with ACTION_OPEN_DOCUMENT, whose read grant can be persisted.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Docs.uri(name)));
        idle();
        // Null when the app started nothing after the result, as for a rejected or missing file.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private static View openSheet(MainActivity main, int row) {
        rows(main).getChildAt(row).findViewById(R.id.optionView).performClick();
        idle();
        BottomSheetFragment sheet = null;
        // The last BottomSheetFragment found is the one just opened, since earlier ones may still
        // be attached.
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetFragment) {
                sheet = (BottomSheetFragment) fragment;
            }
        }
        return sheet.getView();
    }

    static RecyclerView rows(Activity activity) {
        // Idles first, so any pending list update is drawn before the rows are read.
        idle();
        return activity.findViewById(R.id.recycler_view);
    }

    static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        RecyclerView rows = rows(activity);
        // Reads the rows laid out as children, in screen order.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(text(rows.getChildAt(i), R.id.fileNameTv));
        }
        return names;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs all work queued on the main looper, such as posted list refreshes and fragment
        // transactions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
