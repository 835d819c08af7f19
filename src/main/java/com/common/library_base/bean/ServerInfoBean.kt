/*
 * Immutable record of one server's address, country, alias, ping time, auto value and per-port
 * status entries.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class ServerInfoBean(
    val auto: Int,
    val pingTime: Int,
    val serverIp: String,
    val portsInfo: List<StatusInfo>,
    val serverCountry: String,
    val serverAlias: String
)
