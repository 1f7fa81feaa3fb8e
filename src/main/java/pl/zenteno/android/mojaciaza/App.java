/*
 * Application subclass that does one-time setup when the process starts and passes analytics calls
 * through to an analytics SDK singleton. onCreate stores itself in a static field, runs the app
 * and settings initializers and enables SDK config. It then sends info-level log messages to
 * logcat, sets up the image loader's cache and defaults, registers a remote-config module and this
 * object as a component, and initializes the RodoAppConnector and the analytics SDK. Each
 * AnalyticsTracker method forwards directly to that SDK's screen-state, page-view or event call.
 */
package pl.zenteno.android.mojaciaza;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Pair;

import androidx.multidex.MultiDexApplication;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

import pl.obsalix.iwamobilesdk.IWA;
import pl.obsalix.rodo.RodoAppConnector;
import pl.obsalix.rodo.RodoConfig;

public class App extends MultiDexApplication implements AnalyticsTracker {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any initializer runs, so code called from the setup below can already
        // reach the application through this field.
        instance = this;
        AppInitializer.INSTANCE.init(this);
        SettingsInitializer.initialize(getApplicationContext());
        SdkConfig
                .instance
                .configure(this)
                .setEnabled(true);
        // Only INFO-priority messages reach logcat, tagged with the app name; this listener drops
        // all other priorities.
        Logger.setLogListener(new Logger.LogListener() {
            @Override
            public void onLog(int priority, String tag, String message, Throwable throwable) {
                if (priority == Log.INFO) {
                    Log.i("MojaCiaza", message, throwable);
                }
            }
        });
        DebugConfig.instance.setDebugMode(true);

        // UNIVERSAL IMAGE LOADER SETUP
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.tydz_c_3)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The memory cache holds at most 2 * 1024 * 1024 = 2,097,152 bytes and evicts the least
        // recently used entries first.
        ImageLoaderConfiguration configUIL = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(options)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .build();

        // ImageLoader.getInstance() must be initialized this way before any image is displayed
        // through it.
        ImageLoader.getInstance().init(configUIL);
        // END OF UNIVERSAL IMAGE LOADER SETUP
        ModuleRegistry.instance.register(new RemoteConfigModule(this));
        ComponentRegistry.instance.register(this);

        RodoAppConnector.INSTANCE.init(this,
                new RodoConfig.Builder()
                        .context(this)
                        .color(R.color.rodo_color)
                        .client(RodoAppConnector.RodoClient.ZENTENO)
                        .build()
        );

        IWA.INSTANCE.init(getApplicationContext(), "MojaCiaza");
    }

    @Override
    public void screenResumed(int screenId) {
        IWA.INSTANCE.appState.screenResumed(screenId);
    }

    @Override
    public void trackPageView() {
        IWA.INSTANCE.onPageView("moja_ciaza_rodo", null, null, null, null, null, false);
    }

    @Override
    public void endPageView() {
        // Ends the current page view with all three float values at zero.
        IWA.INSTANCE.onEndPageView(0f, 0f, 0f, false);
    }

    @Override
    public void screenPaused(int screenId) {
        IWA.INSTANCE.appState.screenPaused(screenId);
    }

    @Override
    public void trackEventWithParams(String category, String action, String name, List<Pair<String, String>> params) {
        // The SDK takes the parameter list first, ahead of category, action and name.
        IWA.INSTANCE.onEvent(params, category, action, name);
    }

    @Override
    public void trackEvent(String category, String action, String name) {
        IWA.INSTANCE.onEvent(category, action, name);
    }
}
