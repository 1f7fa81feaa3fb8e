// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (firebase-iid is not served here). No server: the
// token is made once per install and kept in the app's own preferences file "firebase_iid"; a token handed to
// FirebaseMessagingService.onNewToken replaces it.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static final String KEY_TOKEN = "token";
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** The kept token; null until a FirebaseMessagingService has been created (as the real one before registration). */
    public synchronized String getToken() {
        return token;
    }

    /** Reads the kept token, making and keeping one on the first call of this install. */
    public synchronized void load(Context context) {
        SharedPreferences prefs = prefs(context);
        token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            keepToken(context, UUID.randomUUID().toString());
        }
    }

    public synchronized void keepToken(Context context, String newToken) {
        token = newToken;
        prefs(context).edit().putString(KEY_TOKEN, newToken).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
    }
}
