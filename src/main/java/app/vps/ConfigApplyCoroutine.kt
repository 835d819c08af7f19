/*
 * Extension on ConfigRequestHandler that writes the locally read config back through
 * globalConfigManager.saveConfig.
 */
package app.vps

import com.common.library_base.bean.ConfigBean

/**
 * 应用配置：读取配置，不为空时保存
 */
internal suspend fun ConfigRequestHandler.applyConfig() {
    val config: ConfigBean? = globalConfigManager.readLocalConfig()
    if (config != null) globalConfigManager.saveConfig(config)
}
