/*
 * Static helpers for logging and short toasts, plus the text shown for a file: its date, its size,
 * and whether its name marks a presentation.
 */
package com.welnetec.excel_reader.utiliy;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {
    private static final String TAG = "PptReader";
    /**
     * The suffixes of the files the storage scan lists, compared case-sensitively, with their dot.
     */
    private static final String[] PPT_SUFFIXES = {".ppt", ".pptx", ".pot", ".pptm", ".potx", ".potm"};
    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static void logCatMsg(String msg) {
        Log.d(TAG, msg);
    }

    public static void Toast(Context context, String msg) {
        android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
    }

    public static String getFileDateTime(long time) {
        // Builds a new formatter on each call, in the default locale and time zone, with a 12-hour
        // clock and an AM/PM marker.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    public static String getFileSize(File file) {
        return getFileSize((double) file.length());
    }

    public static String getFileSize(double size) {
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB. 1536 bytes gives 1.5
        // KB, 2048 gives 2 KB because "0.#" drops a zero decimal, and 1023 stays 1023 B.
        while (size >= 1024 && unit < SIZE_UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("0.#").format(size) + " " + SIZE_UNITS[unit];
    }

    public static boolean isPptFile(String name) {
        for (String suffix : PPT_SUFFIXES) {
            // The match includes the dot and the case, so "teapot" and "D.PPTX" are both rejected.
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
