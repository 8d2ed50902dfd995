/*
 * Reports whether any of a set of runtime permissions is denied, checking against the application
 * context.
 */
package com.fenvato.smarthome.common.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    private final Context context;

    public PermissionChecker(Context context) {
        // Keeps only the application context, so the checker does not hold on to the Activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Stops at the first denied permission; with no arguments it returns false.
     */
    public boolean lacksAnyPermission(String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_DENIED;
    }
}
