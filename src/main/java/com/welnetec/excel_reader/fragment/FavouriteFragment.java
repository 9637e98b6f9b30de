/*
 * Shows the favourite files in a list and opens the one the user taps in the office file viewer.
 * The list comes from DatabaseHelper.getFavouriteFiles, which already drops entries whose file no
 * longer exists. A "file:" entry is opened from its path. A content entry is first copied into the
 * app's cache directory, recorded as a recent file, and the copy's path is what the viewer gets.
 * Native ad display depends on MainActivity holding exactly four loaded ads.
 */
package com.welnetec.excel_reader.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.welnetec.excel_reader.MainActivity;
import com.welnetec.excel_reader.R;
import com.welnetec.excel_reader.activity.OfficeFileViewActivity;
import com.welnetec.excel_reader.adapter.RecyclerViewAdapter;
import com.welnetec.excel_reader.database.DatabaseHelper;
import com.welnetec.excel_reader.mInterface.onRecyclerViewItemClick;
import com.welnetec.excel_reader.model.ModelFile;
import com.welnetec.excel_reader.nativetemplates.TemplateView;
import com.welnetec.excel_reader.utiliy.Singleton;
import com.welnetec.excel_reader.utiliy.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FavouriteFragment extends Fragment {

    View root;
ArrayList<Object> allFavouriteFilesList;
    RecyclerView mRecyclerView;
    RecyclerViewAdapter adapter;
    DatabaseHelper mDatabaseHelper;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in a field, so when the view is created again for the same
        // instance, the list is not reloaded and the old view is returned.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_favourite, container, false);
            // This value is replaced by the database query in fillRecyclerView before the adapter
            // uses it.
            allFavouriteFilesList = Singleton.getInstance().getFiles();
            mDatabaseHelper = new DatabaseHelper(getActivity());

            mRecyclerView =  root.findViewById(R.id.recycler_view);
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);

            fillRecyclerView();


        }
        ((MainActivity) getActivity()).isShowBannerAd(true);
        return root;
    }

    /**
     * Loads favourites from the database, sets the empty-state layout to match, and attaches a new
     * adapter with its click handler each time it runs.
     */
    private void fillRecyclerView() {
        allFavouriteFilesList = mDatabaseHelper.getFavouriteFiles(getActivity()) ;

        root.findViewById(R.id.emptyFileLayout).setVisibility(View.GONE);
        if (allFavouriteFilesList.size() == 0)
            root.findViewById(R.id.emptyFileLayout).setVisibility(View.VISIBLE);
        // The 2 handed to the adapter matches the favourites value that BottomSheetFragment checks
        // as fromFragment.
        adapter = new RecyclerViewAdapter(getActivity(), allFavouriteFilesList, 2);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewItemClick(new onRecyclerViewItemClick() {
            @Override
            public void onItemClick(Object item) {
                ModelFile modelFiles = (ModelFile) item;
                Utility.logCatMsg("File path "+modelFiles.getUriFilePath().getPath());

                // "file:" URIs are opened from their direct path; content URIs, whatever their
                // path ends with, are copied first.
                if(ContentResolver.SCHEME_FILE.equals(modelFiles.getUriFilePath().getScheme())) {


                    File file = new File(modelFiles.getUriFilePath().getPath());
                    if (file.exists()) {
                        Intent intent = new Intent(getActivity(), OfficeFileViewActivity.class);
                        intent.putExtra("name", modelFiles.getFileName());
                        intent.putExtra("path", modelFiles.getUriFilePath().getPath());

                        startActivity(intent);
                    }else{
                        //remove file
                        String modelPath = modelFiles.getUriFilePath().toString();
                        // A file that no longer exists is removed from both tables, although the
                        // list shown keeps its entry until it is refilled.
                        mDatabaseHelper.removeRecentFile(modelPath);
                        mDatabaseHelper.removeFavouriteFile(modelPath);
                        Utility.Toast(getActivity(),"File not found");
                    }
                }else {

                    // getFilePathForN returns null when the query or the copy fails.
                    ModelFile importedFile = getFilePathForN(modelFiles.getUriFilePath());
                    // The user gets the same message as for a missing local file.
                    if (importedFile == null) {
                        Utility.Toast(getActivity(), "File not found");
                        return;
                    }

                    Intent intent = new Intent(getActivity(), OfficeFileViewActivity.class);
                    intent.putExtra("name", importedFile.getFileName());
                    intent.putExtra("path", importedFile.getFilePath());
                    Utility.logCatMsg("paht ... "+importedFile.getFilePath());
                    startActivity(intent);
                }
            }

            @Override
            public void onMenuItemClick(int item, ModelFile modelFiles, View v) {


            }
        });
    }


    // Copies the content at the given uri into the cache dir and records it as a recent file
    private ModelFile getFilePathForN(Uri uri) {
        // Queries the URI's metadata; only the size and display-name columns are read from the
        // first row.
        Cursor returnCursor =
                getActivity().getContentResolver().query(uri, null, null, null, null);

        ModelFile modelFile = new ModelFile();

        if (returnCursor != null) {

            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            int nameDataIndex = returnCursor
                    .getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);

            // The move result is not checked; getCount below decides whether a row exists.
            returnCursor.moveToFirst();
            if (returnCursor.getCount() > 0) {
                String fn = returnCursor.getString(nameDataIndex);

                Double size = (double) returnCursor.getLong(sizeIndex);



                // getName keeps only the last segment of the display name, so the copy always
                // lands directly in the cache directory, overwriting a copy with the same name.
                File file = new File(getActivity().getCacheDir(), new File(fn).getName());
                modelFile.setFilePath(file.getPath());

                modelFile.setUriFilePath(uri);
                // Only the shown name loses ".pdf"; the cache file keeps the full display name.
                modelFile.setFileName(fn.replace(".pdf",""));
                modelFile.setFileSize(Utility.getFileSize(size));

                returnCursor.close();

                try (InputStream iss = getActivity().getContentResolver().openInputStream(uri);
                     OutputStream output = new FileOutputStream(file)) {



                    // buffer of at most 1 MiB, never empty
                    byte[] buffer = new byte[Math.max(8192, Math.min(iss.available(), 1 << 20))];
                    // For the buffer above, available() of 0 gives 8192 bytes, 20,000 gives
                    // 20,000, and 3,000,000 is capped at 1,048,576; the loop copies until read
                    // returns -1.
                    for (int read; (read = iss.read(buffer)) != -1; ) {
                        output.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    Utility.logCatMsg("Exception" + e.getMessage());
                    // Any failure opening or copying returns null, and the caller reports the file
                    // as not found.
                    return null;
                }
                // Read from the copy just written. The file is recorded as recent; this list
                // shows favourites only.
                modelFile.setFileLastUpdateTime(Utility.getFileDateTime(file.lastModified()));
                // The boolean result is ignored; either way, the row's created time becomes now,
                // so the file tops the recent list.
                mDatabaseHelper.updateOrInsertRecentFilesValue(modelFile);
                return modelFile;

            }
            returnCursor.close();

        }

        // Reached when the cursor is null or has no rows, and the caller then reports the file as
        // not found.
        return null;
    }

/**
 * Shows one of MainActivity's native ads in the template view, but only when the list holds
 * exactly four; any other count leaves the template as it was.
 */
void nativeAdLayout(){
    List<NativeAd> nativeAdList = ((MainActivity) getActivity()).getNativeAdList();
    if (nativeAdList.size() == 4) {
        // Display a random native ad.
        int min = 0;
        int max = 4;
        Random random = new Random();
        // nextInt(4 - 0) + 0 gives an index from 0 to 3, always inside the four-element list.
        int i = random.nextInt(max - min) + min;
        NativeAd nativeAd = nativeAdList.get(i);
        TemplateView template = root.findViewById(R.id.my_template);
        template.setVisibility(View.VISIBLE);
        template.setNativeAd(nativeAd);
    }
}


}
