package vpn.viewmodel.tasks

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vpn.core.connect.VpnStatusManager
import vpn.core.connect.server.ServerConnection
import vpn.core.connect.status.model.ConnectionState

/**
 * Hands the connections to the VPN engine and sets the state it reached; once connected, reports
 * the connection to the backend. Auto (protocol 0) lets the engine try every port of the server.
 */
class ConnectPortsTask(private val task: GoToSingleConnectTask, private val insecure: Boolean) {

    suspend fun run() {
        val viewModel = task.viewModel
        viewModel.connectMode = if (viewModel.protocol == 0) 1 else 0
        if (viewModel.protocol == 0) {
            val bean = viewModel.selectedBean.value ?: return
            val ports = bean.tcpPorts.orEmpty() + bean.udpPorts.orEmpty() + bean.ikevPorts.orEmpty()
            viewModel.connectionListener?.onConnectionsChanged(ports.map { ServerConnection(bean.alias, bean.host, it, insecure) })
        }
        val state = withContext(Dispatchers.IO) { VpnStatusManager.getInstance().connect() }
        viewModel.connectionState.value = state
        if (state == ConnectionState.CONNECTED) {
            UploadServerStatusTask(viewModel).run()
        }
    }
}
