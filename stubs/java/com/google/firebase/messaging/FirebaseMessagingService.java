// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging), which the
// package registry doesn't serve. It keeps what it is given and sends nothing: no message ever
// arrives from outside; a test delivers one by calling onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
