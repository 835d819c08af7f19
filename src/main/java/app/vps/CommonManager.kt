/*
 * Looks up the device's public IP details and shares them with the rest of the app. A stored flag
 * decides between the VPN lookup and the direct lookup in the request repository. The result is
 * posted to a LiveData for observers, and the country check and IP are cached in shared
 * preferences. Because there is a single lazy instance, every getLocation call feeds the same
 * observers.
 */
package app.vps

import android.util.Log
import androidx.lifecycle.MutableLiveData
import app.data.GlobalRequestRepository
import lib.base.android.app.AppContext
import com.common.library_base.bean.IpBean
import com.common.library_base.utils.SharedPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CommonManager {
    companion object {
        /**
         * Created on first access under a lock, so concurrent first callers share one instance.
         */
        val instance: CommonManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CommonManager()
        }
    }

    val locationLiveData: MutableLiveData<IpBean> = MutableLiveData()

    /**
     * Returns the IpBean on success; on any exception it stores false and "-" and returns the
     * catch block's Unit value instead, so callers must check the type.
     */
    suspend fun getLocation(): Any {
        return withContext(Dispatchers.IO) {
            try {
                val bean: IpBean
                val vpnOpen = SharedPrefs.getInstance().sp.getBoolean("SP_IS_OPEN_VPN", false)
                if (vpnOpen) {
                    bean = GlobalRequestRepository.getInstance().getVpnIp()
                } else {
                    bean = GlobalRequestRepository.getInstance().getIp()
                }
                // postValue is needed because this runs on an IO thread; observers get the bean
                // later on the main thread.
                locationLiveData.postValue(bean)
                val info = "info: ${bean.country}"
                if (AppContext.isDebug) {
                    Log.i(AppContext.context.packageName, info);
                }
                bean.country?.let { it ->
                    SharedPrefs.getInstance().edit().putBoolean("SP_LOCATION_IS_CN", it == "CN").apply()
                }
                bean.ip?.let {
                    SharedPrefs.getInstance().edit().putString("SP_IP", it).apply()
                }
                bean
            } catch (e : Exception){
                e.printStackTrace()
                SharedPrefs.getInstance().edit().putBoolean("SP_LOCATION_IS_CN", false).apply()
                SharedPrefs.getInstance().edit().putString("SP_IP", "-").apply()
            }
        }
    }
}
