// Stand-in for Firebase Crashlytics, a Google cloud service that needs a Firebase project:
// it writes each recorded exception to the log and to standard error instead of sending it.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.e("FirebaseCrashlytics", "non-fatal", throwable);
        throwable.printStackTrace();
    }
}
