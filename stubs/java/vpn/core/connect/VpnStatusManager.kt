// Stand-in for the VPN engine's connection manager (a device-level host, not rebuilt here): it
// opens a plain TCP connection to each host:port the app hands it, records the time and failure of
// each, keeps the first one that opens as the active tunnel, and reports the state it reached.
package vpn.core.connect

import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import vpn.core.connect.server.ServerConnection
import vpn.core.connect.status.model.ConnectionState

class VpnStatusManager private constructor() : VpnConnectionListener {

    class ConnectInfo(val server: String, val port: String, val time: Long, val isActive: Boolean, val isFailed: Boolean)

    var protocol: String = VpnProtocol.OpenVPN.name
        private set
    private var connections: List<ServerConnection> = emptyList()
    private var tunnel: Socket? = null
    val connectInfoList: MutableList<ConnectInfo> = CopyOnWriteArrayList()

    override fun onProtocolChanged(protocol: String) {
        this.protocol = protocol
    }

    override fun onConnectionsChanged(connections: List<ServerConnection>) {
        this.connections = connections.toList()
    }

    @Synchronized
    fun connect(): ConnectionState {
        disconnect()
        connectInfoList.clear()
        for (connection in connections) {
            val start = System.currentTimeMillis()
            val socket = Socket()
            val failed = try {
                socket.connect(InetSocketAddress(connection.host, connection.port!!.toInt()), TIMEOUT_MS)
                false
            } catch (e: Exception) {
                socket.close()
                true
            }
            val active = !failed && tunnel == null
            if (active) tunnel = socket else if (!failed) socket.close()
            connectInfoList.add(ConnectInfo(connection.host ?: "", connection.port ?: "", System.currentTimeMillis() - start, active, failed))
        }
        return if (tunnel != null) ConnectionState.CONNECTED else ConnectionState.CONNECT_FAIL
    }

    @Synchronized
    fun disconnect(): ConnectionState {
        tunnel?.close()
        tunnel = null
        return ConnectionState.NOT_CONNECTED
    }

    companion object {
        private const val TIMEOUT_MS = 3000
        private val instance = VpnStatusManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
