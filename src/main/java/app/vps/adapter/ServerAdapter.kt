package app.vps.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.library_base.bean.VpsProxySecondBean
import com.free.fastvpn.R

/** The servers of one group: alias, ping and whether it is the selected one. */
class ServerAdapter(list: MutableList<VpsProxySecondBean>) :
    BaseQuickAdapter<VpsProxySecondBean, BaseViewHolder>(R.layout.item_vps_level_two, list) {

    override fun convert(holder: BaseViewHolder, item: VpsProxySecondBean) {
        holder.setText(R.id.mName, item.alias)
        holder.setText(R.id.mTvPingValue, "${item.ping.toInt()}ms")
        holder.getView<android.widget.ImageView>(R.id.mSelectImg).isSelected = item.isSelect
    }
}
