/*
 * Creates one AppOpenManager when the application starts and keeps it in a static field for as
 * long as the process lives.
 */
package com.welnetec.excel_reader.activity;

import android.app.Application;

import com.welnetec.excel_reader.utiliy.AppOpenManager;

public class App extends Application {
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);

    }
}
