/*
 * Builds the connection list for the selected server and starts connecting. It reads protocol and
 * selectedBean from MainViewModel and reports a protocol change to connectionListener. It then
 * picks one random IKEv2 port, or up to two random UDP or TCP ports. Each chosen port becomes a
 * ServerConnection with the server's alias and host, the list goes to onConnectionsChanged, and
 * ConnectPortsTask then runs on the main dispatcher. An empty port list instead logs an error and
 * sets the state to NOT_CONNECTED.
 */
package vpn.viewmodel.tasks

import lib.base.android.app.AppContext
import lib.log.util.android.Logger
import vpn.base.common.util.coroutine.AsyncHelper
import vpn.core.connect.VpnProtocol
import vpn.core.connect.status.model.ConnectionState
import vpn.core.connect.server.ServerConnection
import kotlinx.coroutines.Dispatchers
import kotlin.random.Random

class GoToSingleConnectTask(val viewModel: MainViewModel) {

    suspend fun run() {
        // notify the listener when the protocol changed
        if (viewModel.previousProtocol != viewModel.protocol) {
            // Only protocol 1 is reported as IKEv2; every other value, including 2 and 3, is
            // reported as OpenVPN.
            if (viewModel.protocol == 1) {
                viewModel.connectionListener?.onProtocolChanged(VpnProtocol.IKEV2.name)
            } else {
                viewModel.connectionListener?.onProtocolChanged(VpnProtocol.OpenVPN.name)
            }
            // Storing the protocol here means a later run notifies only if it changes again.
            viewModel.previousProtocol = viewModel.protocol
        }

        // Only TCP (protocol 3) builds connections with insecure false; IKEv2 and UDP pass true.
        val insecure = viewModel.protocol != 3
        // With no selected server the method stops without touching the state, though the protocol
        // notice above has already gone out.
        val selBean = viewModel.selectedBean.value ?: return
        // Holds at most two ports; it stays empty for a protocol other than 1, 2 or 3, so an empty
        // list is reported and ConnectPortsTask still runs.
        val ports: MutableList<String?> = arrayListOf()
        // 1: IKEv2, 2: UDP, 3: TCP
        when (viewModel.protocol) {
            1 -> {
                val ikevPorts = selBean.getIkevPorts()
                if (ikevPorts.isNullOrEmpty()) {
                    AsyncHelper.runWith(Dispatchers.Main) {
                        EmptyIkevPortsTask().run()
                    }
                    // Returning here skips onConnectionsChanged and ConnectPortsTask.
                    viewModel.connectionState.value = ConnectionState.NOT_CONNECTED
                    return
                }
                val tempPorts: MutableList<String?> = java.util.ArrayList<String?>(
                    selBean.getIkevPorts()
                )
                if (AppContext.isDebug) {
                    Logger.w("MainViewModel ikev2 ports list: $tempPorts")
                }
                // IKEv2 uses a single port: with three ports, one index from 0 to 2 is drawn.
                if (tempPorts.size > 1) {
                    val index1 = Random.nextInt(tempPorts.size)
                    ports.add(tempPorts[index1])
                } else {
                    ports.addAll(tempPorts)
                }
            }
            2 -> {
                val udpPorts = selBean.getUdpPorts()
                if (udpPorts.isNullOrEmpty()) {
                    AsyncHelper.runWith(Dispatchers.Main) {
                        EmptyUdpPortsTask().run()
                    }
                    viewModel.connectionState.value = ConnectionState.NOT_CONNECTED
                    return
                }
                val tempPorts: MutableList<String?> = java.util.ArrayList<String?>(
                    udpPorts
                )
                // The first pick is removed before the second draw, so with [a, b, c] and index1 =
                // 1, b is taken and the second comes from [a, c]; remove drops only the first
                // equal entry, so duplicate entries can yield the same port twice.
                if (tempPorts.size > 1) {
                    val index1 = Random.nextInt(tempPorts.size)
                    val value1: String? = tempPorts.get(index1)
                    tempPorts.remove(value1)
                    val index2 = Random.nextInt(tempPorts.size)
                    val value2: String? = tempPorts.get(index2)
                    ports.add(value1)
                    ports.add(value2)
                } else {
                    // A single port gives one connection.
                    ports.addAll(tempPorts)
                }
            }
            3 -> {
                val tcpPorts = selBean.getTcpPorts()
                if (tcpPorts.isNullOrEmpty()) {
                    AsyncHelper.runWith(Dispatchers.Main) {
                        EmptyTcpPortsTask().run()
                    }
                    viewModel.connectionState.value = ConnectionState.NOT_CONNECTED
                    return
                }
                val tempPorts: MutableList<String?> = java.util.ArrayList<String?>(
                    tcpPorts
                )
                // Same two-port draw as the UDP branch.
                if (tempPorts.size > 1) {
                    val index1 = Random.nextInt(tempPorts.size)
                    val value1: String? = tempPorts.get(index1)
                    tempPorts.remove(value1)
                    val index2 = Random.nextInt(tempPorts.size)
                    val value2: String? = tempPorts.get(index2)
                    ports.add(value1)
                    ports.add(value2)
                } else {
                    ports.addAll(tempPorts)
                }
            }
        }

        val connections: MutableList<ServerConnection> = arrayListOf()
        // One connection per port, all to the same alias and host, in pick order.
        ports.forEach { port ->
            val connection = ServerConnection(
                selBean.getAlias(),
                selBean.getHost(),
                port, insecure
            )
            if (AppContext.isDebug) {
                Logger.w("MainViewModel connection host: ${selBean.getHost()}, port: $port")
            }
            connections.add(connection)
        }
        // The listener receives the list before ConnectPortsTask starts.
        viewModel.connectionListener?.onConnectionsChanged(connections)
        // ConnectPortsTask receives this task and the insecure flag.
        AsyncHelper.runWith(Dispatchers.Main) {
            ConnectPortsTask(
                this@GoToSingleConnectTask,
                insecure
            ).run()
        }
    }

}
