// Stand-in for a Firebase Cloud Messaging message: the notification's title and body come in the
// extras "gcm.n.title" and "gcm.n.body", as the cloud sends them.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {

    private final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public Notification getNotification() {
        return data.containsKey("gcm.n.body") || data.containsKey("gcm.n.title") ? new Notification() : null;
    }

    public final class Notification {

        public String getTitle() {
            return data.getString("gcm.n.title");
        }

        public String getBody() {
            return data.getString("gcm.n.body");
        }
    }
}
