package com.welnetec.excel_reader.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welnetec.excel_reader.adapter.RecyclerViewAdapter;
import com.welnetec.excel_reader.model.ModelFile;
import com.welnetec.excel_reader.utiliy.Singleton;
import com.welnetec.excel_reader.utiliy.Utility;

import java.io.File;
import java.util.Iterator;

/**
 * Deletes the scanned file whose delete was confirmed in the file sheet, takes it out of the
 * shared file list, says so and closes.
 */
public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter sets this static field before starting this screen. It must be a URI whose
        // path is the file's path on disk.
        Uri uri = RecyclerViewAdapter.deletedFileUri;
        if (new File(uri.getPath()).delete()) {
            // Iterator.remove drops entries while walking the shared list. Removing through the
            // list inside a for-each would throw ConcurrentModificationException. Every entry with
            // an equal URI goes.
            Iterator<Object> files = Singleton.getInstance().getFiles().iterator();
            while (files.hasNext()) {
                if (uri.equals(((ModelFile) files.next()).getUriFilePath())) {
                    files.remove();
                }
            }
            Utility.Toast(this, "File deleted successfully");
        } else {
            Utility.Toast(this, "File could not be deleted");
        }
        // Finishes after either outcome, so this screen never stays open.
        finish();
    }
}
