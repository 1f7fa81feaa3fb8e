package pl.zenteno.android.mojaciaza.gcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import pl.zenteno.android.mojaciaza.Logger;

/**
 * Simple service for handling InstanceID token refresh events.
 */
public class MyInstanceIDListenerService extends FirebaseMessagingService {
    /**
     * A new token is handed to RegistrationIntentService, which stores it and subscribes to topics
     * on its worker thread.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.log(TAG, "onTokenRefresh");
        // Fetch the updated token and subscribe to topics in the background
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
    private static final String TAG = "MyInstanceIDListenerService ->";
}
