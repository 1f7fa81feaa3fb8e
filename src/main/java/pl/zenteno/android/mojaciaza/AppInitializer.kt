package pl.zenteno.android.mojaciaza

import android.content.Context
import android.content.pm.PackageManager

/**
 * Keeps the application context and tells whether the device runs Huawei Mobile Services instead
 * of Google Play services.
 */
object AppInitializer {
    private const val HMS_CORE = "com.huawei.hwid"
    private const val GMS_CORE = "com.google.android.gms"

    private var context: Context? = null

    fun init(context: Context) {
        // Keeps the application context rather than the one passed in, so an activity handed over
        // here is not held.
        this.context = context.applicationContext
    }

    /** True when the HMS core is installed and Google Play services is not; false before init. */
    fun isHms(): Boolean {
        val context = context ?: return false
        return isInstalled(context, HMS_CORE) && !isInstalled(context, GMS_CORE)
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is missing. From Android 11 a
     * package this app is not allowed to see also reads as missing.
     */
    private fun isInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
