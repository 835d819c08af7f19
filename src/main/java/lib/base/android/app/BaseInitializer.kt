package lib.base.android.app

import com.common.library_base.utils.SharedPrefs

/** Sets up the base library once the application context is known. */
object BaseInitializer {

    @JvmStatic
    fun init() {
        // Opens the preferences file now, so the first read on a screen does not load it.
        SharedPrefs.getInstance().sp
    }
}
