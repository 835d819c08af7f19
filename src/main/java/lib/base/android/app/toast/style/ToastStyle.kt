package lib.base.android.app.toast.style

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView

/** A light text on a dark rounded background. */
class ToastStyle(private val context: Context) {

    fun createView(text: CharSequence): View = TextView(context).apply {
        this.text = text
        setTextColor(Color.WHITE)
        setPadding(32, 16, 32, 16)
        background = GradientDrawable().apply {
            setColor(0xCC000000.toInt())
            cornerRadius = 24f
        }
    }
}
