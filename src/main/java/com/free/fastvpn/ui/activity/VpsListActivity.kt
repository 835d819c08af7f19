/*
 * Shows VpsManager's proxy list through a VpsLevelOneAdapter, with one row per group and its
 * servers beneath. Group taps and server taps come back through listener classes to the companion
 * functions. An empty or absent list raises the view model's retry dialog. Each list update stops
 * and hides the refresh animation before the adapter takes the new list.
 */
package com.free.fastvpn.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.RetryDialog
import app.ui.listener.RefreshAnimationCallback
import app.ui.listener.VpsItemClickListener
import app.ui.listener.VpsSecondLevelChangeListener
import app.vps.VpsManager
import app.vps.adapter.VpsLevelOneAdapter
import app.vps.decoration.SpacingItemDecoration
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.library_base.bean.VpsProxyFirstBean
import com.free.fastvpn.R
import kotlinx.coroutines.launch
import vpn.viewmodel.tasks.MainViewModel

/** The server list: groups that fold open to their servers; choosing a server selects it. */
class VpsListActivity : AppCompatActivity() {

    val viewModel: MainViewModel by lazy { ViewModelProvider(this)[MainViewModel::class.java] }

    private val viewCache = HashMap<Int, View?>()

    fun findCachedViewById(id: Int): View? = viewCache.getOrPut(id) { findViewById(id) }

    /**
     * Starts empty; the proxy list observer fills it through setList.
     */
    private val adapter = VpsLevelOneAdapter(emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vps_list)
        val recycler = findCachedViewById(R.id.mRecycler) as RecyclerView
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecoration(SpacingItemDecoration(LinearLayoutManager.VERTICAL, 12, Color.TRANSPARENT))
        recycler.adapter = adapter
        adapter.setOnItemClickListener(VpsItemClickListener(this))
        adapter.childClickListener = VpsSecondLevelChangeListener(this)
        viewModel.showRetryDialog.observe(this, RetryDialogObserver(this))
        VpsManager.getInstance().getProxyList().observe(this) { list ->
            (findCachedViewById(R.id.mRefreshAnim) as LottieAnimationView).apply {
                cancelAnimation()
                visibility = View.GONE
            }
            adapter.setList(list)
        }
        // Checked after the observer is added; with no list yet, or an empty one, the retry dialog
        // is requested at once.
        if (VpsManager.getInstance().getProxyList().value.isNullOrEmpty()) {
            viewModel.showRetryDialog.value = true
        }
    }

    /** Shows the retry dialog, whose retry refreshes the list behind the refresh animation. */
    class RetryDialogObserver(@JvmField val activity: VpsListActivity) : Observer<Boolean> {
        private var dialog: RetryDialog? = null

        override fun onChanged(value: Boolean) {
            // A false value does nothing, so the dialog is never closed from here.
            if (!value) return
            // One dialog per observer, created on the first true value and then reused; the
            // isShowing check keeps repeated true values from showing it again while it is open.
            val retry = dialog ?: RetryDialog(activity).also { dialog = it }
            retry.listener = RefreshAnimationCallback(this)
            if (!retry.isShowing) retry.show()
        }
    }

    companion object {
        /** Folds an open group and opens a folded one. */
        @JvmStatic
        fun onVpsItemClick(activity: VpsListActivity, adapter: BaseQuickAdapter<*, *>, position: Int) {
            val group = adapter.data[position] as VpsProxyFirstBean
            // Only the row at this position is rebound, with payload 1 when isFoldUp is true and 0
            // otherwise; isFoldUp itself is not changed here.
            adapter.notifyItemChanged(position, if (group.isFoldUp) 1 else 0)
        }

        /** Selects a server of a group, which makes it the main screen's server, and goes back. */
        @JvmStatic
        fun onSecondLevelClick(activity: VpsListActivity, adapter: BaseQuickAdapter<*, *>, position: Int, subPosition: Int) {
            val groups = adapter.data
            // This is -1 when no group is selected, and then the tapped group's position is passed
            // as the old position too.
            val selected = groups.indexOfFirst { (it as VpsProxyFirstBean).isSelect }
            activity.lifecycleScope.launch {
                // The activity finishes only after changeVpsSecondLevelData returns. For example,
                // with group 2 selected, a tap on group 0, server 3 passes (2, 0, 3).
                VpsManager.getInstance().changeVpsSecondLevelData(if (selected < 0) position else selected, position, subPosition)
                activity.finish()
            }
        }
    }
}
