/*
 * Sets up the whole app at process start: it registers a VPN engine init callback, initializes the
 * app context and its libraries, starts background network requests and loads a package blacklist
 * from an encrypted asset. The companion AppConfigurer is added to VpnEngine's init callbacks from
 * the constructor, so its notification and launch settings are applied when the engine
 * initializes. App-state callbacks log only in debug builds, reopen SplashActivity when the app
 * returns to the foreground, and set MainViewModel.isSplash when it goes to the background.
 */
package com.free.fastvpn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import com.crypts.CryptsUtils
import com.free.fastvpn.ui.activity.SplashActivity
import androidx.multidex.MultiDexApplication
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import lib.ad.sdk.core.manager.AdSdkManager
import lib.ad.sdk.device.AdvertisingIdHelper
import lib.ad.sdk.device.DeviceManager
import lib.base.android.app.AppContext
import lib.base.android.app.BaseInitializer
import com.common.library_base.utils.SharedPrefs
import lib.base.android.app.toast.ToastHelper
import lib.base.android.app.toast.style.ToastStyle
import lib.engine.vpn.LaunchConfig
import lib.engine.vpn.VpnEngine
import lib.engine.vpn.filter.AppBlackList
import lib.log.util.android.Logger
import lib.vpn.core.AppScope
import app.vps.GlobalConfigManager
import lib.vpn.core.config.RequestManager
import app.vps.VpsManager
import lib.vpn.core.service.notification.NotificationProvider
import vpn.viewmodel.tasks.MainViewModel
import lib.vpn.extra.setup.ExtraInitializer

class App : MultiDexApplication(), AppContext.AppStateListener {

    private val logPrefix = "APP_LOG >>>>>>"

    init {
        // Runs at construction, before onCreate. The callback is skipped if the engine is already
        // initialized, and the safe call adds nothing when initCallbacks is null.
        if (!VpnEngine.isInitialized) {
            VpnEngine.initCallbacks?.add(AppConfigurer)
        }
    }

    override fun onCreate() {
        super.onCreate()

        // AppContext is set up before anything below reads AppContext.isDebug.
        AppContext.init(this)
        AppContext.registerAppStateListener(this)

        // The returned signature is only logged, and only in debug builds. CryptsUtils is
        // initialized here, before initAppBlackList calls decryptData.
        val base64Sign = CryptsUtils.init(this)
        val msg = "$logPrefix base64 sign: $base64Sign"
        if (AppContext.isDebug) {
            Logger.w(msg)
        }
        // requestAll only launches a coroutine, so onCreate goes straight on to the initializers
        // without waiting for the requests.
        requestAll()

        BaseInitializer.init()
        AdSdkManager.getInstance().init()
        DeviceManager.getInstance().init()
        ExtraInitializer.getInstance().init(this)

        ToastHelper.init(this, ToastStyle(this))
        // Toasts appear at the bottom center, shifted 60 on the y axis.
        ToastHelper.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 60)

        initAppBlackList()
    }

    // Loads the encrypted app blacklist from assets once.
    private fun initAppBlackList() {
        AppScope.get().launch {
            // The flag is checked once without the lock and checked again inside it, so concurrent
            // callers load the list only once.
            if (!AppBlackList.isLoaded) {
                synchronized(AppBlackList::class.java) {
                    if (!AppBlackList.isLoaded) {
                        // Any failure, such as a missing asset or a decryption error, gives an
                        // empty list, and isLoaded is still set, so the load is not retried. The
                        // text "a\nb" splits to ["a","b"]; a trailing newline, as in "a\n", adds
                        // an empty "" entry.
                        val list: MutableList<String> = try {
                            val stream = assets.open("black")
                            val bytes = CryptsUtils.decryptData(stream.readBytes())
                            bytes.decodeToString().split("\n").toMutableList()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ArrayList()
                        }
                        if (list.isNotEmpty()) {
                            AppBlackList.packages.addAll(list)
                        }
                        AppBlackList.isLoaded = true
                    }
                }
            }
        }
    }

    private fun requestAll() {
        AppScope.get().launch {
            val advertisingId = AdvertisingIdHelper.instance.getAdvertisingId()
            val msg = "advertising id : $advertisingId"
            if (AppContext.isDebug) {
                Logger.w(msg)
            }
            // A null id is stored as an empty string, so the key is always written.
            SharedPrefs.getInstance().edit().putString("SP_ADVERTISING_ID", advertisingId ?: "").apply()

            // Started lazily and run together by joinAll.
            val globalJob = async(start = CoroutineStart.LAZY) {
                GlobalConfigManager.getInstance().requestGlobalConfig()
            }
            val vpsJob = async(start = CoroutineStart.LAZY) {
                VpsManager.getInstance().requestVps()
            }
            val ipJob = async(start = CoroutineStart.LAZY) {
                RequestManager.getInstance().requestIp()
            }
            val appFilterJob = async(start = CoroutineStart.LAZY) {
                RequestManager.getInstance().requestAppFilter()
            }

            // Suspends this coroutine until all four requests finish. None of their results are
            // read here.
            joinAll(globalJob, vpsJob, ipJob, appFilterJob)
        }
    }

    override fun onForeground(activity: Activity) {
        val msg = "$logPrefix onForeground: activity is $activity"
        if (AppContext.isDebug) {
            Logger.w(msg)
        }
        // Each return to the foreground starts SplashActivity from the activity reported by
        // AppContext.
        activity.startActivity(Intent(activity.baseContext, SplashActivity::class.java))

    }

    override fun onBackground(activity: Activity) {
        val msg = "$logPrefix onBackground: activity is $activity"
        if (AppContext.isDebug) {
            Logger.w(msg)
        }
        // Sets the shared isSplash flag every time the app moves to the background.
        MainViewModel.isSplash = true
    }

    override fun onActivityStopped(activity: Activity) {
        val msg = "$logPrefix activity stop: ${activity.javaClass.name}"
        if (AppContext.isDebug) {
            Logger.w(msg)
        }

    }

    /**
     * Because the companion is named, the reference to AppConfigurer in the init block points to
     * this object.
     */
    companion object AppConfigurer : VpnEngine.InitCallback {
        override fun onInit(context: Context) {
            // The icon resource is set before the provider is created and handed to the engine.
            NotificationProvider.smallIconRes = R.drawable.ic_notification_logo
            VpnEngine.notificationProvider = NotificationProvider()
            LaunchConfig.launchActivity = SplashActivity::class.java
        }
    }


}
