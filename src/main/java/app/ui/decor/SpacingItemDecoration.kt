package app.ui.decor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Each item gets half the spacing on every side. Neighbours' halves add up, so a totalSpacing of
 * 16 gives 8 per edge and a 16 gap.
 */
open class SpacingItemDecoration constructor(totalSpacing: Int) : RecyclerView.ItemDecoration() {

    var spacing: Int

    init {
        spacing = totalSpacing / 2
    }

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        // Pad the list itself once so the outer items get the same spacing as the inner gaps
        if (parent.paddingLeft != spacing) {
            parent.setPadding(spacing, spacing, spacing, spacing)
            // This lets items scroll through the padded edge instead of being clipped.
            parent.clipToPadding = false
        }
        outRect.top = spacing
        outRect.bottom = spacing
        outRect.left = spacing
        outRect.right = spacing
    }
}
