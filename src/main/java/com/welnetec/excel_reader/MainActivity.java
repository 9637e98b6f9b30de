/*
 * Sets up the main screen: bottom navigation, the action-bar menu and a banner ad, plus a scan of
 * external storage for files that Utility.isPptFile accepts on Android 10 and earlier. init must
 * run first, because it sets the view and fills the fields that navigation and the scan use. The
 * scan runs in loadFiles: onPreExecute clears the shared list from Singleton, doInBackground walks
 * the storage roots with the recursive loadAllFiles, and onPostExecute switches to the home tab
 * when anything was found. A static helper lets any fragment activity open the bottom sheet for
 * one file.
 */
package com.welnetec.excel_reader;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.welnetec.excel_reader.activity.FileSearchActivity;
import com.welnetec.excel_reader.fragment.BottomSheetFragment;
import com.welnetec.excel_reader.mInterface.OnBottomSheetItemClick;
import com.welnetec.excel_reader.model.ModelFile;
import com.welnetec.excel_reader.utiliy.Singleton;
import com.welnetec.excel_reader.utiliy.Utility;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Holds the ModelFile entries built by loadAllFiles; it is the Singleton's list, so other
     * screens see the same entries.
     */
    ArrayList<Object> allFilesList;
    /**
     * Paths of favourite files, matched exactly against each scanned file's path to set its
     * favourite flag.
     */
    ArrayList<String> favoriteFiles;
    NavController navController;
    BottomNavigationView navView;
    /**
     * True from loadFiles.onPreExecute until its onPostExecute runs.
     */
    boolean isFileTaskInProgress = false;
    ProgressBar progressBar;
    /**
     * Filled by the callbacks of loadNativeAds and handed out through getNativeAdList.
     */
    private List<NativeAd> mNativeAdsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Above API Q the layout has no home destination and no scan starts, so the progress bar
        // is hidden at once; the older branch starts loadFiles, which shows and hides the bar
        // itself.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            init(R.layout.activity_main_for_android_eleven);
            // Passing each menu ID as a set of Ids because each
            // menu should be considered as top level destinations.
            AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                    R.id.navigation_recent, R.id.navigation_favourite, R.id.navigation_notifications)
                    .build();
            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
            NavigationUI.setupWithNavController(navView, navController);
            progressBar.setVisibility(View.GONE);
        } else {
            init(R.layout.activity_main);

            // Passing each menu ID as a set of Ids because each
            // menu should be considered as top level destinations.
            AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                    R.id.navigation_home, R.id.navigation_recent, R.id.navigation_favourite, R.id.navigation_notifications)
                    .build();
            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
            NavigationUI.setupWithNavController(navView, navController);
            // Runs after init, so the lists, progress bar and nav view the task touches are
            // already set.
            new loadFiles().execute();

        }

        // Both layouts must contain an adView, since loadBannerAd uses it without a null check.
        loadBannerAd();
    }

    private void init(int root) {
        // The content view must be set before the findViewById and findNavController calls below,
        // or they find nothing.
        setContentView(root);
        // Both lists come from Singleton, so this activity adds into the shared instance; a scan
        // clears it first.
        allFilesList = Singleton.getInstance().getFiles();
        favoriteFiles = Singleton.getInstance().getFavoriteFiles(MainActivity.this);
        navView = findViewById(R.id.nav_view);
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        progressBar = findViewById(R.id.progrssBar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The search item is made visible only on API Q and below; otherwise it keeps the
        // visibility given by the menu resource.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            MenuItem item = menu.findItem(R.id.action_search);
            item.setVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        // The Up button closes this activity rather than navigating inside the graph.
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_search) {
            startActivity(new Intent(MainActivity.this, FileSearchActivity.class));
        } else if (itemId == R.id.privacyPolicy) {
            Uri uri = Uri.parse(getResources().getString(R.string.privacyPolicy));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (itemId == R.id.moreApps) {
            // The market scheme is tried first; when no installed app handles it, the exception
            // leads to the same query as a web URL.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pub:" + getResources().getString(R.string.moreAppsLink)));
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.moreAppsLink)));
                startActivity(intent);
            }
        } else if (itemId == R.id.rateUs) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()));
                startActivity(intent);
            }
        } else if (itemId == R.id.shareApp) {
            // Shares a plain-text store link built from this package name, through a chooser so
            // the user picks the target app.
            Intent intentShareApp = new Intent(Intent.ACTION_SEND);
            intentShareApp.setType("text/plain");
            String bodyText = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
            intentShareApp.putExtra(Intent.EXTRA_SUBJECT, "Best Document Reader App ");
            intentShareApp.putExtra(Intent.EXTRA_TEXT, bodyText);
            startActivity(Intent.createChooser(intentShareApp, "Share With"));
        }
        // Every branch falls through to here, so the result always comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    // recursively collect all presentation files below dir
    private void loadAllFiles(File dir) {
        // listFiles gives null for a path that is not a readable directory; the whole subtree is
        // then skipped.
        File listFile[] = dir.listFiles();
        if (listFile != null) {
            for (File file : listFile) {
                // Suffixes are compared case-sensitively and with their leading dot.
                if (file.isFile() && Utility.isPptFile(file.getName())) {
                    ModelFile modelFile = new ModelFile();
                    modelFile.setFilePath(file.getPath());
                    modelFile.setFileName(file.getName());
                    modelFile.setFileType(1);
                    modelFile.setFileLastUpdateTime(Utility.getFileDateTime(file.lastModified()));
                    modelFile.setFileSize(Utility.getFileSize(file));
                    modelFile.setFavoriteFile(false);
                    modelFile.setUriFilePath(Uri.fromFile(file));
                    // A file is a favourite only when its path string equals a stored entry
                    // exactly.
                    if (favoriteFiles.contains(modelFile.getFilePath())) {
                        modelFile.setFavoriteFile(true);
                    }

                    allFilesList.add(modelFile);
                } else if (file.isDirectory()) {

                    // Recursion goes one level per nested directory, so the depth follows the
                    // folder structure.
                    loadAllFiles(file.getAbsoluteFile());

                }
            }
        }
    }

    boolean hasRealRemovableSdCard(Context context) {
        // getExternalFilesDirs has one entry per mounted storage volume, so two or more means a
        // volume besides the primary one.
        return ContextCompat.getExternalFilesDirs(context, null).length >= 2;
    }

    @Nullable
    String getExternalStoragePath(Context context, boolean is_removable_required) {

        StorageManager storageManager = (StorageManager)
                context.getSystemService(Context.STORAGE_SERVICE);

        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");

            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);

            // The volume list comes back as an array of a type this code cannot name, so it is
            // read through java.lang.reflect.Array.
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);

                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);

                if (is_removable_required == removable) {
                    return path;
                }
            }

        } catch (ClassNotFoundException e) {
            Utility.logCatMsg("ClassNotFoundException " + e.getMessage());
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Utility.logCatMsg("InvocationTargetException " + e.getMessage());
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Utility.logCatMsg("NoSuchMethodException " + e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Utility.logCatMsg("IllegalAccessException " + e.getMessage());
        }
        return null;
    }

    public static void showBottomSheetDialogFragment(FragmentActivity activity, ModelFile modelFile, int pos, OnBottomSheetItemClick onBottomSheetItemClick) {
        // Each call builds a new sheet for the given file and position, with the caller's click
        // handler attached before it is shown.
        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(modelFile, pos);
        bottomSheetFragment.setOnBottomSheetItemClick(onBottomSheetItemClick);
        bottomSheetFragment.show(activity.getSupportFragmentManager(), bottomSheetFragment.getTag());
    }

    class loadFiles extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            isFileTaskInProgress = true;
            // Runs on the main thread before doInBackground; clearing stops a rescan from adding
            // every file a second time.
            allFilesList.clear();
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // With a second volume, the SD card is scanned first and primary storage second, so
            // its files come first in the list. If its path cannot be found, only primary storage
            // is scanned.
            if (hasRealRemovableSdCard(MainActivity.this)) {

                String extStorage = getExternalStoragePath(MainActivity.this, true);
                Utility.logCatMsg("sd card available and path " + extStorage);
                if (extStorage != null) {
                    loadAllFiles(new File(extStorage));
                }

                loadAllFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));

            } else {
                loadAllFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (allFilesList != null) {
                isFileTaskInProgress = false;
                progressBar.setVisibility(View.GONE);
                if (allFilesList.size() > 0) {
                    // Only the older layout starts this task, and only that layout has the home
                    // destination selected here.
                    navView.setSelectedItemId(R.id.navigation_home);

                } else {
                    Utility.Toast(MainActivity.this, "No Files Fount");
                }
                progressBar.setVisibility(View.GONE);
            }
            super.onPostExecute(aVoid);
        }
    }

    private void loadNativeAds() {
        // Requests one native ad with the unit id from resources; each ad that loads is appended
        // to mNativeAdsList.
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.admob_native_advance_id));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Keep the ad for later display.
                mNativeAdsList.add(unifiedNativeAd);
            }


        });

        AdLoader adLoader = builder.build();
        // Load the Native ad.
        adLoader.loadAds(new AdRequest.Builder().build(), 1);

    }

    public List<NativeAd> getNativeAdList() {
        // Returns the live list, so ads loaded later show up in it.
        return mNativeAdsList;
    }

    /**
     * Queries MediaStore for files whose MIME type is the one mapped to the pdf extension. Each
     * result gets only a name and a content URI, with no path, size or date. An empty cursor makes
     * isAfterLast true at once, so the list comes back empty.
     */
    private ArrayList<ModelFile> getExternalPDFFileList() {
        ArrayList<ModelFile> fileArrayList;
        ContentResolver contentResolver = getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] column = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME
        };
        String selection = MediaStore.Files.FileColumns.MIME_TYPE + "=?";
        String[] args = new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf")};

        Cursor cursor = contentResolver.query(uri, column, selection, args, null);
        Utility.logCatMsg("Name... " + uri.getPath());
        fileArrayList = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id = cursor.getLong(cursor.getColumnIndex(column[0]));
            Uri filePath = Uri.parse(uri.toString() + "/" + id);
            String name = cursor.getString(cursor.getColumnIndex(column[1]));
            ModelFile modelFile = new ModelFile();
            modelFile.setUriFilePath(filePath);
            modelFile.setFileName(name);
            fileArrayList.add(modelFile);
            Utility.logCatMsg("Name " + name + " uri path " + filePath.getPath());
            cursor.moveToNext();
        }
        cursor.close();
        return fileArrayList;

    }

    void loadBannerAd() {

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The placeholder message is hidden only after an ad actually loads, so the
                // reserved space stays filled until then.
                findViewById(R.id.reserveSpaceMessageTv).setVisibility(View.GONE);

                super.onAdLoaded();
            }

        });
    }

    public void isShowBannerAd(boolean isShow) {
        RelativeLayout adLayout = findViewById(R.id.adLayout);
        View divider = findViewById(R.id.lineView);
        // A missing adLayout makes this a no-op; when it exists, the lineView divider must exist
        // too, as it is used without a check.
        if (adLayout != null) {

            if (isShow) {
                adLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            } else {
                adLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }

    }
}
