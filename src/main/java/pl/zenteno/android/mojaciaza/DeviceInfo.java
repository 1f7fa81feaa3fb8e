/*
 * Holds the device details given to the constructor, along with the screen size in pixels.
 */
package pl.zenteno.android.mojaciaza;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The device as the collector sees it; the screen size is read from the context.
 */
public class DeviceInfo {
    private final String language;
    private final String systemName;
    private final String systemVersion;
    private final String deviceModel;
    private final String producer;
    private final int screenWidth;
    private final int screenHeight;

    public DeviceInfo(String language, String systemName, String systemVersion, String deviceModel, String producer, Context context) {
        this.language = language;
        this.systemName = systemName;
        this.systemVersion = systemVersion;
        this.deviceModel = deviceModel;
        this.producer = producer;
        // The size is read once, at construction, from the context's current display metrics.
        // Width and height follow the orientation at that moment.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }
}
