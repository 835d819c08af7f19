/*
 * Reads its state once, in onCreate. The SP_IS_OPEN_VPN flag from SharedPrefs picks the state
 * text, and VpnStatusManager's connectInfoList fills the port list.
 */
package com.free.fastvpn.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.common.library_base.utils.SharedPrefs
import com.free.fastvpn.R
import vpn.core.connect.VpnStatusManager

/** The result of the last connect or disconnect: the state, and each port that was tried. */
class ReportActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        val connected = SharedPrefs.getInstance().sp.getBoolean("SP_IS_OPEN_VPN", false)
        findViewById<TextView>(R.id.mReportState)!!.setText(if (connected) R.string.main_connected else R.string.main_not_connect)
        // Builds one line per entry. For example, server "s1", port 443 and time 120 give "s1:443
        // 120 ms  " followed by the failed or open string. An empty list leaves the view empty.
        findViewById<TextView>(R.id.mReportPorts)!!.text = VpnStatusManager.getInstance().connectInfoList.joinToString("\n") {
            "${it.server}:${it.port}  ${it.time} ms  " + getString(if (it.isFailed) R.string.report_port_failed else R.string.report_port_open)
        }
    }
}
