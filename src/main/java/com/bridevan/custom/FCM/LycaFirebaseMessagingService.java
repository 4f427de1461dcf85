package com.bridevan.custom.FCM;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.i0;

import h.n.a.a;

public class LycaFirebaseMessagingService extends FirebaseMessagingService {
    private void broadcastMessage(String message, String title) {
        // Receivers of "PN_MSG" get only the "message" extra.
        Intent intent = new Intent("PN_MSG");
        intent.putExtra("message", message);
        a.b(this).d(intent);
    }

    @Override
    public void o(i0 remoteMessage) {
        // A message whose i() is null produces no broadcast.
        if (remoteMessage.i() != null) {
            this.broadcastMessage(remoteMessage.i().a(), remoteMessage.i().c());
        }

    }
}
