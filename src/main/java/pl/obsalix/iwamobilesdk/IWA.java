/*
 * Singleton that gathers app and device data at init and then sends page-view, page-end, info,
 * custom and stream events through a ConnectionManager. init must run first: it resets custom
 * variables, sets the event prefix and app version, reads installed apps and the app id, starts an
 * asynchronous last-location lookup when coarse location is granted, and creates the
 * ConnectionManager as its final step. The methods that send events call checkConnManager, which
 * throws IllegalStateException until init has run. Page timing is held in two static timestamps in
 * seconds: the first page view's start, which is sent with every page view, and the latest one's
 * start, from which page-end and info events compute durations. Each page view is followed by an
 * info event that carries the profiling flag and the agree string set earlier.
 */
package pl.obsalix.iwamobilesdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import pl.obsalix.iwamobilesdk.traffic.ObjectType;
import pl.obsalix.iwamobilesdk.traffic.StreamAction;
import pl.obsalix.iwamobilesdk.traffic.StreamType;
import pl.zenteno.android.mojaciaza.AppInitializer;
import pl.zenteno.android.mojaciaza.AppState;
import pl.zenteno.android.mojaciaza.ConnectionManager;
import pl.zenteno.android.mojaciaza.CustomEvent;
import pl.zenteno.android.mojaciaza.CustomVariables;
import pl.zenteno.android.mojaciaza.DeviceIds;
import pl.zenteno.android.mojaciaza.DeviceInfo;
import pl.zenteno.android.mojaciaza.EventMessage;
import pl.zenteno.android.mojaciaza.InfoEvent;
import pl.zenteno.android.mojaciaza.IwaLog;
import pl.zenteno.android.mojaciaza.LoadData;
import pl.zenteno.android.mojaciaza.LocationProvider;
import pl.zenteno.android.mojaciaza.PageEndEvent;
import pl.zenteno.android.mojaciaza.PageViewEvent;
import pl.zenteno.android.mojaciaza.PositionHolder;
import pl.zenteno.android.mojaciaza.SessionInfo;
import pl.zenteno.android.mojaciaza.SetupParams;
import pl.zenteno.android.mojaciaza.StreamEvent;

public enum IWA {
    INSTANCE;

    /**
     * These values are read once, when the enum class loads, so a later locale change in the same
     * process is not reflected.
     */
    private static final String SYSTEM_LANGUAGE = java.util.Locale.getDefault().toString();
    private static final String SYSTEM_NAME = "Android";
    private static final String SYSTEM_VERSION = android.os.Build.VERSION.RELEASE;
    private static final String DEVICE_MODEL = android.os.Build.DEVICE;
    private static final String SYSTEM_PRODUCER = android.os.Build.MANUFACTURER;

    /**
     * Serves as the referrer when there is no previous page and as the default source of traffic.
     */
    private static final String INSIDE_APP_REFERRER = "direct";
    private String eventPrefix;
    private String appName;
    /**
     * This value is kept when the package lookup in init fails.
     */
    private String appVersion = "0.0.0";
    private String globalAppId;
    private String installedApps;
    private String lastPageName;
    private String lastPageTitle;
    private ConnectionManager connManager;
    private SetupParams.Builder setupParamsBuilder;
    private CustomVariables customVariables;
    private final boolean isPageView = true;
    /**
     * Values are seconds since the epoch, and 0 means no page view has happened yet. Because the
     * fields are static, calling init again does not reset them.
     */
    private static long firstPageViewStart;
    private static long latestPageViewStart;
    private boolean profilingAccepted = false;
    private String agree = null;
    private Double longitude = null;
    private Double latitude = null;

    public final AppState appState = new AppState();

    private LoadData buildLoadData(Context context) {
        // The result is passed to the ConnectionManager constructor, so globalAppId, appName,
        // appVersion and installedApps must already have been set by init.
        IwaLog.log("onLoad(%s, %s, %s)", globalAppId, appName, appVersion);
        DeviceInfo deviceInfo = new DeviceInfo(SYSTEM_LANGUAGE, SYSTEM_NAME, SYSTEM_VERSION, DEVICE_MODEL, SYSTEM_PRODUCER, context);
        SessionInfo sessionInfo = new SessionInfo();

        return new LoadData(
                globalAppId,
                appName,
                appVersion,
                installedApps,
                sessionInfo,
                deviceInfo
        );
    }

    /**
     * connManager is assigned as the last step of init, so this check passes only after init has
     * finished.
     */
    private void checkConnManager() {
        if (connManager == null) {
            throw new IllegalStateException("Execute IWA.INSTANCE.init(..) before any other method");
        }
    }

