/*
 * Item decoration that adds bottom space, converted from dp to pixels, below items near the end of
 * a staggered grid. It requires an attached adapter.
 */
package `in`.eltenix.wa_11_h_a.common.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.roundToInt

class LastRowSpacingDecoration(private val spacing: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val spanCount = (parent.layoutManager as StaggeredGridLayoutManager).spanCount
        val position = parent.getChildAdapterPosition(view)

        // Only positions above itemCount - spanCount get the offset. With 10 items and 3 spans,
        // positions 8 and 9 do.
        if (position <= parent.adapter!!.itemCount - spanCount) {
            return
        }

        // The dp value is scaled by screen density and rounded, so 8 dp at density 1.5 gives 12
        // px.
        val px = view.context.resources.run {
            (spacing * displayMetrics.density).roundToInt()
        }

        outRect.bottom = px
    }
}
