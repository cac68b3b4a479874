/*
 * Entry screen that gates the app on runtime permissions. If the permissions are already held,
 * onCreate hands any URI in the launching intent to the shared-template handler, starts
 * NavigationActivity and finishes. Otherwise it asks for the permissions, and the result callback
 * runs the same steps only when all of them are then held. The screen finishes in either case.
 */
package com.bratatix.editprint.scalelabel.mylabel;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.editprint.scalelabel.mylabel.Navigation.NavigationActivity;
import com.bratatix.editprint.scalelabel.mylabel.TemplateShare.ShareTemplateUtils;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * Matches the permission request to its result in onRequestPermissionsResult.
     */
    private static final int RequestCode_RequestAllPermissions = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (hasAllPermissions()) {
            Log.i(TAG, "hasAllPermissions");
            onPermissionGranted();
            finish();
        } else {
            Log.i(TAG, "requestAllPermissions");
            requestAllPermissions();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent, as in handleIntent, returns the
        // newest intent instead of the one that first launched the screen.
        setIntent(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RequestCode_RequestAllPermissions) {
            // The result arrays are ignored and the permissions are checked again, so denying any
            // required one finishes the screen without opening navigation.
            if (hasAllPermissions()) {
                onPermissionGranted();
            }
            finish();
        }
    }

    /**
     * Android 12 and up requires fine location, camera and Bluetooth scan. Android 6.0 to 11
     * requires fine location and camera. Below 6.0 permissions are granted at install, so it
     * returns true. Only these are required, even though more are requested.
     */
    private boolean hasAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED;
            boolean hasBleScanPermission = checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN)== PackageManager.PERMISSION_GRANTED;
            if (hasLocationPermission && hasCameraPermission && hasBleScanPermission) {
                return true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED;
            if (hasLocationPermission && hasCameraPermission) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Asks for a wider set than hasAllPermissions requires, and the extra ones do not decide
     * whether the app goes on. Below Android 6.0 nothing is requested, and onCreate never gets
     * here then, because hasAllPermissions returns true.
     */
    private void requestAllPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            requestPermissions(new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT,
            }, RequestCode_RequestAllPermissions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            }, RequestCode_RequestAllPermissions);
        }
    }


    private void onPermissionGranted() {
        // The intent URI is handed over before navigation is started.
        handleIntent();
        gotoActivity();
    }

    private void gotoActivity() {
        Log.i(TAG, "goto NavigationActivity");
        startActivity(new Intent(this, NavigationActivity.class));

    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            Log.i(TAG, "action: "+intent.getAction()+" type: "+intent.getType());
            Uri intentUri = intent.getData();
            if (intentUri != null) {
                // Only a data URI is passed on, and the boolean result decides only whether it is
                // logged.
                if (ShareTemplateUtils.handleSharedTemplateUri(this, intentUri)) {
                    Log.i(TAG, "Handled Shared Template Uri "+intentUri);
                }
            }
        }
    }
}
