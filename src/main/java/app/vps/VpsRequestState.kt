package app.vps

import com.common.library_base.bean.VpsBean

/** The state VpsRequestCoroutine works on: the manager that asked, and the bean it loads. */
class VpsRequestState(val vpsManager: VpsManager) {
    var vpsBean: VpsBean? = null
}
