/*
 * Shows the shared file list from Singleton in a RecyclerView and narrows it as the user types in
 * the action-bar SearchView, passing each query change to the adapter's filter. Tapping a row
 * records the file through DatabaseHelper.updateOrInsertRecentFilesValue and then opens
 * OfficeFileViewActivity with the file's name and path as extras. The adapter is built in
 * onCreate, and the query listener is attached later in onCreateOptionsMenu; it checks the adapter
 * for null before filtering.
 */
package com.welnetec.excel_reader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnetec.excel_reader.R;
import com.welnetec.excel_reader.adapter.RecyclerViewAdapter;
import com.welnetec.excel_reader.database.DatabaseHelper;
import com.welnetec.excel_reader.mInterface.onRecyclerViewItemClick;
import com.welnetec.excel_reader.model.ModelFile;
import com.welnetec.excel_reader.utiliy.Singleton;

import java.util.ArrayList;

public class FileSearchActivity extends AppCompatActivity {
    ArrayList<Object> allFilesList;
    RecyclerView mRecyclerView;
    RecyclerViewAdapter adapter;
    DatabaseHelper mDatabaseHelper;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Items are cast to ModelFile in the click handler, so this list must hold only ModelFile
        // objects.
        allFilesList = Singleton.getInstance().getFiles();
        mDatabaseHelper = new DatabaseHelper(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Tab code 0 is passed, so the adapter's remove-from-favourite callback, which acts only
        // for code 2, leaves rows in place on this screen.
        adapter = new RecyclerViewAdapter(this, allFilesList, 0);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnRecyclerViewItemClick(new onRecyclerViewItemClick() {
            @Override
            public void onItemClick(Object modelFile) {
                Intent mIntent = new Intent(FileSearchActivity.this, OfficeFileViewActivity.class);
                ModelFile file = (ModelFile) modelFile;
                // The file is recorded as recent before the viewer starts, so the entry exists
                // even if the viewer never returns.
                mDatabaseHelper.updateOrInsertRecentFilesValue(file);
                mIntent.putExtra("name", file.getFileName());
                mIntent.putExtra("path", file.getFilePath());
                startActivity(mIntent);
            }

            @Override
            public void onMenuItemClick(int position, ModelFile modelFile, View v) {

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.file_list_menu, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // On submit the search view is iconified and collapsed, because the list is
                // already filtered by the text-change callback. Returning false lets the
                // SearchView carry out its default submit action.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                myActionMenuItem.collapseActionView();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                if (adapter != null) {
                    // Filter runs its work off the UI thread and publishes results later, so the
                    // list can update after this call has returned.
                    adapter.getFilter().filter(s);
                }
                return false;
            }
        });
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
            // screen.
            case android.R.id.home:

                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
