// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging is
// not served here): a plain Service with the two hooks. No server calls them; whoever delivers a message or a token
// calls them directly.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.iid.FirebaseInstanceId;

public class FirebaseMessagingService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.getInstance().load(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Keeps the new token, so FirebaseInstanceId.getToken gives it from now on. */
    public void onNewToken(String token) {
        FirebaseInstanceId.getInstance().keepToken(this, token);
    }
}
