package com.common.library_base.bean

import androidx.annotation.Keep

/** The result of one port of a connection. */
@Keep
data class StatusInfo(val port: Int, val status: Int, val time: Long, val type: Int)
