// Stand-in for the VPN engine's notification settings.
package lib.vpn.core.service.notification

class NotificationProvider {
    companion object {
        var smallIconRes: Int = 0
    }
}
