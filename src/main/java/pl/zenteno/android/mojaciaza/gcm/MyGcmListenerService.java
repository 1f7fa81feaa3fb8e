package pl.zenteno.android.mojaciaza.gcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import pl.zenteno.android.mojaciaza.Logger;

/**
 * Service used for receiving GCM messages. When a message is received this service will log it.
 */
public class MyGcmListenerService extends FirebaseMessagingService {
    /**
     * Only the message and its data keys are logged; data values are never written out.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.log(TAG, "remoteMessage: " + remoteMessage.toString());

        Map<String, String> data = remoteMessage.getData();
        // A null data map ends handling before the key loop.
        if (data == null) {
            return;
        }
        for (String key : data.keySet()){
            Logger.log(TAG, "key=" + key);
        }
    }
    private static final String TAG = "MyGcmListenerService ->";
}
