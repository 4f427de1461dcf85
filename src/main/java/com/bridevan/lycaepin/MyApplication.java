/*
 * Sets up process-wide crash handling and multidex. The constructor installs a handler that
 * schedules LoginActivity to open 15 seconds later and then exits the process. onCreate later
 * replaces the default handler with one that routes crashes through handleCrash. handleCrash
 * records the exception, waits three seconds, starts LauncherActivity in a new task and exits.
 */
package com.bridevan.lycaepin;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import androidx.multidex.MultiDex;

public class MyApplication extends Application {

	private Thread.UncaughtExceptionHandler defaultHandler;

	public MyApplication() {
		// Saves the previous handler before replacing it; restartHandler is already assigned here
		// because field initializers run before the constructor body.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(restartHandler);
	}

	private Thread.UncaughtExceptionHandler restartHandler = new Thread.UncaughtExceptionHandler() {

		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			// Schedule the login screen to be relaunched, then terminate the process
			PendingIntent myActivity = PendingIntent.getActivity(getApplicationContext(),
					192837, new Intent(getApplicationContext(), LoginActivity.class),
					PendingIntent.FLAG_ONE_SHOT);
			AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
			// ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device, so the relaunch fires
			// 15000 ms after the crash even with the screen off.
			alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + 15000L, myActivity);
			System.exit(2);
			defaultHandler.uncaughtException(thread, ex);
		}
	};

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	public void handleCrash(Thread thread, Throwable ex) {
		try {
			FirebaseCrashlytics.getInstance().recordException(ex);
			// Any exception, including interruption of this sleep, is printed and swallowed, so on
			// that path this method does not exit the process.
			Thread.sleep(3000);
			Intent intent = new Intent(getApplicationContext(), LauncherActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			System.exit(1);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();

		getApplicationContext();
		Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				handleCrash(thread, ex);
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);


	}
}
