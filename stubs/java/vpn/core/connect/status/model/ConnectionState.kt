// The connection states the VPN engine stand-in reports.
package vpn.core.connect.status.model

enum class ConnectionState { CONNECTED, NOT_CONNECTED, CONNECT_FAIL, CONNECTING, DISCONNECTING }
