package com.welnetec.excel_reader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Test helper: presentations written with POI, and a small document provider that serves the
 * files of one folder as content URIs with a display name and a size, as a picker's provider does.
 */
public class Docs extends ContentProvider {
    public static final String AUTHORITY = "test.documents";
    /**
     * Static, because Robolectric creates the provider instance itself. serve sets this field
     * before the provider is set up.
     */
    static File folder;

    /** Writes a .pptx (or, for a name ending in .ppt, a .ppt) with one slide for each text. */
    public static File presentation(File dir, String name, String... slideTexts) throws IOException {
        // Creates nested folders such as Documents/2026. Its result is ignored, since the folder
        // may already exist.
        dir.mkdirs();
        File file = new File(dir, name);
        // HSLFSlideShow writes the binary .ppt format and XMLSlideShow writes .pptx. Resources
        // close in reverse order, the stream first, and both close only after write.
        try (SlideShow<?, ?> show = name.endsWith(".ppt") ? new HSLFSlideShow() : new XMLSlideShow();
             OutputStream out = new FileOutputStream(file)) {
            for (String text : slideTexts) {
                show.createSlide().createTextBox().setText(text);
            }
            show.write(out);
        }
        return file;
    }

    /** Serves the files of the given folder; a URI's last segment ends with the file's name. */
    public static void serve(File dir) {
        folder = dir;
        Robolectric.setupContentProvider(Docs.class, AUTHORITY);
    }

    /** A URI of the kind document providers hand out: content://…/document/primary%3ADownload%2Fname */
    public static Uri uri(String name) {
        // The id contains ':' and '/', which the URI encodes. getLastPathSegment then decodes the
        // whole id back as one segment.
        return DocumentsContract.buildDocumentUri(AUTHORITY, "primary:Download/" + name);
    }

    private static File fileOf(Uri uri) {
        String id = uri.getLastPathSegment();
        // Keeps the text after the last '/'. "primary:Download/first.pptx" becomes "first.pptx" in
        // the served folder.
        return new File(folder, id.substring(id.lastIndexOf('/') + 1));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, DocumentsContract.Document.COLUMN_DOCUMENT_ID};
        MatrixCursor cursor = new MatrixCursor(columns);
        File file = fileOf(uri);
        // A missing file gives a cursor with no rows, as from a provider that no longer serves the
        // document.
        if (file.exists()) {
            // The projection is ignored, and all three columns are always returned.
            cursor.addRow(new Object[]{file.getName(), file.length(), uri.getLastPathSegment()});
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // Opens read-only, whatever mode is asked for.
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * This provider only reads. Insert, delete and update change nothing.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
