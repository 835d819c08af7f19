package app.vps

import app.util.AppFilter
import base.utils.JsonUtils
import com.common.library_base.bean.ConfigBean
import com.common.library_base.utils.SharedPrefs
import app.vps.requestGlobalConfig as requestConfigFromBackend
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import lib.base.android.app.AppContext
import lib.log.util.android.Logger
import lib.vpn.core.AppScope

/**
 * The backend's global config: the one in use, the one stored, and what the app reads from it.
 * A config stored at an earlier start is applied when the manager is first used.
 */
class GlobalConfigManager private constructor() {

    /** Requests the config; when it can't be had, the config in use stays (the failure is logged). */
    suspend fun requestGlobalConfig() {
        try {
            requestConfigFromBackend()
        } catch (e: Exception) {
            if (AppContext.isDebug) Logger.w("GlobalConfigManager -----> request failed: $e")
        }
    }

    /** The config stored by the last saveConfig, or null when none was stored. */
    fun readLocalConfig(): ConfigBean? {
        val json = SharedPrefs.getInstance().sp.getString(SP_GLOBAL_CONFIG, null) ?: return null
        return JsonUtils.fromJson(json, JsonUtils.getType(ConfigBean::class.java)) as ConfigBean
    }

    /** Stores the config and the values the app reads from it. */
    fun saveConfig(config: ConfigBean) {
        globalConfig = config
        SharedPrefs.getInstance().edit()
            .putString(SP_GLOBAL_CONFIG, JsonUtils.toJson(config))
            .putInt("SP_VPN_LIMIT_TIME", config.vpn_limit_time)
            .apply()
    }

    /** Tells the parts of the app that follow the config. */
    fun notifyGlobalConfig(config: ConfigBean) {
        AppFilter.isActive = config.app_filter
    }

    /** Schedules the next request of the config, interval_time seconds from now. */
    fun intervalRequestConfig(config: ConfigBean) {
        AppScope.get().launch {
            delay(config.interval_time * 1000)
            requestGlobalConfig()
        }
    }

    companion object {
        private const val SP_GLOBAL_CONFIG = "SP_GLOBAL_CONFIG"

        @Volatile
        var globalConfig: ConfigBean? = null

        private val sharedInstance by lazy {
            GlobalConfigManager().also { runBlocking { ConfigRequestHandler(it).applyConfig() } }
        }

        @JvmStatic
        fun getInstance() = sharedInstance
    }
}

/** Applies the stored config to a manager. */
class ConfigRequestHandler(val globalConfigManager: GlobalConfigManager)
