package com.free.fastvpn

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.VpsSecondLevelChangeListener
import app.vps.VpsManager
import app.vps.adapter.VpsLevelOneAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.library_base.bean.BaseServer
import com.common.library_base.bean.VpsProxyFirstBean
import com.common.library_base.utils.SharedPrefs
import com.free.fastvpn.ui.activity.MainActivity
import com.free.fastvpn.ui.activity.VpsListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServerListTest {

    /**
     * Reads the singleton on every access, so the assertions see changes made after a test starts;
     * the !! fails if the list was never loaded.
     */
    private val groups get() = VpsManager.getInstance().getProxyList().value!!

    @Before
    fun loadTheList() {
        // Polls for up to ten seconds until the proxy list exists and SP_IP is stored, then idles
        // the main looper once more.
        awaitStartup()
    }

    private fun server(group: String, alias: String) = BaseServer().apply {
        group_name = group
        country = "US"
        host = "127.0.0.1"
        alisa_name = alias
    }

    @Test
    fun createVpsProxyDataAppendsNewGroupsAndFillsKnownOnes() {
        // A new instance rather than getInstance(), so the list built here holds only these four
        // servers and not the ones loaded at startup.
        val manager = VpsManager()
        runBlockingMain {
            manager.createVpsProxyData(server("A", "a1"), 10f, true)
            manager.createVpsProxyData(server("B", "b1"), 20f, false)
            manager.createVpsProxyData(server("C", "c1"), 30f, false)
            // A group that is already known: a2 must join A after a1 rather than start a fourth
            // group.
            manager.createVpsProxyData(server("A", "a2"), 40f, true)
        }
        manager.generateGroups()
        // The list is published later, so the test polls until it is not null.
        waitFor("the groups") { manager.getProxyList().value != null }
        val list = manager.getProxyList().value!!
        assertEquals(listOf("A", "B", "C"), list.map { it.groupName })
        assertEquals(listOf(listOf("a1", "a2"), listOf("b1"), listOf("c1")), list.map { g -> g.serverList.map { it.alias } })
        // C got one server, so its ping is that server's 30f.
        assertEquals(30f, list[2].ping)
    }

    @Test
    fun changeVpsSecondLevelDataWithinAndAcrossGroups() {
        val manager = VpsManager.getInstance()
        // The group with two servers, so an index of 1 exists within it. With three groups and us
        // = 2, other wraps to 0.
        val us = groups.indexOfFirst { it.serverList.size == 2 }
        val other = (us + 1) % groups.size
        runBlockingMain { manager.changeVpsSecondLevelData(us, us, 1) }
        // A change within one group moves the mark from server 0 to server 1 and leaves exactly
        // one selected.
        assertEquals(listOf(false, true), groups[us].serverList.map { it.isSelect })

        runBlockingMain { manager.changeVpsSecondLevelData(us, other, 0) }
        // Across groups the new group's flag is set later, so the test waits for it before
        // checking that the old group and all its servers were cleared.
        waitFor("the new selection") { groups[other].isSelect }
        assertFalse(groups[us].isSelect)
        assertTrue(groups[us].serverList.none { it.isSelect })
        assertTrue(groups[other].serverList[0].isSelect)
    }

    @Test
    fun theAdapterColoursPingsAndFoldsThroughPayloads() {
        val activity = Robolectric.buildActivity(VpsListActivity::class.java).setup().get()
        // The four pings pin the colour edges: 150 is green, 200 and 500 are both yellow, and 501
        // is red.
        val adapter = VpsLevelOneAdapter(listOf(150f, 200f, 500f, 501f).map { ping -> VpsProxyFirstBean().apply { groupName = "G"; this.ping = ping } })
        RecyclerView(activity).adapter = adapter
        val parent = FrameLayout(activity)
        val colours = (0..3).map { position ->
            val holder = adapter.onCreateViewHolder(parent, 0)
            adapter.onBindViewHolder(holder, position)
            holder.getView<TextView>(R.id.mTvPingValue).currentTextColor
        }
        assertEquals(listOf("#70B603", "#FFD100", "#FFD100", "#D9001B").map { Color.parseColor(it) }, colours)

        val holder: BaseViewHolder = adapter.onCreateViewHolder(parent, 0)
        // Payload 0 folds the row: its inner list goes GONE and the bean's isFoldUp flag becomes
        // true. Payload 1 below undoes both.
        adapter.onBindViewHolder(holder, 0, mutableListOf<Any>(0))
        assertEquals(View.GONE, holder.getView<View>(R.id.mRecycler).visibility)
        assertTrue((adapter.data[0] as VpsProxyFirstBean).isFoldUp)
        adapter.onBindViewHolder(holder, 0, mutableListOf<Any>(1))
        assertEquals(View.VISIBLE, holder.getView<View>(R.id.mRecycler).visibility)
        assertFalse((adapter.data[0] as VpsProxyFirstBean).isFoldUp)
    }

    @Test
    fun theListScreenShowsMeasuredGroupsFoldsAndSelects() {
        // MainActivity is started first so that its view model and server name can show the choice
        // made on the list screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val activity = Robolectric.buildActivity(VpsListActivity::class.java).setup().get()
        val recycler = activity.findCachedViewById(R.id.mRecycler) as RecyclerView
        // Lays out the rows. The row order is not asserted, so names are compared as a set and
        // each group is then found by its index.
        shadowOf(Looper.getMainLooper()).idle()
        val rows = (0 until recycler.childCount).map { recycler.getChildAt(it) }
        val names = rows.map { it.findViewById<TextView>(R.id.mName)!!.text.toString() }
        assertEquals(setOf("United States (2)", "Japan (1)", "Germany (1)"), names.toSet())
        val us = names.indexOf("United States (2)")
        val jp = names.indexOf("Japan (1)")
        val de = names.indexOf("Germany (1)")
        val colours = rows.map { it.findViewById<TextView>(R.id.mTvPingValue)!!.currentTextColor }
        assertEquals(Color.parseColor("#70B603"), colours[us])
        assertEquals(Color.parseColor("#D9001B"), colours[de])
        // Row indices double as indices into groups, which holds when every row is laid out from
        // the top. Germany sits at the timeout value and is shown in red.
        assertEquals(VpsManager.PING_TIMEOUT, groups[de].ping)
        assertTrue(groups[us].ping < 200)

        rows[jp].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(groups[jp].isFoldUp)
        rows[jp].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(groups[jp].isFoldUp)

        // Picking Japan's first server must close the list screen, hand jp-pro-1 to MainActivity,
        // and clear the United States selection.
        VpsSecondLevelChangeListener(activity).onChildClick(recycler.adapter as VpsLevelOneAdapter, jp, 0)
        waitFor("the selection") { activity.isFinishing && main.viewModel.selectedBean.value?.alias == "jp-pro-1" }
        assertFalse(groups[us].isSelect)
        assertTrue(groups[us].serverList.none { it.isSelect })
        assertEquals("Japan · jp-pro-1", (main.findCachedViewById(R.id.mServerName) as TextView).text.toString())

        // The uploads arrive after the selection, so the test polls the backend's record until a
        // ping upload exists.
        waitFor("the uploads") { uploads("/fast/s/ping").isNotEmpty() }
        assertTrue(uploads("/fast/s/status").last().contains("us-free-1"))
        assertTrue(uploads("/fast/s/ping").last().contains("\"alias\":\"de-cert-1\""))
    }
}
