package app.ui.dialog

import android.content.Context
import com.free.fastvpn.R
import e.f.a.b.BaseDialog

/** Says the server list could not be had, and offers to request it again. */
class RetryDialog(context: Context) : BaseDialog(context) {

    interface OnRetryListener {
        fun onRetry()
    }

    @JvmField
    var listener: OnRetryListener? = null

    init {
        setContent(R.string.dialog_retry_message, R.string.dialog_retry) { listener?.onRetry() }
    }
}
