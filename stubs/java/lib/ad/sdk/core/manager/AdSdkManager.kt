// Stand-in for the ad SDK, which is not rebuilt here: init does nothing.
package lib.ad.sdk.core.manager

class AdSdkManager private constructor() {

    fun init() {}

    companion object {
        private val instance = AdSdkManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
