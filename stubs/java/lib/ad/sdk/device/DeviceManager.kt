// Stand-in for the ad SDK's device set-up, which is not rebuilt here: init does nothing.
package lib.ad.sdk.device

class DeviceManager private constructor() {

    fun init() {}

    companion object {
        private val instance = DeviceManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
