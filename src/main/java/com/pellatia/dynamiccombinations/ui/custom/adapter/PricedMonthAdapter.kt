/*
 * Shows months as bar-chart columns in a RecyclerView, reading its rows from a
 * PricedMonthsContainer. Each bind fills in the formatted price and title, uses bold fonts for the
 * checked month, and sizes a bar from the price and the container's maxPrice. Tapping an unchecked
 * priced month reports it through onItemClick, marks it checked in the container and redraws each
 * position the container returns. Months without a price get a hidden bar and ignore taps.
 */
package com.pellatia.dynamiccombinations.ui.custom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.utils.extensions.priceFormat
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.custom.PricedMonth
import com.pellatia.dynamiccombinations.ui.custom.PricedMonthsContainer

class PricedMonthAdapter(
    val context: Context, private var pricedMonthsContainer: PricedMonthsContainer,
    private val onItemClick: ((PricedMonth) -> Unit)?
) :
    RecyclerView.Adapter<PricedMonthAdapter.PricedMonthViewHolder>() {

    inner class PricedMonthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val monthPriceTextView: TextView = itemView.findViewById(R.id.monthPriceTextView)
        private val monthNameTextView: TextView = itemView.findViewById(R.id.monthNameTextView)
        private val graphView: View = itemView.findViewById(R.id.graphView)
        private val maxHeightLayout: ViewGroup = itemView.findViewById(R.id.maxHeightLayout)
        private val background: ViewGroup = itemView.findViewById(R.id.background)

        /**
         * The position argument is not used; all state comes from pricedMonth and the shared
         * container.
         */
        fun bind(pricedMonth: PricedMonth, position: Int) {
            monthPriceTextView.text = pricedMonth.price?.priceFormat(withCurrency = true)
            monthNameTextView.text = pricedMonth.title

            val bold = ResourcesCompat.getFont(context, R.font.lato_bold)
            val regular = ResourcesCompat.getFont(context, R.font.lato_regular)
            // Only an explicit true counts as checked, so a null checked value gets the regular
            // font like false.
            monthPriceTextView.typeface = if (pricedMonth.checked == true) bold else regular
            monthNameTextView.typeface = if (pricedMonth.checked == true) bold else regular



            // The bar height is maxHeightLayout's height times price divided by maxPrice, so the
            // month priced at maxPrice fills the full height.
            pricedMonth.price?.let { price ->
                val percentage = price / pricedMonthsContainer.maxPrice

                // Checked months get a fully opaque bar (255), the rest a faded one (100).
                graphView.background.alpha = if (pricedMonth.checked == true) 255 else 100
                // Posted so it runs after layout, when maxHeightLayout has a measured height; read
                // during bind it could still be zero.
                maxHeightLayout.post {
                    val params = graphView.layoutParams
                    params.height = (maxHeightLayout.height * percentage).toInt()
                    graphView.layoutParams = params
                    graphView.visibility = View.VISIBLE
                }
                background.setOnClickListener {
                    // Taps on the already checked month do nothing. The callback fires before the
                    // container's checked state is changed.
                    if (pricedMonth.checked != true) {
                        onItemClick?.invoke(pricedMonth)
                        pricedMonth.code?.let { code ->
                            val index = pricedMonthsContainer.setCheckedMonth(code)
                            // Each index returned by setCheckedMonth is rebound, so those rows
                            // pick up their new fonts and bar alpha.
                            index.forEach {
                                val idx = it.toInt()
                                notifyItemChanged(idx)
                            }
                        }
                    }
                }
            } ?: run {
                // INVISIBLE keeps the row's space. Clearing the listener matters because a
                // recycled holder may still carry one from a priced month.
                graphView.visibility = View.INVISIBLE
                background.setOnClickListener(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PricedMonthViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.priced_month_item, parent, false)
        return PricedMonthViewHolder(view)
    }

    /**
     * The row count always follows the container's current months list.
     */
    override fun getItemCount(): Int = pricedMonthsContainer.months.size

    override fun onBindViewHolder(holder: PricedMonthViewHolder, position: Int) {
        val pricedMonth = pricedMonthsContainer.months[position]
        holder.bind(pricedMonth, position)
    }


}
