/*
 * Implements AdProvider with Huawei Mobile Services: it reads the advertising id from
 * AdvertisingIdClient and initialises HwAds.
 */
package pl.zenteno.android.mojaciaza

import android.content.Context
import com.huawei.hms.ads.HwAds
import com.huawei.hms.ads.identifier.AdvertisingIdClient

object HuaweiAdsProvider: AdProvider {
    override fun getAdvertisingId(ctx: Context): String = AdvertisingIdClient.getAdvertisingIdInfo(ctx).id
    override fun initAds(ctx: Context) {
        HwAds.init(ctx)
    }
}
