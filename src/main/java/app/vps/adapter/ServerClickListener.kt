package app.vps.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A tap on a server row: the group adapter's child listener gets the group and server positions. */
class ServerClickListener(private val adapter: VpsLevelOneAdapter, private val holder: BaseViewHolder) : OnItemClickListener {

    override fun onItemClick(childAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        adapter.childClickListener?.onChildClick(adapter, holder.bindingAdapterPosition, position)
    }
}
