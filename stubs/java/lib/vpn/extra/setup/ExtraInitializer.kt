// Stand-in for the VPN engine's setup: it initialises the engine stand-in.
package lib.vpn.extra.setup

import android.app.Application
import lib.engine.vpn.VpnEngine

class ExtraInitializer private constructor() {

    fun init(app: Application) {
        VpnEngine.init(app)
    }

    companion object {
        private val instance = ExtraInitializer()

        @JvmStatic
        fun getInstance() = instance
    }
}
