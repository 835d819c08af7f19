// Stand-in for the VPN engine, a device-level host that is not rebuilt here: it only keeps the
// settings the app gives it and runs the app's init callbacks once.
package lib.engine.vpn

import android.content.Context
import lib.vpn.core.service.notification.NotificationProvider

object VpnEngine {

    interface InitCallback {
        fun onInit(context: Context)
    }

    @Volatile
    var isInitialized = false

    val initCallbacks: MutableList<InitCallback>? = mutableListOf()

    var notificationProvider: NotificationProvider? = null

    @Synchronized
    fun init(context: Context) {
        if (isInitialized) return
        isInitialized = true
        initCallbacks?.forEach { it.onInit(context) }
    }
}
