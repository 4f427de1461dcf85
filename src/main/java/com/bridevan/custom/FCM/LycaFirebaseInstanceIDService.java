package com.bridevan.custom.FCM;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import h.n.a.a;

public class LycaFirebaseInstanceIDService extends FirebaseMessagingService {
    @Override
    public void q(String token) {
        super.q(token);
        this.storeToken(token);
        // Receivers of "registrationComplete" read the new value from the "token" extra.
        Intent intent = new Intent("registrationComplete");
        intent.putExtra("token", token);
        a.b(this).d(intent);
    }

    private void storeToken(String token) {
    }
}
