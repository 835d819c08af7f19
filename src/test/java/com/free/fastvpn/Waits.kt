package com.free.fastvpn

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import java.net.URL
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds, for up to ten seconds. */
fun waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    assertTrue("timed out waiting for $what", done())
}

/** Waits until this test's app has run its startup requests up to the IP look-up. */
fun awaitStartup() {
    waitFor("the startup requests") {
        app.vps.VpsManager.getInstance().getProxyList().value != null &&
            com.common.library_base.utils.SharedPrefs.getInstance().sp.contains("SP_IP")
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** What the stand-in backend kept of the app's uploads. */
fun uploads(path: String): List<String> {
    val all = JsonParser.parseString(URL("http://127.0.0.1:18480/stub/uploads").readText()) as JsonArray
    return all.map { it.asJsonObject }.filter { it["path"].asString == path }.map { it["body"].toString() }
}

/** The texts of the visible views, as a person sees the screen. */
fun visibleTexts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
    else -> emptyList()
}

/** Runs a suspend block off the main thread while the main looper keeps running. */
fun runBlockingMain(block: suspend () -> Unit) {
    var done = false
    Thread { kotlinx.coroutines.runBlocking { block() }; done = true }.start()
    waitFor("the block") { done }
}
