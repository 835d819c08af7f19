/*
 * Reads device and app facts from the application context and the default Locale on each call,
 * with nothing cached. appBody in GlobalRequestRepository sends the package name, version code,
 * country and language from here.
 */
package app.utils

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.Locale
import lib.base.android.app.AppContext

/** What the app reports about itself and the device. */
object AppInfoUtils {

    /**
     * The cast is nullable, so getPlmn and getSimCountryIso return an empty string when no
     * telephony service is available.
     */
    private val telephony: TelephonyManager?
        get() = AppContext.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    fun getCountry(): String = Locale.getDefault().country

    @Suppress("DEPRECATION")
    fun getVersionCode(): Int =
        AppContext.context.packageManager.getPackageInfo(getPackageName(), 0).versionCode

    fun getPlmn(): String = telephony?.networkOperator ?: ""

    fun getSimCountryIso(): String = telephony?.simCountryIso ?: ""

    fun getLanguage(): String = Locale.getDefault().language

    fun getAppId(): String =
        Settings.Secure.getString(AppContext.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getPackageName(): String = AppContext.context.packageName
}
