/*
 * Robolectric tests of the main screen's connection flow. Before each test, MainActivity is opened
 * after startup and a selected server is awaited. The view model's connection listener is then
 * wrapped to record the ports handed to the VPN engine, started activities are cleared, and a
 * reset is posted to the local backend. States are either set directly on the view model's
 * LiveData or reached by tapping connect through connect(). Results are read from the screen text,
 * the activities started, ThreadUtils' task registry and the uploads the backend received.
 */
package com.free.fastvpn

import android.view.View
import android.widget.TextView
import app.vps.VpsManager
import com.common.library_base.utils.SharedPrefs
import com.free.fastvpn.ui.activity.MainActivity
import com.free.fastvpn.ui.activity.ReportActivity
import e.e.a.setLastClickTime
import e.f.b.a.PoolTimerTask
import e.f.b.a.ThreadUtils
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import vpn.core.connect.VpnConnectionListener
import vpn.core.connect.VpnStatusManager
import vpn.core.connect.server.ServerConnection
import vpn.core.connect.status.model.ConnectionState
import vpn.core.connect.status.model.ConnectionState.CONNECTED
import vpn.core.connect.status.model.ConnectionState.CONNECT_FAIL
import vpn.core.connect.status.model.ConnectionState.NOT_CONNECTED
import vpn.viewmodel.tasks.MainViewModel

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity
    private val vm get() = main.viewModel

    /**
     * This is the same map ThreadUtils keeps. A task still present in it is scheduled, and its
     * timer task will run it.
     */
    private val scheduled = ThreadUtils.taskPools
    private var chosenPorts = emptyList<ServerConnection>()

    @Before
    fun openMainScreen() {
        awaitStartup()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        waitFor("the selected server") { vm.selectedBean.value != null }
        // Every other callback is delegated to the status manager, so only onConnectionsChanged is
        // intercepted. It records the list and still forwards it to the engine.
        vm.connectionListener = object : VpnConnectionListener by VpnStatusManager.getInstance() {
            override fun onConnectionsChanged(connections: List<ServerConnection>) {
                chosenPorts = connections
                VpnStatusManager.getInstance().onConnectionsChanged(connections)
            }
        }
        shadowOf(app).clearNextStartedActivities()
        java.net.URL("http://127.0.0.1:18480/stub/reset").openConnection().apply { (this as java.net.HttpURLConnection).requestMethod = "POST" }.getInputStream().close()
    }

    @After
    fun closeMainScreen() {
        controller.pause().stop().destroy()
    }

    private fun view(id: Int): View = main.findCachedViewById(id)!!
    private fun text() = (view(R.id.mConnectTxt) as TextView).text.toString()
    /**
     * Reading nextStartedActivity removes that entry. Each call therefore checks the next activity
     * started since the previous read.
     */
    private fun reportOpened() = shadowOf(app).nextStartedActivity?.component?.className == ReportActivity::class.java.name

    private fun setState(state: ConnectionState) {
        vm.connectionState.value = state
        // Idling the main looper lets the activity's observers react before the asserts run.
        shadowOf(main.mainLooper).idle()
    }

    /** Chooses a server of the stand-in's list and a protocol, taps connect, and waits for the result. */
    private fun connect(alias: String, protocolView: Int): ConnectionState {
        // A connected screen is first disconnected by tapping connect again. The wait lets any
        // disconnect in progress finish before another server is chosen.
        if (vm.connectionState.value == CONNECTED) tap(R.id.mConnectTxt)
        waitFor("no connection") { vm.connectionState.value != ConnectionState.DISCONNECTING }
        vm.selectedBean.value = VpsManager.getInstance().getProxyList().value!!.flatMap { it.serverList }.first { it.alias == alias }
        view(protocolView).performClick()
        tap(R.id.mConnectTxt)
        waitFor("the connection") { vm.connectionState.value != ConnectionState.CONNECTING }
        return vm.connectionState.value!!
    }

    /** A tap after the wrapper's 1.2 s gate. */
    private fun tap(id: Int) {
        // Zeroing the last click time puts the previous accepted click far in the past, so the
        // click gate lets this tap through.
        setLastClickTime(view(id), 0L)
        view(id).performClick()
    }

    /** The connection status upload that holds all of [parts]. */
    private fun upload(vararg parts: String) = uploads("/fast/s/upload").lastOrNull { u -> parts.all { u.contains(it) } }

    @Test
    fun connectedSchedulesTheLimitAndNotConnectedCancelsIt() {
        setState(CONNECTED)
        assertEquals(app.getString(R.string.main_connected), text())
        assertTrue(view(R.id.mConnectBg).isSelected)
        assertTrue(reportOpened())
        // Reaching CONNECTED created the limit task and registered it with ThreadUtils.
        val task = MainViewModel.limitTask!!
        assertTrue(scheduled.containsKey(task))

        setState(NOT_CONNECTED)
        assertEquals(app.getString(R.string.main_not_connect), text())
        // NOT_CONNECTED dropped the task from the registry. The timer task run by hand below then
        // finds nothing to remove and does not hand the task to the pool. So no notice shows, and
        // the report opened by NOT_CONNECTED is still the next started activity.
        assertFalse(scheduled.containsKey(task))
        val pool = Executors.newSingleThreadExecutor()
        PoolTimerTask(pool, task).run()
        pool.shutdown()
        assertTrue(pool.awaitTermination(1, java.util.concurrent.TimeUnit.SECONDS))
        shadowOf(main.mainLooper).idle()
        assertTrue(vm.showNoticeDialog.value != true)
        assertTrue(reportOpened())
    }

    @Test
    fun skipNextStateAndSuppressNoticeHideOneReport() {
        // Each flag hides exactly one report and is cleared by the state it hides.
        MainViewModel.skipNextState = true
        setState(CONNECTED)
        assertFalse(reportOpened())
        assertFalse(MainViewModel.skipNextState)

        vm.suppressNotice = true
        setState(NOT_CONNECTED)
        assertFalse(reportOpened())
        assertFalse(vm.suppressNotice)
    }

    @Test
    fun deferredReportOpensWhenTheScreenIsBack() {
        controller.pause()
        setState(CONNECTED)
        assertFalse(reportOpened())
        controller.resume()
        shadowOf(main.mainLooper).idle()
        assertTrue(reportOpened())
    }

    @Test
    fun tcpConnectShowsConnectedReportsAndUploadsThePort() {
        assertEquals(CONNECTED, connect("us-free-1", R.id.mOpenVpnWithTcp))
        assertEquals(app.getString(R.string.main_connected), text())
        assertTrue(view(R.id.mConnectBg).isSelected)
        assertTrue(reportOpened())
        val ports = vm.selectedBean.value!!.tcpPorts
        // A TCP connect hands the engine two distinct ports, all taken from the server's tcpPorts.
        // The upload then reports the first of them with "auto":2 and status 2.
        assertEquals(2, chosenPorts.map { it.port }.distinct().size)
        assertTrue(ports.containsAll(chosenPorts.map { it.port }))
        val port = chosenPorts[0].port
        waitFor("the status upload") { upload("\"auto\":2", "\"serverAlias\":\"us-free-1\"", "\"port\":$port,\"status\":2") != null }

        tap(R.id.mConnectTxt)
        waitFor("the disconnect") { vm.connectionState.value == NOT_CONNECTED }
        assertFalse(view(R.id.mConnectBg).isSelected)
        assertTrue(reportOpened())
    }

    @Test
    fun portsAndStatusCodesPerProtocol() {
        assertEquals(CONNECTED, connect("us-free-2", R.id.mOpenVpnWithUdp))
        assertEquals(2, chosenPorts.map { it.port }.distinct().size)
        assertTrue(vm.selectedBean.value!!.udpPorts.containsAll(chosenPorts.map { it.port }))

        assertEquals(CONNECTED, connect("us-free-2", R.id.mIkev2))
        // For IKEv2, only the first entry of ikevPorts is handed over. The upload carries "auto":3
        // and status 3 for that port.
        assertEquals(listOf(vm.selectedBean.value!!.ikevPorts[0]), chosenPorts.map { it.port })
        val ikev = chosenPorts[0].port
        waitFor("the IKEv2 upload") { upload("\"auto\":3", "\"port\":$ikev,\"status\":3") != null }

        assertEquals(CONNECTED, connect("us-free-2", R.id.mAuto))
        // Auto sets connectMode to 1, and the engine gets every port of the server. The upload
        // marks one port with status 1 and four ports with status 2.
        assertEquals(1, vm.connectMode)
        waitFor("the auto upload") { upload("\"auto\":0") != null }
        val auto = upload("\"auto\":0")!!
        assertEquals(1, Regex("\"status\":1").findAll(auto).count())
        assertEquals(4, Regex("\"status\":2").findAll(auto).count())
    }

    @Test
    fun aServerWithoutUdpPortsEndsNotConnected() {
        // jp-pro-1 has no UDP ports, so the attempt ends NOT_CONNECTED and no fail dialog is
        // created.
        assertEquals(NOT_CONNECTED, connect("jp-pro-1", R.id.mOpenVpnWithUdp))
        assertEquals(null, main.connectFailDialog)
    }

    @Test
    fun closedPortsShowTheFailDialogAndReconnectTriesAgain() {
        assertEquals(CONNECT_FAIL, connect("de-cert-1", R.id.mOpenVpnWithTcp))
        val dialog = main.connectFailDialog!!
        assertTrue(dialog.isShowing)
        val states = mutableListOf<ConnectionState>()
        vm.connectionState.observe(main) { states += it }
        dialog.listener!!.onReconnect()
        // On observe, LiveData first delivers the current CONNECT_FAIL. The retry then adds
        // CONNECTING, and the second failure adds CONNECT_FAIL again.
        waitFor("the second try") { states.size >= 2 && vm.connectionState.value == CONNECT_FAIL }
        assertEquals(ConnectionState.CONNECTING, states[1])
    }

    @Test
    fun aLimitOfZeroDisconnectsAtOnceWithTheNotice() {
        // With a limit of zero, the limit task runs right after connecting. It sets
        // suppressNotice, disconnects and shows the notice, so the NOT_CONNECTED that follows
        // opens no report.
        SharedPrefs.getInstance().edit().putInt("SP_VPN_LIMIT_TIME", 0).commit()
        connect("us-free-1", R.id.mOpenVpnWithTcp)
        waitFor("the limit") { vm.connectionState.value == NOT_CONNECTED && main.noticeDialog?.isShowing == true }
        // This drops the report started by CONNECTED, so the next check sees only what followed
        // the limit.
        shadowOf(app).nextStartedActivity
        assertFalse(reportOpened())
        main.noticeDialog!!.listener!!.onConfirm()
        assertEquals(false, vm.showNoticeDialog.value)
    }

    @Test
    fun choosingAnotherServerWhileConnectedReconnects() {
        assertEquals(CONNECTED, connect("us-free-1", R.id.mOpenVpnWithTcp))
        // The group with two servers holds us-free-2. Selecting its entry at index 1 while
        // connected triggers a reconnect, and the wait lasts until pendingStart clears.
        val us = VpsManager.getInstance().getProxyList().value!!.indexOfFirst { it.serverList.size == 2 }
        val selected = VpsManager.getInstance().getProxyList().value!!.indexOfFirst { it.isSelect }
        runBlockingMain { VpsManager.getInstance().changeVpsSecondLevelData(selected, us, 1) }
        waitFor("the reconnect") { vm.selectedBean.value!!.alias == "us-free-2" && vm.connectionState.value == CONNECTED && !main.pendingStart }
        assertTrue(chosenPorts.all { it.alias == "us-free-2" })
    }
}
