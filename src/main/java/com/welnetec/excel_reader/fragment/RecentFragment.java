/*
 * Keeps a list of recently opened PowerPoint files and lets the user add one through the system
 * document picker. A picked URI goes to getFilePathForN, which reads the name and size from the
 * content resolver, copies the bytes into the app's files folder, and, for PowerPoint names,
 * records the file in DatabaseHelper and puts it at the top of the list. Tapping a recent entry
 * opens it straight away for a "file:" URI whose file still exists; otherwise it copies the
 * content again through getFilePathForN. mSingleton's picker flag is set when the picker launches
 * and cleared when it returns without RESULT_OK.
 */
package com.welnetec.excel_reader.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecentFragment extends Fragment {


    View root;
    RecyclerViewAdapter adapter;
    RecyclerView mRecyclerView;
    /**
     * Loaded from the database in fillRecyclerView; getFilePathForN prepends new entries to this
     * same list.
     */
    ArrayList<Object> allFilesList;
    DatabaseHelper mDatabaseHelper;

    Singleton mSingleton;


    public RecentFragment() {
        // Required empty public constructor

    }

    /**
     * Registered in a field initializer because AndroidX only accepts registerForActivityResult
     * before the fragment is created.
     */
    ActivityResultLauncher<Intent> mActivityResultLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            // Any other result, such as the user backing out of the picker, lands
                            // in the else branch below.
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                // There are no request codes
                                Intent data = result.getData();
                                Uri uri = data.getData();
                                // getFilePathForN returns null when the query fails, the name
                                // escapes the files folder or copying throws.
                                ModelFile file = getFilePathForN(uri);
                                if (file == null) {
                                    Utility.Toast(getActivity(), "File not found");
                                } else if (Utility.isPptFile(file.getFileName())) {
                                    // The file is now recorded as recent; keeping the read grant
                                    // lets that entry open after a restart.
                                    getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    // The viewer gets the app-local copy's path, not the content
                                    // URI.
                                    Intent intent = new Intent(getActivity(), OfficeFileViewActivity.class);
                                    intent.putExtra("name", file.getFileName());
                                    intent.putExtra("path", file.getFilePath());
                                    startActivity(intent);
                                    // The list now has at least one entry, so the empty-state view
                                    // is hidden.
                                    root.findViewById(R.id.emptyFileLayout).setVisibility(View.GONE);

                                } else {
                                    Utility.Toast(getActivity(), "Only PowerPoint File can be open by using this app");
                                }


                            } else {
                                mSingleton.setFilePickerPicked(false);

                            }
                        }


                    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built once; returning to this fragment reuses the view, list and adapter.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_recent, container, false);
            mDatabaseHelper = new DatabaseHelper(getActivity());
            mSingleton = Singleton.getInstance();
            mRecyclerView = root.findViewById(R.id.recycler_view);
            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());


            mRecyclerView.setLayoutManager(mLinearLayoutManager);

            root.findViewById(R.id.pickFile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick_PPT_File();
                }
            });


            fillRecyclerView();


        }
        ((MainActivity) getActivity()).isShowBannerAd(true);

        return root;
    }


    private void pick_PPT_File() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any type is offered; the PowerPoint check happens only after the pick, in the result
        // callback.
        intent.setType("*/*");
        mActivityResultLauncher.launch(intent);
        // Set after launch returns; the result callback clears it only on a non-OK result.
        mSingleton.setFilePickerPicked(true);

    }


    /**
     * Rebuilds the adapter from the database each time it is called, replacing any previous one.
     */
    private void fillRecyclerView() {
        allFilesList = mDatabaseHelper.getRecentFiles(getActivity());
        // Hidden first so a non-empty list never leaves the empty view showing; shown again below
        // for zero entries.
        root.findViewById(R.id.emptyFileLayout).setVisibility(View.GONE);

        if (allFilesList.size() == 0) {

            root.findViewById(R.id.emptyFileLayout).setVisibility(View.VISIBLE);
        }
        // Passes 1 as the adapter's third argument, where HomeFragment passes 0.
        adapter = new RecyclerViewAdapter(getActivity(), allFilesList, 1);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnRecyclerViewItemClick(new onRecyclerViewItemClick() {
            @Override
            public void onItemClick(Object object) {

                ModelFile file = (ModelFile) object;
                Utility.logCatMsg("File path " + file.getUriFilePath().getPath());


                // Only the URI's scheme decides the branch; a null scheme goes to the resolver
                // branch.
                if (ContentResolver.SCHEME_FILE.equals(file.getUriFilePath().getScheme())) {
                    // The recent entry stores a URI; a "file:" URI whose file still exists is
                    // opened directly.
                    if (new File(file.getUriFilePath().getPath()).exists()) {
                        Intent intent = new Intent(getActivity(), OfficeFileViewActivity.class);
                        intent.putExtra("name", file.getFileName());
                        // For "file:" entries the path comes from the URI itself rather than
                        // getFilePath.
                        intent.putExtra("path", file.getUriFilePath().getPath());
                        startActivity(intent);
                    } else {
                        // Both tables are cleared by the URI string, the form in which the entry
                        // was stored.
                        String filepath = file.getUriFilePath().toString();
                        mDatabaseHelper.removeRecentFile(filepath);
                        mDatabaseHelper.removeFavouriteFile(filepath);
                        Utility.Toast(getActivity(), "File not found");

                    }
                } else {
                    // Content URIs go through the resolver, whatever their path ends with, copying
                    // the file into app storage and opening that copy.
                    ModelFile currentFile = getFilePathForN(file.getUriFilePath());
                    // Covers a failed query, a rejected name and a failed copy.
                    if (currentFile == null) {
                        Utility.Toast(getActivity(), "File not found");
                        return;
                    }

                    Intent intent = new Intent(getActivity(), OfficeFileViewActivity.class);
                    intent.putExtra("name", currentFile.getFileName());
                    intent.putExtra("path", currentFile.getFilePath());
                    Utility.logCatMsg("paht ... " + currentFile.getFilePath());
                    startActivity(intent);
                }

            }

            @Override
            public void onMenuItemClick(int position, ModelFile file, View view) {
            }


        });


    }

    /**
     * Returns null when the query yields no cursor or no rows, when the name would land outside
     * the files folder, or when the copy throws. The result's path points to the local copy and
     * its URI to the source. The list and adapter must already exist, since a PowerPoint file may
     * be prepended here.
     */
    private ModelFile getFilePathForN(Uri uri) {
        Cursor returnCursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        ModelFile file = new ModelFile();
        if (returnCursor != null) {
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
            returnCursor.moveToFirst();


            // An empty cursor is closed and gives null; moveToFirst above has no effect on an
            // empty result.
            if (returnCursor.getCount() > 0) {

                String FileName = returnCursor.getString(nameIndex);

                Utility.logCatMsg("File Name... " + FileName);
                Double filesSize = (double) returnCursor.getLong(sizeIndex);

                File filesDir = getActivity().getFilesDir();
                // getName() keeps only the last path segment, so a display name like
                // "dir/deck.pptx" becomes "deck.pptx" in the files folder, replacing any earlier
                // copy of that name.
                File file1 = new File(filesDir, new File(String.valueOf(FileName)).getName());
                // Second guard: rejects any name whose canonical path does not lie under the files
                // folder.
                if (!isInsideFolder(filesDir, file1)) {
                    returnCursor.close();
                    return null;
                }
                // Fields are set and the cursor closed before copying, so the copy step needs no
                // cursor.
                file.setFilePath(file1.getPath());
                file.setUriFilePath(uri);
                file.setFileName(FileName);
                file.setFileSize(Utility.getFileSize(filesSize));
                returnCursor.close();

                // Both streams close automatically, even when the read or write throws.
                try (InputStream in =
                             getActivity().getContentResolver().openInputStream(uri);
                     OutputStream out =
                             new FileOutputStream(file1)) {

                    // Transfer bytes from in to out; available() may report 0, so keep a minimum buffer
                    byte[] buf = new byte[
                            Math.min(Math.max(in.available(), 8192), 1024 * 1024)];
                    // Buffer size, for example: available() of 0 gives max(0, 8192) = 8192;
                    // 5,000,000 gives min(5,000,000, 1,048,576) = 1 MiB.
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } catch (Exception e) {
                    Utility.logCatMsg("Exception" + e.getMessage());
                    // Any exception during the copy makes the whole call return null.
                    return null;
                }
                // The timestamp comes from the local copy, written just above.
                file.setFileLastUpdateTime(Utility.getFileDateTime(file1.lastModified()));

                // Only PowerPoint names are recorded; other files are still copied and returned.
                if (Utility.isPptFile(file.getFileName())) {
                    if (mDatabaseHelper.updateOrInsertRecentFilesValue(file)) {
                        // Prepended only when the database call reports true, and index 0 puts it
                        // at the top.
                        allFilesList.add(0, file);
                        adapter.notifyDataSetChanged();
                    }

                }
                return file;
            } else {
                returnCursor.close();
                return null;
            }


        } else {
            return null;
        }

    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator added to the
     * base keeps a sibling such as "files2/x" from matching "files". An IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    void nativeAdLayout() {
        List<NativeAd> nativeAdList = ((MainActivity) getActivity()).getNativeAdList();

        // Same rule as in HomeFragment: exactly four ads, one picked at random.
        if (nativeAdList.size() == 4) {
            Random rand = new Random();
            int randomAd = rand.nextInt(4);
            TemplateView nativeadView = root.findViewById(R.id.my_template);
            nativeadView.setVisibility(View.VISIBLE);
            nativeadView.setNativeAd(nativeAdList.get(randomAd));
        }

    }

}
