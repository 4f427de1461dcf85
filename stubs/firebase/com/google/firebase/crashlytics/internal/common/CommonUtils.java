// Stand-in for the root check of Firebase Crashlytics: a device built with test keys, or one
// that carries a su binary or a superuser app, counts as rooted.
package com.google.firebase.crashlytics.internal.common;

import android.content.Context;
import android.os.Build;

import java.io.File;

public final class CommonUtils {

    private static final String[] ROOT_FILES = {"/system/app/Superuser.apk", "/system/xbin/su",
            "/system/bin/su", "/sbin/su"};

    public static boolean isRooted(Context context) {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : ROOT_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
