package app.vps.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Orientation is only checked, never stored, so the gap always goes below each item.
 */
class SpacingItemDecoration(orientation: Int, /* RecyclerView的Item项之间的间距*/
                            private val space: Int, color: Int) : RecyclerView.ItemDecoration() {
    private val paint: Paint
    /**
     * 添加间距
     *
     * @param outRect Item的偏移位置
     * @param view    当前Item View
     * @param parent  RecyclerView
     * @param state
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // This sets left, top and right to 0 and bottom to space, reserving space pixels under
        // every item.
        outRect[0, 0, 0] = space
    }

    /**
     * 绘制间隔样式
     *
     * @param c      Canvas
     * @param parent RecyclerView
     * @param state  State
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        //绘制间隔
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // The band starts below the child's bottom margin and is space pixels tall.
            val top = child.bottom + params.bottomMargin
            val bottom = top + space
            c.drawRect(parent.paddingLeft.toFloat(), top.toFloat(), (parent.width - parent.paddingRight).toFloat(), bottom.toFloat(), paint)
        }
    }

    /**
     * @param orientation 列表方向[.VERTICAL] or [.HORIZONTAL]
     * @param space       间隔大小
     * @param color       间隔颜色
     */
    init {
        // Any value other than VERTICAL or HORIZONTAL fails construction.
        if (orientation != LinearLayoutManager.VERTICAL &&
                orientation != LinearLayoutManager.HORIZONTAL) {
            throw IllegalArgumentException("Please input orientation!!!")
        }
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = color
        paint.style = Paint.Style.FILL
    }
}
