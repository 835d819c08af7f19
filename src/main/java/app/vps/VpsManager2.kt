package app.vps

import com.common.library_base.bean.VpsBean
import kotlin.jvm.internal.Ref

/** The state VpsRequestCoroutine works on: the manager that asked, and the bean it loads. */
class VpsManager2(val outer: Outer) {

    class Outer(val vpsManager: VpsManager) {
        val vpsBeanRef = Ref.ObjectRef<VpsBean?>()
    }
}
