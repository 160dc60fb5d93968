/* Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): no network; messages are delivered by calling onMessageReceived. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called with each received message; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage message) {
    }
}
