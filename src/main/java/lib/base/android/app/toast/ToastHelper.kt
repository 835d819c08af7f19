package lib.base.android.app.toast

import android.app.Application
import android.widget.Toast
import lib.base.android.app.toast.style.ToastStyle

/** Shows short toasts in the style and at the place set at start. */
object ToastHelper {

    private lateinit var application: Application
    private lateinit var style: ToastStyle
    private var gravity = 0
    private var xOffset = 0
    private var yOffset = 0

    @JvmStatic
    fun init(app: Application, toastStyle: ToastStyle) {
        application = app
        style = toastStyle
    }

    @JvmStatic
    fun setGravity(gravity: Int, x: Int, y: Int) {
        this.gravity = gravity
        xOffset = x
        yOffset = y
    }

    @JvmStatic
    fun show(text: CharSequence) {
        val toast = Toast(application)
        toast.view = style.createView(text)
        toast.duration = Toast.LENGTH_SHORT
        toast.setGravity(gravity, xOffset, yOffset)
        toast.show()
    }
}
