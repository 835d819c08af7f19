/*
 * Tracks the application and whether it is in the foreground by counting started activities
 * through lifecycle callbacks. init must run first: it stores the application, sets logEnabled
 * from the debuggable flag, resets the listeners and counters, and then registers the callbacks. A
 * stop that brings the count to zero, outside a configuration change, marks the app as
 * backgrounded and notifies the listeners. The next start from zero fires onForeground only if
 * that mark is set, so the first launch fires no foreground event.
 */
package lib.base.android.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle

/**
 * The application context and its foreground/background state: the first started activity after a
 * background brings the app to the foreground, the last stopped one sends it to the background.
 */
object AppContext {

    interface AppStateListener {
        fun onForeground(activity: Activity)
        fun onBackground(activity: Activity)
        fun onActivityStopped(activity: Activity)
    }

    private lateinit var application: Application
    private val listeners = mutableListOf<AppStateListener>()
    private var startedCount = 0
    private var wentBackground = false

    @JvmField
    var logEnabled: Boolean = false

    var isDebug: Boolean
        get() = logEnabled
        set(value) {
            logEnabled = value
        }

    val context: Context
        get() = application

    @JvmStatic
    fun getApp(): Application = application

    fun init(app: Application) {
        application = app
        logEnabled = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        listeners.clear()
        startedCount = 0
        wentBackground = false
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                // The post-increment compares the old count. A start that takes the count from 0
                // to 1 after a background fires onForeground, and a start from 1 to 2 fires
                // nothing.
                if (startedCount++ == 0 && wentBackground) {
                    wentBackground = false
                    listeners.forEach { it.onForeground(activity) }
                }
            }

            override fun onActivityStopped(activity: Activity) {
                listeners.forEach { it.onActivityStopped(activity) }
                // A stop during a configuration change can bring the count to zero, but it leaves
                // wentBackground false. The restart that follows then fires no foreground event.
                if (--startedCount == 0 && !activity.isChangingConfigurations) {
                    wentBackground = true
                    listeners.forEach { it.onBackground(activity) }
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun registerAppStateListener(listener: AppStateListener) {
        listeners.add(listener)
    }
}
