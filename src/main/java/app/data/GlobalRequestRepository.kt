/*
 * Wraps each ApiService call so the app can reach the backend from coroutines. Most public methods
 * build their body on top of appBody and pass a call to request. request runs the call on a
 * freshly created service, reports any exception to ExceptionUtils and then rethrows it.
 * loadServer alone turns a failure into null, and fetchAppFilter also writes the reply into
 * AppFilter.packages.
 */
package app.data

import app.ApiService
import app.util.AppFilter
import app.utils.AppInfoUtils
import base.network.ServerRequestClient
import base.utils.JsonUtils
import com.common.library_base.bean.ConfigBean
import com.common.library_base.bean.IpBean
import com.common.library_base.bean.ServerStatusBean
import com.common.library_base.bean.VpsBean
import com.common.library_base.bean.VpsProxyFirstBean
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import e.j.a.errors.ExceptionUtils

/** Every request the app makes to its backend. A failed request goes to ExceptionUtils. */
class GlobalRequestRepository private constructor() {

    /**
     * This is a getter, so each use asks the shared client to create a new service object rather
     * than keeping one.
     */
    private val api: ApiService
        get() = ServerRequestClient.getInstance().create(ApiService::class.java)

    private suspend fun <T> request(block: suspend ApiService.() -> T): T =
        try {
            api.block()
        } catch (e: Exception) {
            // The exception is reported and then rethrown, so callers still see the failure;
            // loadServer depends on this to return null.
            ExceptionUtils.handleThrowable(e)
            throw e
        }

    private fun appBody() = JsonObject().apply {
        addProperty("pkg", AppInfoUtils.getPackageName())
        addProperty("ver", AppInfoUtils.getVersionCode())
        addProperty("country", AppInfoUtils.getCountry())
        addProperty("lang", AppInfoUtils.getLanguage())
    }

    suspend fun requestGlobalConfig(): ConfigBean = request { requestGlobalConfig(appBody()) }

    /** The server list, or null when it can't be had. */
    suspend fun loadServer(): VpsBean? =
        try {
            request { loadServer(appBody()) }
        } catch (e: Exception) {
            null
        }

    suspend fun getIp(): IpBean = request { getIp() }

    suspend fun getVpnIp(): IpBean = request { getVpnIp() }

    /** Replaces the filtered packages with the backend's list. */
    suspend fun fetchAppFilter() {
        val answer = request { fetchAppFilter(appBody()) }
        // The list is built before the lock is taken, so a reply with no packages array or a
        // non-string element throws here and leaves AppFilter.packages unchanged.
        val packages = answer.getAsJsonArray("packages").map { it.asString }
        // clear and addAll run under one lock on AppFilter, so code that also locks AppFilter
        // never sees the list emptied between the two calls.
        synchronized(AppFilter) {
            AppFilter.packages.clear()
            AppFilter.packages.addAll(packages)
        }
    }

    suspend fun uploadServerStatuses(statuses: List<ServerStatusBean>?) {
        // A null list is sent as an empty JSON array, so the statuses field is always present in
        // the body.
        val body = appBody().apply { add("statuses", JsonUtils.gson.toJsonTree(statuses ?: emptyList<ServerStatusBean>())) }
        request { uploadServerStatuses(body) }
    }

    /** Uploads the ping of each group and of each of its servers. */
    suspend fun uploadServerPing(groups: MutableList<VpsProxyFirstBean>) {
        // There is one flat entry per server, each tagged with its group's name; a group with no
        // servers adds nothing.
        val pings = JsonArray()
        groups.forEach { group ->
            group.serverList.forEach { server ->
                pings.add(JsonObject().apply {
                    addProperty("group", group.groupName)
                    addProperty("alias", server.alias)
                    addProperty("host", server.host)
                    addProperty("ping", server.ping)
                })
            }
        }
        val body = appBody().apply { add("pings", pings) }
        request { uploadServerPing(body) }
    }

    companion object {
        /**
         * Created eagerly with the companion, so every caller shares this one repository.
         */
        private val instance = GlobalRequestRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
