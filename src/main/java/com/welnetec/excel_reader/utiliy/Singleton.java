package com.welnetec.excel_reader.utiliy;

import android.content.Context;

import com.welnetec.excel_reader.sharedPrefs.SharedPrefs;

import java.util.ArrayList;

/**
 * State shared by the screens of one process: the files found by the storage scan, and whether
 * the Recent tab has just opened the system file picker.
 */
public class Singleton {
    private static Singleton instance;
    /**
     * Items are ModelFile, cast by callers. The same list is handed to every screen, so one
     * screen's changes are seen by all, for the life of the process.
     */
    private final ArrayList<Object> files = new ArrayList<>();
    /**
     * Read and cleared by AppOpenManager, so the return from the picker shows no app-open ad.
     */
    private boolean filePickerPicked = false;

    private Singleton() {
    }

    /**
     * synchronized, so two threads can never create two instances.
     */
    public static synchronized Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }

    public ArrayList<Object> getFiles() {
        return files;
    }

    /**
     * The starred paths as saved now; a new list on each call.
     */
    public ArrayList<String> getFavoriteFiles(Context context) {
        // Reads the preferences on every call, so stars saved since the last call are included.
        return new ArrayList<>(new SharedPrefs(context).getFavoriteFiles());
    }

    public boolean isFilePickerPicked() {
        return filePickerPicked;
    }

    public void setFilePickerPicked(boolean filePickerPicked) {
        this.filePickerPicked = filePickerPicked;
    }
}
