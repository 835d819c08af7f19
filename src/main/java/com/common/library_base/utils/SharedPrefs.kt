/*
 * Each access to sp asks the application context for the app_prefs file again, and each edit call
 * opens a new editor. The companion creates the one instance eagerly.
 */
package com.common.library_base.utils

import android.content.Context
import android.content.SharedPreferences
import lib.base.android.app.AppContext

/** The app's one preferences file. */
class SharedPrefs private constructor() {

    val sp: SharedPreferences
        get() = AppContext.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun edit(): SharedPreferences.Editor = sp.edit()

    companion object {
        private val instance = SharedPrefs()

        @JvmStatic
        fun getInstance() = instance
    }
}
