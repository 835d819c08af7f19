package app.ui.dialog

import android.content.Context
import com.free.fastvpn.R
import e.f.a.b.BaseDialog

/** Says the connection failed, and offers to connect again. */
class ConnectFailDialog(context: Context) : BaseDialog(context) {

    interface OnReconnectListener {
        fun onReconnect()
    }

    @JvmField
    var listener: OnReconnectListener? = null

    init {
        setContent(R.string.dialog_connect_fail_message, R.string.dialog_reconnect) { listener?.onReconnect() }
    }
}
