/*
 * Robolectric tests of the location screen against the local backend. openAndWait removes the
 * stored IP, so its return marks the end of the look-up that the screen starts. The tests check
 * the values the screen shows and stores, the fallbacks stored when the look-up fails, and the
 * back arrow's click gate.
 */
package com.free.fastvpn

import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.common.library_base.utils.SharedPrefs
import com.free.fastvpn.ui.activity.LocationActivity
import e.e.a.setLastClickTime
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocationTest {

    private val sp get() = SharedPrefs.getInstance().sp

    private fun openAndWait(): LocationActivity {
        awaitStartup()
        sp.edit().remove("SP_IP").commit()
        val activity = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
        waitFor("the look-up") { sp.contains("SP_IP") }
        return activity
    }

    @Test
    fun theScreenShowsWhatTheBackendSawAndStoresIt() {
        val activity = openAndWait()
        waitFor("the screen") { activity.findViewById<TextView>(R.id.mIp)!!.text.isNotEmpty() }
        assertEquals("127.0.0.1", activity.findViewById<TextView>(R.id.mIp)!!.text.toString())
        assertEquals("CN", activity.findViewById<TextView>(R.id.mCountry)!!.text.toString())
        assertEquals("127.0.0.1", sp.getString("SP_IP", null))
        assertTrue(sp.getBoolean("SP_LOCATION_IS_CN", false))
    }

    @Test
    fun aFailedLookUpStoresTheFallbacks() {
        // Moving the data file away makes the backend's look-up fail. The finally block puts the
        // file back even if the wait throws, so later tests still find it.
        val data = File("stubs/server/data/ip_country.json")
        val moved = File("target/ip_country.json")
        assertTrue(data.renameTo(moved))
        try {
            openAndWait()
        } finally {
            moved.renameTo(data)
        }
        // A failed look-up stores "-" as the IP and false for the China flag.
        assertEquals("-", sp.getString("SP_IP", null))
        assertFalse(sp.getBoolean("SP_LOCATION_IS_CN", true))
    }

    @Test
    fun theBackArrowActsAtMostOnceASecond() {
        val activity = openAndWait()
        var backs = 0
        activity.onBackPressedDispatcher.addCallback(activity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backs++
            }
        })
        val back = activity.findViewById<android.view.View>(R.id.mBack)!!
        // Of the two quick clicks, only the first passes the gate.
        back.performClick()
        back.performClick()
        assertEquals(1, backs)
        // This moves the last accepted click just over a second into the past, so the next click
        // passes the gate and counts.
        setLastClickTime(back, System.currentTimeMillis() - 1001)
        back.performClick()
        assertEquals(2, backs)
    }
}
