package com.bridevan.lycaepin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackEnd;

import static org.robolectric.Shadows.shadowOf;

// Plays the Android host for the tests: runs the back-end stand-in once per test JVM, starts the
// activities the app asks for and hands results back, as the system does on a device.
final class Host {

    // Retrofit delivers callbacks on the main thread only on Android's VM, which it knows by name;
    // the JVM's own name can't be changed on its command line, so the tests set it here first.
    static void startBackEnd() throws IOException {
        System.setProperty("java.vm.name", "Dalvik");
        if (System.getProperty("backend.running") == null) {
            new BackEnd(Paths.get("stubs/server/data.json")).start(BackEnd.PORT);
            System.setProperty("backend.running", "true");
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Starts the activity that `from` asked for last.
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        idle();
        Intent intent = shadowOf(from).peekNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        T activity = (T) Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    // Hands the result `child` finished with to `parent`, which started it for a result.
    static void returnResult(Activity parent, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        idle();
    }

    // Runs the main looper until the condition holds, as the back end answers on other threads.
    static void waitUntil(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
