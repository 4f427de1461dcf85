/*
 * Checks three push paths against the running app. A pushed message shows as a dialog over the
 * screen in front, a launch carrying PN_MSG shows its text on login, and a new token is
 * rebroadcast locally under "registrationComplete". deliver finds the service that the manifest
 * registers for an event's action inside the app's own package, and asserts there is exactly one
 * with the expected class name. It then builds and starts that service with the event and lets
 * Host settle the work before the test reads the screen.
 */
package com.bridevan.lycaepin;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// J14: push messages. The test plays the messaging cloud: it hands each event to the one service
// the manifest registers for it, as the system would.
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private Application app;

    /**
     * Runs before every test, so each one starts from Host.start with its own application.
     */
    @Before
    public void newProcess() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    @SuppressWarnings("unchecked")
    private void deliver(Intent event, String service) throws ClassNotFoundException {
        // Only the action and package go into the query, so the event's extras play no part in
        // which service is chosen.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(new Intent(event.getAction()).setPackage(app.getPackageName()), 0);
        // The action is the failure message, so a missing or doubled registration names the event
        // that broke.
        assertEquals(event.getAction(), 1, services.size());
        assertEquals(service, services.get(0).serviceInfo.name);
        // The unchecked cast holds because the line above has already pinned the resolved name to
        // the expected service class.
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
        // The event intent given to buildService is the one the started service receives, so its
        // extras reach the service as they would from the messaging cloud.
        Robolectric.buildService(type, event).create().startCommand(0, 1);
        // Idles before returning so any dialog or broadcast the service caused already exists when
        // the caller checks.
        Host.idle();
    }

    private static List<String> dialogTexts() {
        // Reads the texts of the newest dialog, which must be a MaterialDialog for the cast to
        // succeed.
        return Host.texts(((MaterialDialog) ShadowDialog.getLatestDialog()).getView());
    }

    @Test
    public void aPushedMessagePopsUpOnTheScreenInFront() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Login has to be the screen in front before delivery, since the dialog is expected over
        // it.
        LoginActivity login = Host.next(launcher);
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT")
                        .putExtra("gcm.n.title", "Offers")
                        .putExtra("gcm.n.body", "New bundles from Monday"),
                "com.bridevan.custom.FCM.LycaFirebaseMessagingService");
        List<String> texts = dialogTexts();
        // Expects the pushed body and the app's name, not the pushed "Offers" title.
        assertTrue(texts.toString(), texts.contains("New bundles from Monday") && texts.contains(login.getString(R.string.app_name)));
    }

    @Test
    public void aLaunchFromAPushedMessageShowsItOnLogin() throws Exception {
        Intent launch = new Intent(app, LauncherActivity.class).putExtra("PN_MSG", "Your shop is verified");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        LoginActivity login = Host.next(launcher);
        // The PN_MSG text from the launch intent travels through the launcher and appears in a
        // dialog once login is shown.
        assertTrue(dialogTexts().contains("Your shop is verified"));
    }

    @Test
    public void aNewTokenIsBroadcast() throws Exception {
        // The receiver is registered before delivery, so a broadcast sent while the service runs
        // is not missed.
        List<String> tokens = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tokens.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));
        deliver(new Intent("com.google.firebase.INSTANCE_ID_EVENT").putExtra("token", "tok-5521"),
                "com.bridevan.custom.FCM.LycaFirebaseInstanceIDService");
        // Exactly one broadcast arrives, and it carries the token from the event's "token" extra
        // unchanged.
        assertEquals(List.of("tok-5521"), tokens);
    }
}
