package pl.zenteno.android.mojaciaza;

/**
 * The first message of every SDK start: the app, the device and the session.
 */
public class LoadData {
    private final String globalAppId;
    private final String appName;
    private final String appVersion;
    private final String installedApps;
    private final SessionInfo session;
    private final DeviceInfo device;

    /**
     * Values are stored as given. session and device are kept as the same objects, not copied.
     */
    public LoadData(String globalAppId, String appName, String appVersion, String installedApps, SessionInfo session, DeviceInfo device) {
        this.globalAppId = globalAppId;
        this.appName = appName;
        this.appVersion = appVersion;
        this.installedApps = installedApps;
        this.session = session;
        this.device = device;
    }
}
