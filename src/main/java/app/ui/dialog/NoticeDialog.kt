package app.ui.dialog

import android.content.Context
import com.free.fastvpn.R
import e.f.a.b.BaseDialog

/** A notice of the given type; "DEFAULT" is the end of the connection time. */
class NoticeDialog(context: Context, val type: String) : BaseDialog(context) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    @JvmField
    var listener: OnConfirmListener? = null

    init {
        setContent(R.string.dialog_notice_default, R.string.dialog_confirm) { listener?.onConfirm() }
    }
}
