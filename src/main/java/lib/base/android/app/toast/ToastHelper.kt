package lib.base.android.app.toast

import android.app.Application
import lib.base.android.app.toast.style.ToastStyle

/** Keeps the style and the place of the app's toasts, set at start. */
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
}
