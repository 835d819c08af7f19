/*
 * Logs a fixed error; GoToSingleConnectTask runs it when TCP ports are empty.
 */
package vpn.viewmodel.tasks

import vpn.base.common.util.coroutine.AsyncHelper

class EmptyTcpPortsTask {

    suspend fun run() {
        AsyncHelper.logError("error: ports is null or empty!")
    }
}
