/*
 * Gate screen that asks for storage access before opening MainActivity. Both the button and the
 * permission result go through checkAndLunchActivity. That method either requests the permission
 * that hasPermissions checks, or, once it is granted, starts MainActivity and finishes this screen
 * so Back does not return here. hasPermissions checks read access from Q onward and write access
 * from M up to Q, and reports true below M, where runtime permissions do not exist.
 */
package com.welnetec.excel_reader.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.welnetec.excel_reader.MainActivity;
import com.welnetec.excel_reader.R;
import com.welnetec.excel_reader.utiliy.Utility;

public class PermissionActivity extends AppCompatActivity {
    /**
     * This code is passed to requestPermissions, but onRequestPermissionsResult reads grantResults
     * without comparing it.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        getSupportActionBar().hide();
        findViewById(R.id.btnAllowPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(PermissionActivity.this, MainActivity.class);
                checkAndLunchActivity(mIntent);
            }
        });


    }

    protected void checkAndLunchActivity(Intent mIntent) {
        if (!hasPermissions()) {
            // Asks for the permission that hasPermissions checks: read access on Q and above,
            // write access below Q.
            String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.WRITE_EXTERNAL_STORAGE;
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSIONS_REQUEST_CODE);
        } else {
            startActivity(mIntent);
            finish();
        }
    }

    /**
     * Returns the same answer as SplashScreenActivity.hasPermissions, so the splash only routes
     * here when this screen will actually request something.
     */
    protected boolean hasPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int res = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            return res == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return res == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request dialog is interrupted, leaves the screen
        // unchanged.
        if (grantResults.length > 0) {
            boolean check = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (check) {
                // The grant is checked again through checkAndLunchActivity rather than by
                // launching directly; with the permission now held, that call starts MainActivity
                // and finishes.
                checkAndLunchActivity(new Intent(PermissionActivity.this, MainActivity.class));
            } else {
                // On denial the screen stays open, so the user can tap the button again to repeat
                // the request.
                Utility.Toast(this, getResources().getString(R.string.permission_denied_message2));
            }
        }
    }
}
