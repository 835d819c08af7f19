// Stand-in for the VPN engine's list of packages kept out of the tunnel.
package lib.engine.vpn.filter

import java.util.concurrent.CopyOnWriteArrayList

object AppBlackList {
    @Volatile
    var isLoaded = false

    val packages: MutableList<String> = CopyOnWriteArrayList()
}
