/*
 * Binds each server group to a row with a flag, the group name and server count, a colored delay
 * and a nested list of its servers. A full bind rebuilds the nested ServerAdapter and its click
 * listeners, built from this adapter and the row holder. A partial bind with Int payloads only
 * folds or unfolds the nested list. It also writes that state into the bean, so a later full bind
 * keeps it.
 */
package app.vps.adapter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.library_base.bean.VpsProxyFirstBean
import com.free.fastvpn.R

class VpsLevelOneAdapter(list: List<VpsProxyFirstBean>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_vps_level_one,list.toMutableList<Any>()){

    var foldListener : OnFoldChangeListener? = null
    var childClickListener : OnChildClickListener? = null

    override fun convert(holder: BaseViewHolder, item: Any) {
        val bean = item as VpsProxyFirstBean
        try {
            // The flag is read from assets by country, e.g. "US" opens US.webp; an empty country
            // uses DEFAULT.webp, and a missing file leaves bitmap null and clears the image.
            var bitmap: Bitmap? = null
            try {
                bitmap =
                    (
                        if (bean.country.isNullOrEmpty())
                            context.assets.open("DEFAULT.webp")
                        else
                            context.assets.open("${bean.country}.webp")
                    ).use { BitmapFactory.decodeStream(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            holder.setImageBitmap(R.id.mFlag, bitmap)
            holder.setVisible(R.id.mIndicator, true)
            holder.setText(R.id.mName, "${bean.groupName} (${bean.serverList.size})")
            // Ping is truncated to Int: below 200 takes the first color, above 500 the second, and
            // 200 through 500 inclusive the third, e.g. 350 gives the third.
            val ping = bean.ping.toInt()
            holder.setText(R.id.mTvPingValue, "Time Delay：${ping}ms")
            if (ping < 200) {
                holder.setTextColor(R.id.mTvPingValue, Color.parseColor("#70B603"))
            } else if (ping > 500) {
                holder.setTextColor(R.id.mTvPingValue, Color.parseColor("#D9001B"))
            } else {
                holder.setTextColor(R.id.mTvPingValue, Color.parseColor("#FFD100"))
            }
            holder.setGone(R.id.free, !bean.isFree)
            //折叠选中
            holder.setGone(R.id.mRecycler, bean.isFoldUp)
            val imgSelect = holder.getView<ImageView>(R.id.mSelectImg)

            // The indicator is selected while the group is expanded, matching the payload branches
            // below.
            holder.getView<ImageView>(R.id.mIndicator).isSelected = !bean.isFoldUp
            imgSelect.isSelected = bean.isSelect


            val rvChild = holder.getView<RecyclerView>(R.id.mRecycler)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val servers = bean.serverList
            // A fresh child adapter on every full bind makes sure its listeners point at the
            // holder now showing this group.
            val childAdapter = ServerAdapter(servers)
            rvChild.layoutManager = layoutManager
            rvChild.adapter = childAdapter
            childAdapter.addChildClickViewIds(R.id.mSelectImg)
            childAdapter.setOnItemClickListener(ServerClickListener(this,holder))
            childAdapter.setOnItemChildClickListener(ServerToggleListener(this,holder))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Payload 0 folds the nested list and 1 expands it, updating the indicator and the bean's
     * isFoldUp together.
     */
    override fun convert(holder: BaseViewHolder, item: Any, payloads: List<Any>) {
        val bean = item as VpsProxyFirstBean
        for (value in payloads) {
            // Every payload must be an Int or this throws ClassCastException; values other than 0
            // and 1 are ignored.
            val intValue = value as Int
            if (intValue == 0) {
                holder.setGone(R.id.mRecycler, true)
                holder.getView<ImageView>(R.id.mIndicator).isSelected = false
                bean.isFoldUp = true
            } else if (intValue == 1){
                holder.setVisible(R.id.mRecycler, true)
                holder.getView<ImageView>(R.id.mIndicator).isSelected = true
                bean.isFoldUp = false
            }

        }
    }

    interface OnFoldChangeListener {
        open fun onFoldChange(adapter: BaseQuickAdapter<*, *>, pos: Int, foldStatus: Int);
    }

    interface OnChildClickListener {
        open fun onChildClick(adapter: BaseQuickAdapter<*, *>, pos: Int,childPos : Int);
    }

}
