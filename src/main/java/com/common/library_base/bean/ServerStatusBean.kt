/*
 * Immutable record of one server's address, country, alias, usage and ping time, with ping held as
 * a Float.
 */
package com.common.library_base.bean

import androidx.annotation.Keep

@Keep
data class ServerStatusBean(
    val serverIp: String,
    val pingTime: Float,
    val usage: Int,
    val serverCountry: String,
    val serverAlias: String
)
