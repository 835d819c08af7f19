/*
 * Reports per-port connection results for the selected server. It walks VpnStatusManager's
 * connectInfoList and turns each entry into a StatusInfo holding the port, a status code from
 * protocol and connectMode, the time and a success flag. These are wrapped with the protocol type,
 * ping, domain, country and alias in a ServerInfoBean. ServerStatusUploadCoroutine sends it on the
 * IO dispatcher.
 */
package vpn.viewmodel.tasks

import com.common.library_base.bean.ServerInfoBean
import com.common.library_base.bean.StatusInfo
import vpn.base.common.util.coroutine.AsyncHelper
import vpn.core.connect.VpnStatusManager
import app.data.GlobalRequestRepository
import app.data.ServerStatusUploadCoroutine
import kotlinx.coroutines.Dispatchers

class UploadServerStatusTask(val viewModel: MainViewModel) {

    suspend fun run() {
        val list: MutableList<StatusInfo> = arrayListOf()
        // Ends up as the server of the last entry, and stays empty if there are no entries.
        var domain = ""
        VpnStatusManager.getInstance().connectInfoList.forEach { connectInfo ->
            domain = connectInfo.server
            // connection status code reported for this port
            val status = when (viewModel.protocol) {
                // Protocol 0 with connectMode 1 gives 1 for an active entry and 2 otherwise; any
                // other connectMode gives 3.
                0 -> {
                    when (viewModel.connectMode) {
                        1 -> {
                            if (connectInfo.isActive) {
                                1
                            } else {
                                2
                            }
                        }
                        else -> 3
                    }
                }
                // Protocols 2 and 3 give 1 and 2 whatever isActive is; any other protocol,
                // including 1, gives 3.
                2 -> 1
                3 -> 2
                else -> 3
            }
            // port is parsed with toInt, so it must be a numeric string; the last field is 1 when
            // the entry did not fail and 0 otherwise.
            list.add(
                StatusInfo(
                    connectInfo.port.toInt(),
                    status,
                    connectInfo.time,
                    if (!connectInfo.isFailed) 1 else 0
                )
            )
        }
        // protocol type reported to the server
        val type = when (viewModel.protocol) {
            // Matches the status codes for 2 and 3, but protocol 0 reports 0 here; protocol 1
            // reports 3.
            0 -> 0
            2 -> 1
            3 -> 2
            else -> 3
        }
        // Without a selected server, ping defaults to 1000 and country and alias to empty strings.
        val serverInfo = ServerInfoBean(
            type,
            viewModel.selectedBean.value?.ping?.toInt() ?: 1000,
            domain,
            list,
            viewModel.selectedBean.value?.country ?: "",
            viewModel.selectedBean.value?.alias ?: ""
        )
        // Exceptions from the upload are printed rather than thrown, so the caller carries on.
        try {
            AsyncHelper.runWith(Dispatchers.IO) {
                ServerStatusUploadCoroutine(
                    GlobalRequestRepository.getInstance(),
                    serverInfo
                ).run()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
