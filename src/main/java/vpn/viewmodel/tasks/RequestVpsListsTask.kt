/*
 * Wraps RequestVpsListsSubTask so the VPS list refresh is launched through AsyncHelper with
 * Dispatchers.IO.
 */
package vpn.viewmodel.tasks

import vpn.base.common.util.coroutine.AsyncHelper
import kotlinx.coroutines.Dispatchers

class RequestVpsListsTask {

    /**
     * 在IO调度器上请求vps列表
     * */
    suspend fun run() {
        AsyncHelper.runWith(Dispatchers.IO) {
            RequestVpsListsSubTask().run()
        }
    }

}
