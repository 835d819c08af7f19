// Stand-in for the VPN engine's description of one connection to a server port.
package vpn.core.connect.server

data class ServerConnection(val alias: String?, val host: String?, val port: String?, val insecure: Boolean)
