/*
 * Gates runtime permission checks on the platform version: hasPermission only consults
 * PermissionChecker when isMarshmallowOrLater reports API level 23 or above.
 */
package com.obnovia.permission;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;

public class PermissionUtils {
    /**
     * Compares the running SDK level against the M version code, which is 23.
     */
    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Before API 23 this returns true without checking; from 23 on, only PERMISSION_GRANTED counts.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String permission) {
        return !isMarshmallowOrLater() || PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED;
    }
}