    private void onInfo(boolean profilingAccept, String agree) {
        IwaLog.log("onInfo(%b)", profilingAccept);
        checkConnManager();
        // Whole seconds since the latest non-continued page view; for example, a start at 1000 s
        // and a current time of 1030 s gives 30.
        long pageViewDuration = (System.currentTimeMillis() / 1000) - latestPageViewStart;
        InfoEvent infoEvent = new InfoEvent(pageViewDuration, profilingAccept, agree);
        connManager.send(new EventMessage(infoEvent));
    }

    public void clearAllCustomVariables() {
        customVariables.clear();
    }

    public void clearCustomVariable(String customVariableName) {
        customVariables.remove(customVariableName);
    }

    public String getGlobalAppId() {
        return this.globalAppId;
    }

    public String getIDFA() {
        return this.connManager.getIdfa();
    }

    public void init(Context context, String appName) {
        init(context, appName, new SetupParams.Builder());
    }

    public boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void onEndPageView() {
        IwaLog.log("onEndPageView()");
        // When the caller has no scroll data, zero positions and reachedBottom false are sent.
        onEndPageView(0, 0, 0, false);
    }

    public void onEndPageView(float top, float bottom, float maxPageHeight, boolean reachedBottom) {
        // A value of 0 means no onPageView has run in this process, so there is no duration to
        // report. Nothing is sent, and checkConnManager is not reached in that case.
        if (latestPageViewStart == 0) {
            IwaLog.warn("onEndPageView shouldn't be call before any onPageView!!");
            return;
        }

        IwaLog.log("onEndPageView(%f, %f, %f, %b)", top, bottom, maxPageHeight, reachedBottom);
        checkConnManager();
        // A second call without a new page view measures from the same start, so it sends a longer
        // duration instead of being skipped.
        long pageViewDuration = (System.currentTimeMillis() / 1000) - latestPageViewStart;
        connManager.send(new EventMessage(new PageEndEvent(pageViewDuration, top, bottom, maxPageHeight, reachedBottom)));
    }

    public void onEvent(String... params) {
        IwaLog.log("onEvent(" + eventPrefix + ", " + Arrays.toString(params) + ")");
        checkConnManager();
        CustomEvent ev = new CustomEvent(this.eventPrefix, params);
        // The current custom variables are attached to every event sent through this overload.
        ev.addCustomVariables(customVariables.getAll());
        connManager.send(new EventMessage(ev));
    }

    /**
     * The given variables apply to this one event only: they are set, the event is sent, and then
     * they are removed by key. A key that already had a value before the call is removed as well,
     * not restored.
     */
    public void onEvent(List<Pair<String, String>> customVariablesTmp, String... params) {
        IwaLog.log("onEventWithCustomVariables(" + eventPrefix + ", " + Arrays.toString(params) + ")");
        checkConnManager();

        for (Pair<String, String> pair : customVariablesTmp) {
            INSTANCE.setCustomVariable(pair.first, pair.second);
        }
        INSTANCE.onEvent(params);

        for (Pair<String, String> pair : customVariablesTmp) {
            INSTANCE.clearCustomVariable(pair.first);
        }
    }

    public void onPageView(final String pageName) {
        IwaLog.log("onPageView(pageName: %s)", pageName);
        onPageView(pageName, null, null, null, null, null, false);
    }

    public void onPageView(final String pageName, final String referrer) {
        IwaLog.log("onPageView(pageName: %s, referrer: %s)", pageName, referrer);
        onPageView(pageName, null, referrer, referrer, null, null, false);
    }

    public void onPageView(String pageName, String pageTitle, String pageReferer, String sourceOfTraffic, ObjectType articleType, Integer articleId, boolean isContinuation) {
        IwaLog.log("onPageView(%s, %s, %s, %s, %b)", pageName, pageTitle, pageReferer, sourceOfTraffic, isContinuation);
        checkConnManager();

        // Only the first page view after the class loads sets this, so every page view sends the
        // start of the first view, not of the current one.
        if (firstPageViewStart == 0) {
            firstPageViewStart = System.currentTimeMillis() / 1000;
        }

        // A continuation keeps the earlier start, so later durations are measured from the view it
        // continues.
        if (!isContinuation) {
            latestPageViewStart = System.currentTimeMillis() / 1000;
        }

        // With no referrer given, the previous page name is used, or "direct" for the first page;
        // for example, viewing "b" after "a" sends "a" as the referrer.
        if (pageReferer == null) pageReferer = lastPageName != null ? lastPageName : INSIDE_APP_REFERRER;
        if (sourceOfTraffic == null) sourceOfTraffic = INSIDE_APP_REFERRER;

        connManager.send(new EventMessage(new PageViewEvent(firstPageViewStart, pageName, pageTitle, pageReferer, sourceOfTraffic, articleType, articleId, isContinuation, longitude, latitude, true)));
        // These are stored after sending so that the event above still sees the previous page, and
        // so that onPageViewContinue can resend them.
        lastPageName = pageName;
        lastPageTitle = pageTitle;

        // Sent after every page view. The duration is near 0 for a new view, and for a
        // continuation it is the time since the continued view started.
        onInfo(profilingAccepted, agree);
    }

