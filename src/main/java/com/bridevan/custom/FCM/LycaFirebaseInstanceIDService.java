/*
 * Receives each new Firebase messaging token, passes it to storeToken, and then announces it
 * inside this app as a local broadcast with action registrationComplete and the token under the
 * token extra.
 */
package com.bridevan.custom.FCM;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LycaFirebaseInstanceIDService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        this.storeToken(token);
        Intent intent = new Intent("registrationComplete");
        intent.putExtra("token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void storeToken(String token) {
    }
}
