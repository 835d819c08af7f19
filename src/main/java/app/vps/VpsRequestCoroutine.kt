/*
 * Fetches a server from the global repository, stores it in the shared VpsRequestState, marks the
 * state's manager as running and passes a non-null result to applyVpsBean.
 */
package app.vps

import app.data.GlobalRequestRepository
import lib.base.android.app.AppContext
import lib.log.util.android.Logger

class VpsRequestCoroutine(private val state: VpsRequestState)  {

    suspend fun run(): Unit {
        val requestMsg = "VpsManager ---->  third vpn request"
        if (AppContext.isDebug) {
            Logger.w(requestMsg)
        }
        val vpsBean = GlobalRequestRepository.getInstance().loadServer()
        // store the fetched server in the bean shared with the enclosing init coroutine
        state.vpsBean = vpsBean
        // running is set before the null check, so it becomes true even when loadServer returns
        // null.
        state.vpsManager.running = true
        val successMsg = "VpsManager ---->  third vpn request success " + state.vpsBean
        if (AppContext.isDebug) {
            Logger.w(successMsg)
        }
        state.vpsBean?.let {
            state.vpsManager.applyVpsBean(it)
        }
    }
}
