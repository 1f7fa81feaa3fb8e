package pl.zenteno.android.mojaciaza;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends each EventMessage as JSON by HTTP POST to the collector, one after another on a background
 * thread. The collector address is the setting KEY_COLLECTOR_URL in the SDK's preferences
 * (default R.string.iwa_collector_url). The LoadData is sent first, when the manager is made.
 */
public class ConnectionManager {
    public static final String PREFS = "iwa";
    public static final String KEY_COLLECTOR_URL = "collector_url";

    // One daemon thread for all managers, so that messages keep their order across a new init.
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "iwa-sender");
        thread.setDaemon(true);
        return thread;
    });

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Context context;
    private final String collectorUrl;
    private volatile SetupParams setupParams;

    public ConnectionManager(SetupParams.Builder setupParamsBuilder, Context context, LoadData loadData) {
        // Only the application context is kept, so the manager holds no activity.
        this.context = context.getApplicationContext();
        this.setupParams = setupParamsBuilder.build();
        // The address is read once; changing the setting later affects only managers made
        // afterwards.
        this.collectorUrl = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_COLLECTOR_URL, context.getString(R.string.iwa_collector_url));
        // Queued in the constructor, so the load message goes before any other message from this
        // manager.
        send(new EventMessage("load", loadData));
    }

    public void send(EventMessage message) {
        // Account and time are fixed when send is called, not when the POST runs; sending the same
        // message again restamps it.
        message.stamp(setupParams.getAccount());
        String json = gson.toJson(message);
        // The JSON is built on the caller's thread; only the network work runs on SENDER.
        SENDER.execute(() -> post(json));
    }

    /** Later messages carry the new account; the change itself is sent too. */
    public void updateAccount(SetupParams setupParams) {
        // Set before sending, so the account message itself is stamped with the new account.
        this.setupParams = setupParams;
        send(new EventMessage("account", setupParams));
    }

    /** There is no advertising id without Google Play services; the device's Android id stands in. */
    public String getIdfa() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void post(String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(collectorUrl).openConnection();
            // A collector that never answers holds up the queue for about 10 s per message (5000
            // ms to connect plus 5000 ms to read).
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Any code of 300 or more is only logged; the message is not sent again.
            int code = connection.getResponseCode();
            if (code >= 300) {
                IwaLog.warn("collector answered " + code);
            }
        } catch (IOException e) {
            // A message that fails to send is dropped after this warning.
            IwaLog.warn("sending to " + collectorUrl + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
