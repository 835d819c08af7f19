/*
 * Robolectric tests of app startup. Each test first waits on shared state that the startup
 * requests fill in. The first test checks the values stored from the backend's answers, then
 * follows the splash to the main screen and reads the screen's visible text. The second applies a
 * config stored in preferences. The third stops and restarts the main screen to drive the
 * background and foreground path through the splash.
 */
package com.free.fastvpn

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.util.AppFilter
import app.vps.ConfigRequestHandler
import app.vps.GlobalConfigManager
import app.vps.VpsManager
import app.vps.applyConfig
import com.common.library_base.utils.SharedPrefs
import kotlinx.coroutines.runBlocking
import vpn.viewmodel.tasks.MainViewModel
import com.free.fastvpn.ui.activity.MainActivity
import com.free.fastvpn.ui.activity.SplashActivity
import lib.engine.vpn.LaunchConfig
import lib.engine.vpn.filter.AppBlackList
import lib.vpn.core.service.notification.NotificationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the app as Android does, against the stand-in backend, and prints the main screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startupRequestsThenSplashThenMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        val sp = app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // All four results must be present before any value is compared: the limit time, the IP,
        // the app filter and a non-empty server list.
        waitFor("the startup requests") {
            sp.contains("SP_VPN_LIMIT_TIME") && sp.contains("SP_IP") && AppFilter.packages.isNotEmpty() &&
                !VpsManager.getInstance().getProxyList().value.isNullOrEmpty()
        }
        assertEquals(60, sp.getInt("SP_VPN_LIMIT_TIME", 0))
        assertEquals("127.0.0.1", sp.getString("SP_IP", null))
        assertTrue(sp.getBoolean("SP_LOCATION_IS_CN", false))
        assertEquals(listOf("com.example.blocked.one", "com.example.blocked.two"), AppFilter.packages)
        assertEquals(R.drawable.ic_notification_logo, NotificationProvider.smallIconRes)
        assertEquals(SplashActivity::class.java, LaunchConfig.launchActivity)
        waitFor("the blacklist load") { AppBlackList.isLoaded }
        assertTrue(AppBlackList.packages.isEmpty())

        // Robolectric does not start the activity that the splash launches. It is read from the
        // shadow application and built by hand from the same intent.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitFor("the selected server") { main.viewModel.selectedBean.value != null }
        val screen = visibleTexts(main.window.decorView)
        println("main screen: $screen")
        val first = VpsManager.getInstance().getProxyList().value!![0]
        // The main screen shows the selected group's name and its first server's alias, joined by
        // " · ".
        assertTrue(screen.contains("${first.groupName} · ${first.serverList[0].alias}"))
        assertTrue(screen.contains(app.getString(R.string.main_not_connect)))
    }

    @Test
    fun aConfigStoredEarlierIsAppliedAtTheNextStart() {
        val sp = SharedPrefs.getInstance().sp
        awaitStartup()
        // commit writes synchronously before applyConfig runs. SP_VPN_LIMIT_TIME is removed, so
        // the value 7 can only come from the stored config.
        sp.edit().putString("SP_GLOBAL_CONFIG", "{\"vpn_limit_time\":7}").remove("SP_VPN_LIMIT_TIME").commit()
        runBlocking { ConfigRequestHandler(GlobalConfigManager.getInstance()).applyConfig() }
        assertEquals(7, sp.getInt("SP_VPN_LIMIT_TIME", 0))
        assertEquals(7, GlobalConfigManager.globalConfig!!.vpn_limit_time)
    }

    @Test
    fun backgroundThenForegroundShowsTheSplashAndReturns() {
        awaitStartup()
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.pause().stop()
        assertTrue(MainViewModel.isSplash)
        shadowOf(app).clearNextStartedActivities()
        // Starting again after the background path opens the splash. The splash finishes at once,
        // starts nothing else and clears isSplash.
        main.start()
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        val controller = Robolectric.buildActivity(SplashActivity::class.java, splash).setup()
        assertTrue(controller.get().isFinishing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertFalse(MainViewModel.isSplash)
    }
}
