package app.vps

import android.util.Log
import app.data.GlobalRequestRepository
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import lib.base.android.app.AppContext

private fun logDebug(msg: String) {
    val message = "GlobalConfigManager -----> $msg"
    if (AppContext.isDebug) {
        Log.d("LogUtil", message)
    }
}

/**
 * 请求全局配置
 *
 *  1. 请求网络配置
 *  2. 保存配置、通知配置
 *  3. 间隔拉取 Job
 */
internal suspend fun GlobalConfigManager.requestGlobalConfig() = coroutineScope {
    logDebug(" requestGlobalConfig(): start request global config with network")
    // 请求网络配置
    val globalConfig = GlobalRequestRepository.getInstance().requestGlobalConfig()
    logDebug(" requestGlobalConfig(): 请求全局配置成功")
    // Set only after the request returns; if it throws, the previous value stays in place.
    GlobalConfigManager.globalConfig = globalConfig
    // 开始全局配置任务Job
    logDebug(" requestGlobalConfig(): 请求成功后，开始全局配置的任务")

    val saveJob = launch {
        saveConfig(globalConfig)
    }

    val notifyJob = launch {
        notifyGlobalConfig(globalConfig)
    }

    // 间隔拉取 Job 延迟启动，join 时才开始执行
    val intervalJob = launch(start = CoroutineStart.LAZY) {
        logDebug(" requestGlobalConfig(): 执行间隔拉取job")
        intervalRequestConfig(globalConfig)
    }

    saveJob.join()
    notifyJob.join()
    // Joined after saveJob and notifyJob, so the lazy interval job starts only once saving and notifying
    // have both finished.
    intervalJob.join()
}
