package lib.log.util.android

import android.util.Log

/** The app's log; callers check AppContext.isDebug before logging. */
object Logger {

    private const val TAG = "Logger"

    @JvmStatic
    fun w(msg: String) {
        Log.w(TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
