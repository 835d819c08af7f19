package com.free.fastvpn

import android.content.Context
import org.robolectric.RuntimeEnvironment
import app.util.AppFilter
import app.vps.VpsManager
import com.free.fastvpn.ui.activity.MainActivity
import com.free.fastvpn.ui.activity.SplashActivity
import lib.engine.vpn.LaunchConfig
import lib.engine.vpn.filter.AppBlackList
import lib.vpn.core.service.notification.NotificationProvider
import org.junit.Assert.assertEquals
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

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        waitFor("the selected server") { main.viewModel.selectedBean.value != null }
        val screen = visibleTexts(main.window.decorView)
        println("main screen: $screen")
        assertTrue(screen.contains("United States · us-free-1"))
        assertTrue(screen.contains(app.getString(R.string.main_not_connect)))
    }
}
