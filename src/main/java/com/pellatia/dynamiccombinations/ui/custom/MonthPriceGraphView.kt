/*
 * Shows priced months in a horizontal snapping RecyclerView with a loading overlay that can be
 * shown or hidden. setMonths copies the months into a PricedMonthsContainer shared with
 * PricedMonthAdapter and records the lowest price, the highest price and the index of the checked
 * month. viewPrepare then refreshes the adapter and scrolls to that month. Item clicks from the
 * adapter go through handleClick to the listener set from outside.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.rubensousa.gravitysnaphelper.GravitySnapRecyclerView
import com.caltadex.common.utils.extensions.horizontalDividerMedium
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.custom.adapter.PricedMonthAdapter

class MonthPriceGraphView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var adapter: PricedMonthAdapter? = null
    private var onMonthClickListener: ((PricedMonth) -> Unit)? = null

    /**
     * This one instance is given to the adapter at init and refilled in place by setMonths, so the
     * adapter sees new data after notifyDataSetChanged without being recreated.
     */
    private val pricedMonthsContainer = PricedMonthsContainer()
    private val pricedMonthsRecyclerView: GravitySnapRecyclerView
    private val overlayView: View

    private var initialPosition: Int = 0

    init {
        inflate(context, R.layout.month_price_graph_view, this)
        pricedMonthsRecyclerView = findViewById(R.id.pricedMonthsRecyclerView)
        overlayView = findViewById(R.id.overlayView)
        initAdapter()
    }

    fun getOnMonthClickListener() = onMonthClickListener
    fun setOnMonthClickListener(onMonthClickListener: ((PricedMonth) -> Unit)?) {
        this.onMonthClickListener = onMonthClickListener
    }

    private fun initAdapter() {
        val context = context
        val listener: (PricedMonth) -> Unit = { pricedMonth ->
            handleClick(pricedMonth)
        }

        adapter = PricedMonthAdapter(context, pricedMonthsContainer, listener)
        val manager = LinearLayoutManager(context, HORIZONTAL, false)
        pricedMonthsRecyclerView.layoutManager = manager
        pricedMonthsRecyclerView.adapter = adapter
        pricedMonthsRecyclerView.horizontalDividerMedium()
    }

    private fun viewPrepare() {
        adapter?.notifyDataSetChanged()

        // Index 0 is already the start of the list, so no scroll is needed there. The scroll is
        // posted so that it runs after the current pass has applied the adapter change.
        if (initialPosition != 0)   {

            pricedMonthsRecyclerView.post {
                pricedMonthsRecyclerView.scrollToPosition(initialPosition)
            }
        }

        requestLayout()
    }

    private fun handleClick(pricedMonth: PricedMonth) {
        onMonthClickListener?.invoke(pricedMonth)
    }

    fun setMonths(pricedMonths: List<PricedMonth>)  {

        // Null prices are skipped, and if no month has a price the container keeps MAX_VALUE as
        // its minimum and 0.0 as its maximum. For prices 120, null, 80 the result is a minimum of
        // 80 and a maximum of 120.
        var minPrice = Double.MAX_VALUE
        var maxPrice = 0.0
        pricedMonthsContainer.months.clear()
        pricedMonths.forEachIndexed { index, pricedMonth ->
            pricedMonthsContainer.months.add(pricedMonth)
            pricedMonth.price?.let {
                if (it < minPrice)  {
                    minPrice = it
                }

                if (it > maxPrice)  {
                    maxPrice = it
                }
            }

            // If several months are checked, the last one becomes the scroll target.
            if (pricedMonth.checked == true)    {
                initialPosition = index
            }
        }

        pricedMonthsContainer.minPrice = minPrice
        pricedMonthsContainer.maxPrice = maxPrice

        viewPrepare()
    }

    fun showLoading(show: Boolean) {
        overlayView.visibility = if (show) { VISIBLE } else { GONE }
    }
}
