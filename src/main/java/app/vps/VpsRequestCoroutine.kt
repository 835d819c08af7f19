package app.vps

import app.data.GlobalRequestRepository
import lib.base.android.app.AppContext
import lib.log.util.android.Logger

class VpsRequestCoroutine(private val manager: VpsManager2)  {

    suspend fun invokeSuspend(): Unit {
        val requestMsg = "VpsManager ---->  third vpn request"
        if (AppContext.isDebug) {
            Logger.w(requestMsg)
        }
        val vpsBean = GlobalRequestRepository.getInstance().loadServer()
        // store the fetched server in the bean shared with the enclosing init coroutine
        manager.outer.vpsBeanRef.element = vpsBean
        // The running flag is set even when loadServer returns null, and it is set before the bean
        // is applied.
        manager.outer.vpsManager.running = true
        val successMsg = "VpsManager ---->  third vpn request success " + manager.outer.vpsBeanRef.element
        if (AppContext.isDebug) {
            Logger.w(successMsg)
        }
        // applyVpsBean runs only when the loaded bean is non-null.
        manager.outer.vpsBeanRef.element?.let {
            manager.outer.vpsManager.applyVpsBean(it)
        }
    }
}
