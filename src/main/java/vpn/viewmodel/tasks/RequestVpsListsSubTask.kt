/*
 * Asks VpsManager's singleton to refresh its VPS list; RequestVpsListsTask runs it.
 */
package vpn.viewmodel.tasks

import app.vps.VpsManager

class RequestVpsListsSubTask {

    /**
     * 刷新vps列表
     * */
    suspend fun run() {
        VpsManager.getInstance().refreshVpsList()
    }
}
