package com.zalrafen.infrastructure.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs an action that needs runtime permissions. When some are missing it asks for them and keeps
 * the action under the request code; the activity's onRequestPermissionsResult hands that code to
 * runCallback once everything is granted.
 */
public class PermissionsManager {

    private static final int FIRST_REQUEST_CODE = 100;
    private static final int LAST_REQUEST_CODE = 0xffff;
    private static final Map<Integer, Runnable> sCallbacks = new HashMap<>();
    private static int sNextRequestCode = FIRST_REQUEST_CODE;

    public static void verifyPermissions(Activity activity, Runnable onGranted, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onGranted.run();
            return;
        }
        int requestCode = sNextRequestCode;
        // Request codes must fit in 16 bits for FragmentActivity.
        sNextRequestCode = requestCode == LAST_REQUEST_CODE ? FIRST_REQUEST_CODE : requestCode + 1;
        sCallbacks.put(requestCode, onGranted);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void runCallback(int requestCode) {
        Runnable callback = sCallbacks.remove(requestCode);
        if (callback != null) {
            callback.run();
        }
    }
}
