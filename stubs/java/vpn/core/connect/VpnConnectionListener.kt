// Stand-in for the VPN engine's listener of the protocol and connections the app chose.
package vpn.core.connect

import vpn.core.connect.server.ServerConnection

interface VpnConnectionListener {
    fun onProtocolChanged(protocol: String)
    fun onConnectionsChanged(connections: List<ServerConnection>)
}
