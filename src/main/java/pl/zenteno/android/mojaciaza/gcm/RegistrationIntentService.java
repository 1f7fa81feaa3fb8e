/*
 * Fetches the Firebase messaging token on the IntentService worker thread, stores it in the
 * default shared preferences, and subscribes to topics chosen from the device language.
 * onHandleIntent rebuilds the topics list on each intent before it calls subscribeTopics, which
 * reads that field, so that order must hold. Any exception during the fetch, the save or the
 * subscriptions is logged, and the sentTokenToServer preference is set to false.
 */
package pl.zenteno.android.mojaciaza.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import pl.zenteno.android.mojaciaza.Logger;

/**
 * Custom service for updating the GCM registration tocken and subscribing to topics.
 */
public class RegistrationIntentService extends IntentService {

    /**
     * Holds "pl" only when the default locale's language is pl and is otherwise empty, in which
     * case subscribeTopics subscribes to nothing.
     */
    public ArrayList<String> topics;

    public RegistrationIntentService() {
        super(TAG);
    }

    /**
     * Subscribe to every topic in the topics list.
     *
     * @param token GCM token
     */
    public final void subscribeTopics(String token) throws IOException {
        for (String topic : topics) {
            Logger.log(TAG, "subscribeTopics for: " + topic);
            // Each topic name gets the /topics/ prefix, so "pl" becomes "/topics/pl".
            FirebaseMessaging.getInstance().subscribeToTopic("/topics/" + topic);
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Logger.log(TAG, "onHandleIntent");
        String token = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

    topics = new ArrayList<String>(){{
            if (Locale.getDefault().getLanguage().trim().equals("pl")) add("pl");
    }};

        try {
            token = FirebaseInstanceId.getInstance().getToken();
            Logger.log(TAG, "GCM Registration Token received");

            // Save the token
            sharedPreferences.edit().putString("pl.zenteno.android.mojaciaza.PREF_GCM_TOKEN_VALUE", token).apply();

            //subscribe to topics
            subscribeTopics(token);

        } catch (Exception e) {
            Logger.log(TAG, "Failed to complete token refresh");
            e.printStackTrace();
            sharedPreferences.edit().putBoolean("pl.zenteno.android.mojaciaza.sentTokenToServer", false).apply();
        }
    }

    private static final String TAG = "RegistrationIntentService ->";
}
