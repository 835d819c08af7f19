// Stand-in for the VPN engine's launch setting: the activity its notification opens.
package lib.engine.vpn

import android.app.Activity

object LaunchConfig {
    var launchActivity: Class<out Activity>? = null
}
