/*
 * Item decoration that adds top space, converted from dp to pixels, above the items of a staggered
 * grid's first row.
 */
package `in`.eltenix.wa_11_h_a.common.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.math.roundToInt

class FirstRowSpacingDecoration(private val spacing: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val spanCount = (parent.layoutManager as StaggeredGridLayoutManager).spanCount
        // Positions 0 to spanCount - 1 form the first row. With 2 spans, position 2 onward gets no
        // offset.
        if (parent.getChildAdapterPosition(view) > spanCount - 1) {
            return
        }

        // Multiplying by density turns dp into pixels: 8 dp at density 2.0 gives 16 px.
        val px = view.context.resources.run {
            (spacing * displayMetrics.density).roundToInt()
        }

        outRect.top = px
    }
}
