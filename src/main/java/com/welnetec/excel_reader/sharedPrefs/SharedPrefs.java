package com.welnetec.excel_reader.sharedPrefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's SharedPreferences; holds the paths of the files starred in the scanned lists.
 */
public class SharedPrefs {
    private static final String PREFS_NAME = "excelReaderPrefs";
    private static final String KEY_FAVORITE_FILES = "favoriteFiles";
    private final SharedPreferences preferences;

    public SharedPrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setFavoriteFiles(Set<String> paths) {
        // apply() writes in the background but updates the in-memory value at once, so the next
        // getFavoriteFiles already sees it. Callers should not change the passed set afterwards.
        preferences.edit().putStringSet(KEY_FAVORITE_FILES, paths).apply();
    }

    /**
     * When nothing has been saved, this returns an empty set, never null.
     */
    public Set<String> getFavoriteFiles() {
        // The returned set must not be changed, so callers get a copy.
        return new HashSet<>(preferences.getStringSet(KEY_FAVORITE_FILES, new HashSet<String>()));
    }
}
