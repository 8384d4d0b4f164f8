package com.dalmetra.com.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Storage permissions for downloads and the local library. When one is missing it is requested with the
 * given request code (the activity's onRequestPermissionsResult carries on) and false is returned.
 */
public class PermissionHelper {

    /** Write access, needed to save a download. */
    public static boolean checkPermission(Activity activity, int requestCode) {
        return request(activity, requestCode, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Read and write access, needed to list and change the local library. */
    public static boolean checkPermissions(Activity activity, int requestCode) {
        return request(activity, requestCode, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean request(Activity activity, int requestCode, String... permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
