package lib.vpn.core.config

import app.vps.CommonManager
import app.vps.appFilterCoroutine

/** The startup requests that are not the config or the server list. */
class RequestManager private constructor() {

    suspend fun requestIp() {
        CommonManager.instance.getLocation()
    }

    suspend fun requestAppFilter() {
        appFilterCoroutine()
    }

    companion object {
        private val instance = RequestManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
