package com.common.library_base.bean

import androidx.annotation.Keep

/** The device's address and its country, as the backend sees them. */
@Keep
data class IpBean(val ip: String?, val country: String?)
