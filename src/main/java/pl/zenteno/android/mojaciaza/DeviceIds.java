package pl.zenteno.android.mojaciaza;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Ids the SDK reports: the installation's own id and the installed apps.
 */
public class DeviceIds {
    private static final String KEY_APP_ID = "global_app_id";

    /** Package names of the installed apps the app may see, comma-separated. */
    public String getInstalledApps(Context context) {
        List<String> names = new ArrayList<>();
        // Flag 0 asks for no extra metadata. An empty list gives an empty string.
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            names.add(info.packageName);
        }
        return TextUtils.join(",", names);
    }

    /** A random id made on the first call and kept for the installation. */
    public String getAppId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(ConnectionManager.PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_APP_ID, null);
        // The id is made only when none is stored; clearing the preferences gives the installation
        // a new id. apply() updates the in-memory preferences at once, so later calls get the same
        // id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_APP_ID, id).apply();
        }
        return id;
    }
}
