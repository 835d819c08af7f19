/*
 * The main screen's activity. It connects MainViewModel's LiveData to observers in app.ui.listener
 * and binds click handlers to cached views. Its public fields and companion functions serve those
 * listener classes. For example, VpsListUpdateBlock sets pendingStart, and PendingStartBlock calls
 * viewModel.connect. A tap on the server name opens VpsListActivity.
 */
package com.free.fastvpn.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.ui.dialog.ConnectFailDialog
import app.ui.dialog.NoticeDialog
import app.ui.dialog.RetryDialog
import app.ui.listener.ConnectionStateObserver
import app.ui.listener.DefaultDialogObserver
import app.ui.listener.MainListObserver
import app.ui.listener.ProtocolOptionsObserver
import app.ui.listener.ShowDialogObserver
import app.ui.listener.ThrottledClickWrapper
import app.vps.VpsManager
import com.free.fastvpn.R
import kotlinx.coroutines.launch
import vpn.core.connect.status.model.ConnectionState
import vpn.viewmodel.tasks.MainViewModel

/** The main screen: the chosen server, the connect button, the protocol choice and the dialogs. */
class MainActivity : AppCompatActivity() {

    @JvmField
    val tag = "MainActivity"

    /** True while the screen is not in front: the report then opens when it is again. */
    @JvmField
    var deferReport = false

    /** True while a connection waits for the current one to close. */
    @JvmField
    var pendingStart = false

    @JvmField
    var retryDialog: RetryDialog? = null

    @JvmField
    var noticeDialog: NoticeDialog? = null

    @JvmField
    var connectFailDialog: ConnectFailDialog? = null

    val viewModel: MainViewModel by lazy { ViewModelProvider(this)[MainViewModel::class.java] }

    private val viewCache = HashMap<Int, View?>()

    /**
     * Each id is looked up once and the view is reused. An id that found nothing is looked up
     * again next time, because getOrPut treats a stored null as absent.
     */
    fun findCachedViewById(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    /**
     * The list index is the protocol number, from 0 for mAuto to 3 for mOpenVpnWithTcp; onCreate
     * and selectProtocol both rely on this order.
     */
    private val protocolViews = listOf(R.id.mAuto, R.id.mIkev2, R.id.mOpenVpnWithUdp, R.id.mOpenVpnWithTcp)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The state the screen is handed first is not news: it opens no report.
        MainViewModel.skipNextState = true
        // The observers are tied to this activity's lifecycle, so each one receives its LiveData's
        // current value when it starts and stops when the activity is destroyed.
        viewModel.connectionState.observe(this, ConnectionStateObserver(this))
        viewModel.showRetryDialog.observe(this, ShowDialogObserver(this))
        viewModel.showNoticeDialog.observe(this, DefaultDialogObserver(this))
        viewModel.protocolOptionsEnabled.observe(this, ProtocolOptionsObserver(this))
        VpsManager.getInstance().getProxyList().observe(this, MainListObserver(this))

        onClick(R.id.mConnectTxt) { toggleConnection() }
        protocolViews.forEachIndexed { protocol, id -> onClick(id) { selectProtocol(protocol) } }
        onClick(R.id.mServerName) {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(this, VpsListActivity::class.java), REQUEST_CODE)
        }
        onClick(R.id.mLocation) { startActivity(Intent(this, LocationActivity::class.java)) }
        // Restores the highlight from the view model's protocol, so the stored choice shows when
        // the screen opens.
        selectProtocol(viewModel.protocol)
    }

    private fun onClick(id: Int, action: () -> Unit) {
        val view = findCachedViewById(id)!!
        view.setOnClickListener(ThrottledClickWrapper(view) { action() })
    }

    private fun selectProtocol(protocol: Int) {
        viewModel.protocol = protocol
        // Exactly one view is selected when protocol is 0 to 3; any other value leaves all four
        // unselected.
        protocolViews.forEachIndexed { index, id -> findCachedViewById(id)!!.isSelected = index == protocol }
    }

    private fun toggleConnection() {
        // While connected, a tap disconnects. While connecting or disconnecting, it is ignored.
        // Otherwise it connects, or raises the retry dialog if no server is selected.
        when (viewModel.connectionState.value) {
            ConnectionState.CONNECTED -> viewModel.disconnect()
            ConnectionState.CONNECTING, ConnectionState.DISCONNECTING -> Unit
            else -> if (viewModel.selectedBean.value == null) viewModel.showRetryDialog.value = true else viewModel.connect()
        }
    }

    override fun onResume() {
        super.onResume()
        deferReport = false
    }

    override fun onPause() {
        super.onPause()
        // Set on pause and cleared on resume, so deferReport is false exactly while the activity
        // is resumed.
        deferReport = true
    }

    companion object {
        const val REQUEST_CODE = 1001

        /** Opens the report once the screen is in front again. */
        @JvmStatic
        fun openReportDeferred(activity: MainActivity) {
            activity.lifecycleScope.launch {
                // withResumed suspends until the activity is resumed and then starts the report.
                // If the activity is destroyed first, the coroutine ends without opening it.
                activity.withResumed { activity.startActivity(Intent(activity, ReportActivity::class.java)) }
            }
        }

        /** The notice was read. */
        @JvmStatic
        fun onNoticeConfirm(activity: MainActivity) {
            // LiveData redelivers its last value to a newly active observer, so clearing the flag
            // makes a later redelivery carry false.
            activity.viewModel.showNoticeDialog.value = false
        }

        /** Connects again after a failure. */
        @JvmStatic
        fun reconnect(activity: MainActivity) {
            activity.viewModel.connect()
        }
    }
}
