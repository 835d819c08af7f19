package vpn.viewmodel.tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.common.library_base.bean.VpsProxySecondBean
import com.common.library_base.utils.SharedPrefs
import e.e.a.launchVpsListsTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vpn.core.connect.VpnConnectionListener
import vpn.core.connect.VpnStatusManager
import vpn.core.connect.status.model.ConnectionState

/** The main screen's state: the chosen server and protocol, the connection and the dialogs. */
class MainViewModel : ViewModel() {

    /** 0 auto, 1 IKEv2, 2 UDP, 3 TCP. */
    var protocol = 0
    var previousProtocol = 0

    /** 1 when auto lets the engine try every port of the server, 0 for one protocol's ports. */
    var connectMode = 0
    var connectionListener: VpnConnectionListener? = VpnStatusManager.getInstance()

    val selectedBean = MutableLiveData<VpsProxySecondBean>()
    val connectionState = MutableLiveData(ConnectionState.NOT_CONNECTED)
    val showRetryDialog = MutableLiveData<Boolean>()
    val showNoticeDialog = MutableLiveData<Boolean>()

    /** The protocol choices can change only while no connection is starting or stopping. */
    val protocolOptionsEnabled: LiveData<Boolean> = connectionState.map {
        it != ConnectionState.CONNECTING && it != ConnectionState.DISCONNECTING
    }

    var connected = false
        set(value) {
            field = value
            SharedPrefs.getInstance().edit().putBoolean("SP_IS_OPEN_VPN", value).apply()
        }

    /** Set when the next NOT_CONNECTED or CONNECT_FAIL must not open the report or a dialog. */
    @JvmField
    var suppressNotice = false

    fun connect() {
        connectionState.value = ConnectionState.CONNECTING
        viewModelScope.launch { GoToSingleConnectTask(this@MainViewModel).run() }
    }

    fun disconnect() {
        connectionState.value = ConnectionState.DISCONNECTING
        viewModelScope.launch {
            connectionState.value = withContext(Dispatchers.IO) { VpnStatusManager.getInstance().disconnect() }
        }
    }

    /** Loads the server list again; an empty result or a failure shows the retry dialog. */
    fun refresh() {
        launchVpsListsTask(this, RequestVpsListsTask(), VpsListsResultHandler(this))
    }

    /** Runs when the connection limit is reached: disconnects and shows the notice instead of the report. */
    inner class LimitTask : Runnable {
        override fun run() {
            viewModelScope.launch {
                suppressNotice = true
                disconnect()
                showNoticeDialog.value = true
            }
        }
    }

    companion object {
        /** True after the app went to the background, so the splash returns to where the user was. */
        @JvmField
        var isSplash = false

        /** Makes the main screen skip the next CONNECTED or NOT_CONNECTED (a state it sees again). */
        @JvmField
        var skipNextState = false

        @JvmField
        var limitTask: LimitTask? = null
    }
}
