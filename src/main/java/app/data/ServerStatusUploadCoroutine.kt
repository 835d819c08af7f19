/*
 * Gathers device and app details plus the measured state of one server into a JSON payload,
 * converts it to a Gson JsonObject and sends it through the API service's uploadServerStatus call.
 * Because run is a suspend function, the upload runs inside whatever coroutine calls it, and the
 * response is only written to the log.
 */
package app.data

import android.os.Build
import app.ApiService
import app.utils.AppInfoUtils
import lib.log.util.android.Logger
import base.network.ServerRequestClient
import com.common.library_base.utils.SharedPrefs
import base.utils.JsonUtils
import lib.base.android.app.AppContext
import com.common.library_base.bean.ServerInfoBean
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * serverInfo supplies the currentServer section and is read during each run call, so changes made
 * to the bean before a call show up in that upload.
 */
class ServerStatusUploadCoroutine(private val repository: GlobalRequestRepository, private val serverInfo: ServerInfoBean)  {

    suspend fun run(): Unit {
        serverInfo.let { serverInfoBean ->
            val country = AppInfoUtils.getCountry()
            val version = AppInfoUtils.getVersionCode()
            val plmn = AppInfoUtils.getPlmn()
            val sdk = Build.VERSION.SDK_INT
            val simCountryIso = AppInfoUtils.getSimCountryIso()
            val language = AppInfoUtils.getLanguage()
            val androidId = AppInfoUtils.getAppId()
            // Every device value is read fresh when run executes, so each upload reflects the
            // device state at that moment rather than at construction time.
            val uploadBody = JSONObject().apply {
                put("country", country)
                put("ver", version)
                put("plmn", plmn)
                put("sdk", sdk)
                put("simCountryIos", simCountryIso)
                put("lang", language)
                put("aid", androidId)
                put("pkg", AppInfoUtils.getPackageName())
                // The IP comes from shared preferences under SP_IP and falls back to "-" when
                // nothing has been stored there yet.
                put("ip", SharedPrefs.getInstance().sp.getString("SP_IP", "-")!!)
                // The server's own fields and its port list are nested in a sub-object instead of
                // being flattened into the top level.
                val currentServer =
                    JSONObject()
                        .apply {
                            serverInfoBean?.let { serverInfoBean ->
                                put("auto", serverInfoBean.auto)
                                put("pingTime", serverInfoBean.pingTime)
                                put("serverIp", serverInfoBean.serverIp)
                                put("serverCountry", serverInfoBean.serverCountry)
                                put("serverAlias", serverInfoBean.serverAlias)
                                // Each port becomes one object in portsInfo, in the bean's list
                                // order; an empty port list still yields a portsInfo key holding
                                // an empty array.
                                val portsInfoBeans = JSONArray()
                                serverInfoBean.portsInfo.forEach {
                                    val portInfoBean =
                                        JSONObject()
                                            .apply {
                                                put("port", it.port)
                                                put("status", it.status)
                                                // The key is times while the bean field is time.
                                                put("times", it.time)
                                                put("type", it.type)
                                            }
                                    portsInfoBeans.put(portInfoBean)
                                }
                                put("portsInfo", portsInfoBeans)
                            }
                        }
                put("currentServer", currentServer)
            }

            // convert the built JSON into the request body type expected by the service
            val body = JsonUtils.fromJson(uploadBody.toString(), JsonUtils.getType(JsonObject::class.java)) as JsonObject
            // There is no try/catch here, so a failed upload or conversion throws out of
            // run to the caller.
            val bodyBean =
                ServerRequestClient.getInstance().create(ApiService::class.java)
                    .uploadServerStatus(body)
            // The response is only logged, and only when AppContext.isDebug is set; run returns
            // nothing from it.
            bodyBean.let {
                val message = "BaseRepository >>>>>>>>>>>>> :  upload Server status ------> $it"
                if (AppContext.isDebug) {
                    Logger.w(message)
                }
            }
        }
    }
}
