package com.common.library_base.bean

import androidx.annotation.Keep

/**
 * The backend's global config: the connection limit in minutes, the refresh interval in seconds,
 * and whether the app filter is refreshed.
 */
@Keep
data class ConfigBean(
    val vpn_limit_time: Int = 400,
    val interval_time: Long = 3600,
    val app_filter: Boolean = false
)
