/*
 * Records a caught exception as a non-fatal event in Firebase Crashlytics.
 */
package app.network.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ErrorReporter {
    public static void logException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
