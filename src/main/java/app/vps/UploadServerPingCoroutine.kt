/*
 * Sends server ping results to the backend on the IO dispatcher; any failure is swallowed and its
 * message logged only in debug builds, so callers never see an exception.
 */
package app.vps

import android.util.Log
import app.data.GlobalRequestRepository
import lib.base.android.app.AppContext
import com.common.library_base.bean.VpsProxyFirstBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadServerPing(vpsProxyFirstBeans : MutableList<VpsProxyFirstBean> ): Unit =withContext(Dispatchers.IO){
    try {
        GlobalRequestRepository.getInstance().uploadServerPing(vpsProxyFirstBeans)
    } catch (e : Exception){
        val info = e.message ?: e.toString();
        if (AppContext.isDebug) {
            Log.e(AppContext.context.packageName, info);
        }
    }
}
