/*
 * Turns incoming Firebase messages that carry a notification into an in-app local broadcast with
 * action PN_MSG. Receivers registered through LocalBroadcastManager read the notification body
 * from the message extra.
 */
package com.bridevan.custom.FCM;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class LycaFirebaseMessagingService extends FirebaseMessagingService {
    private void broadcastMessage(String message, String title) {
        // Receivers must listen for the PN_MSG action. The message extra is the only extra placed
        // on this intent.
        Intent intent = new Intent("PN_MSG");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message with no notification produces no broadcast.
        if (remoteMessage.getNotification() != null) {
            this.broadcastMessage(remoteMessage.getNotification().getBody(), remoteMessage.getNotification().getTitle());
        }

    }
}
