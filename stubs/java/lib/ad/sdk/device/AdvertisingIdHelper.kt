// Stand-in for the ad SDK's advertising id look-up: there is no advertising id here, so it is null.
package lib.ad.sdk.device

class AdvertisingIdHelper private constructor() {

    fun getAdvertisingId(): String? = null

    companion object {
        val instance = AdvertisingIdHelper()
    }
}