    public void onPageViewContinue() {
        IwaLog.log("onPageViewContinue()");
        // lastPageName is the current page at this point, so the null-referrer default in
        // onPageView makes the page its own referrer.
        onPageView(lastPageName, lastPageTitle, null, null, null, null, true);
    }

    public void onStream(StreamType type, StreamAction action, int loop, int playlistLength, String streamName, String sourceOfTraffic, String contentId, Integer time) {
        IwaLog.log("onStream(%s, %s, %d, %d, %s, %s, %s, %d)", type.name(), action.name(), loop, playlistLength, streamName, sourceOfTraffic, contentId, time);

        checkConnManager();
        PositionHolder positionHolder = new PositionHolder(time);
        connManager.send(new EventMessage(new StreamEvent(type, action, loop, playlistLength, streamName, sourceOfTraffic, contentId, positionHolder)));
    }

    public void setAgree(String agree) {
        IwaLog.log("setAgree(%s)", agree);
        this.agree = agree;
    }

    public void setCustomVariable(String key, String value) {
        customVariables.put(key, value);
    }

    public void setProfilingAccepted(boolean profilingAccept) {
        IwaLog.log("setProfilingAccepted(%b)", profilingAccept);
        this.profilingAccepted = profilingAccept;
    }

    public void updateAppAccount(String value) {
        IwaLog.log("updateAppAccount()");

        // Reuses the builder passed to init, so the other settings made there are kept and only
        // the account is changed. This method needs init to have run, because the builder and
        // connManager are set there.
        SetupParams setupParams = setupParamsBuilder.setAccount(value).build();
        this.connManager.updateAccount(setupParams);
    }

    public void init(Context context, String appName, SetupParams.Builder setupParamsBuilder) {
        // Debug logging follows the app's debuggable flag.
        boolean isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        IwaLog.setDebug(isDebuggable);


        // The suffix is added before appName and eventPrefix are set, so both carry it.
        if (AppInitializer.INSTANCE.isHms())
         appName = appName + "_HMS";

        IwaLog.log("setup(%s)", appName);
        this.setupParamsBuilder = setupParamsBuilder;

        // Each init creates a new, empty set, so any variables set before a re-init are dropped.
        customVariables = new CustomVariables();
        this.appName = appName;
        // Every run of whitespace becomes one underscore; for example, "my app  x" becomes
        // "my_app_x".
        eventPrefix = appName.replaceAll("\\s+", "_");
        PackageManager manager = context.getPackageManager();
        // If the lookup fails, appVersion keeps its previous value, which is "0.0.0" before any
        // successful init.
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        DeviceIds deviceIds = new DeviceIds();

        this.installedApps = deviceIds.getInstalledApps(context);
        this.globalAppId = deviceIds.getAppId(context);

        if (isGranted(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            // The callbacks may run after init returns, so page views sent before the location
            // arrives carry null coordinates or those from an earlier init. Both callbacks return
            // Unit.INSTANCE because they are Kotlin function types.
            new LocationProvider(context).getLastLocation(location -> {
                if (location != null) {
                    this.longitude = location.getLongitude();
                    this.latitude = location.getLatitude();
                    IwaLog.log("gps, last location: %s, %s", this.longitude, this.latitude);
                } else {
                    IwaLog.log("gps, location is null");
                }

                return Unit.INSTANCE;
            }, e -> {
                IwaLog.log("gps, exception: %s", e);
                return Unit.INSTANCE;
            });
        } else {
            IwaLog.log("gps, not granted");
        }


        // The ConnectionManager is created last, so checkConnManager keeps failing until all the
        // data above is ready for buildLoadData.
        this.connManager = new ConnectionManager(this.setupParamsBuilder, context, buildLoadData(context));
    }
}
