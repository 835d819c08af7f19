package app.vps.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A tap on a server's select mark: the same as a tap on its row. */
class ServerToggleListener(private val adapter: VpsLevelOneAdapter, private val holder: BaseViewHolder) : OnItemChildClickListener {

    override fun onItemChildClick(childAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        adapter.childClickListener?.onChildClick(adapter, holder.bindingAdapterPosition, position)
    }
}
