/*
 * Stand-in for Firebase's FirebaseMessagingService (firebase-messaging): each Intent that starts the
 * service is a push message ("from" and data pairs in its extras) and goes to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            } catch (RuntimeException e) {
                // a message its handler fails on is dropped; the service goes on with the next one
                android.util.Log.w("FirebaseMessaging", "message dropped", e);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
