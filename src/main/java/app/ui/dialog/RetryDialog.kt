package app.ui.dialog

import android.content.Context
import com.free.fastvpn.R

/** Says the server list could not be had, and offers to request it again. */
class RetryDialog(context: Context) : e.f.a.b.b(context) {

    interface OnRetryListener {
        fun onRetry()
    }

    @JvmField
    var listener: OnRetryListener? = null

    init {
        setContent(R.string.dialog_retry_message, R.string.dialog_retry) { listener?.onRetry() }
    }
}
