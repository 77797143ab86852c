// Stand-in for ShimmerRecyclerViewX of the com.lorsatro.views.shimmer library (the first commit
// holds only its ShimmerType), which no Maven registry serves; written from the app's calls
// (showShimmerAdapter(), hideShimmerAdapter() in FlightsResultActivity, ArticlesFragment,
// ProductsFragment) and the layout attributes the app sets (styleable ShimmerRecyclerViewX in
// res/values/articles_attrs.xml: shimmer_layout, shimmer_top_layout, shimmer_item_count,
// shimmer_type).
package com.lorsatro.views.shimmer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.R
import io.supercharge.shimmerlayout.ShimmerLayout

/**
 * A RecyclerView that can stand in for content still loading: [showShimmerAdapter] fills it with
 * placeholder rows under a moving shimmer, and [hideShimmerAdapter] restores the adapter and layout
 * manager that were set before. The rows are inflated from `shimmer_layout` (with type `top`, the
 * first row from `shimmer_top_layout`); without a layout a plain grey block is shown.
 */
class ShimmerRecyclerViewX @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var actualAdapter: Adapter<*>? = null
    private var actualLayoutManager: LayoutManager? = null
    private var shimmerShown = false

    private var layoutId: Int = 0
    private var topLayoutId: Int = 0
    private var itemCount: Int = DEFAULT_ROW_COUNT
    /**
     * shimmer_type `top` (1): the first row comes from shimmer_top_layout.
     */
    private var topType: Boolean = false

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ShimmerRecyclerViewX, defStyle, 0)
        try {
            layoutId = array.getResourceId(R.styleable.ShimmerRecyclerViewX_shimmer_layout, 0)
            topLayoutId = array.getResourceId(R.styleable.ShimmerRecyclerViewX_shimmer_top_layout, 0)
            itemCount = array.getInt(R.styleable.ShimmerRecyclerViewX_shimmer_item_count, DEFAULT_ROW_COUNT)
            topType = array.getInt(R.styleable.ShimmerRecyclerViewX_shimmer_type, 0) == 1
        } finally {
            array.recycle()
        }
    }

    private val shimmerAdapter = ShimmerAdapter()

    /**
     * Shows the placeholder rows in place of the current adapter.
     */
    fun showShimmerAdapter() {
        if (shimmerShown) return
        actualAdapter = adapter
        actualLayoutManager = layoutManager
        shimmerShown = true
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = shimmerAdapter
    }

    /**
     * Puts back the adapter and layout manager that were there before [showShimmerAdapter].
     */
    fun hideShimmerAdapter() {
        if (!shimmerShown) return
        shimmerShown = false
        layoutManager = actualLayoutManager
        adapter = actualAdapter
        actualAdapter = null
        actualLayoutManager = null
    }

    private inner class ShimmerAdapter : Adapter<ShimmerViewHolder>() {

        override fun getItemCount() = this@ShimmerRecyclerViewX.itemCount

        override fun getItemViewType(position: Int): Int =
            if (topType && position == 0 && topLayoutId != 0) topLayoutId else layoutId

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShimmerViewHolder {
            val shimmer = ShimmerLayout(parent.context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
            val row = if (viewType != 0) {
                LayoutInflater.from(parent.context).inflate(viewType, shimmer, false)
            } else {
                val density = parent.resources.displayMetrics.density
                View(parent.context).apply {
                    setBackgroundColor(PLACEHOLDER_COLOR)
                    layoutParams = LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        (ROW_HEIGHT_DP * density).toInt()
                    ).apply {
                        val margin = (MARGIN_DP * density).toInt()
                        setMargins(margin, margin, margin, margin)
                    }
                }
            }
            shimmer.addView(row)
            return ShimmerViewHolder(shimmer)
        }

        override fun onBindViewHolder(holder: ShimmerViewHolder, position: Int) {
            holder.shimmer.startShimmerAnimation()
        }

        override fun onViewRecycled(holder: ShimmerViewHolder) {
            holder.shimmer.stopShimmerAnimation()
        }
    }

    private class ShimmerViewHolder(val shimmer: ShimmerLayout) : ViewHolder(shimmer)

    private companion object {
        const val DEFAULT_ROW_COUNT = 10
        const val ROW_HEIGHT_DP = 96
        const val MARGIN_DP = 8
        val PLACEHOLDER_COLOR = Color.rgb(0xE0, 0xE0, 0xE0)
    }
}
