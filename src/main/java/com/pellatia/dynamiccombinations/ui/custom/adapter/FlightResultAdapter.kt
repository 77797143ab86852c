/*
 * Shows a mixed flight-results list: result rows, a month price graph, filter chips, a month
 * header and a load-more row. Items arrive through ListAdapter.submitList, and diffCallback
 * decides which rows are kept, moved or redrawn. Each item's type.value becomes the view type,
 * which onCreateViewHolder maps back to a layout and holder. Each holder's bind then casts the
 * item to the DTO class it expects. Most listeners are handed to the views at bind time, so
 * changing those vars later affects only rows bound afterwards.
 */
package com.pellatia.dynamiccombinations.ui.custom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.utils.extensions.compareLists
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.FlightFilterChipsViewDTO
import com.pellatia.dynamiccombinations.data.models.FlightFilterHeaderViewDTO
import com.pellatia.dynamiccombinations.data.models.FlightGraphViewDTO
import com.pellatia.dynamiccombinations.data.models.FlightResultView
import com.pellatia.dynamiccombinations.data.models.FlightResultViewDTO
import com.pellatia.dynamiccombinations.data.models.FlightResultViewType
import com.pellatia.dynamiccombinations.data.models.LoadMoreButtonViewDTO
import com.pellatia.dynamiccombinations.ui.custom.ExpandableFlightResultItemView
import com.pellatia.dynamiccombinations.ui.custom.FilterChipsView
import com.pellatia.dynamiccombinations.ui.custom.MonthPriceGraphView
import com.pellatia.dynamiccombinations.ui.custom.PricedMonth

class FlightResultAdapter(val context: Context,
                          private val onItemClick: (String?) -> Unit,
                          var onMonthClickListener: ((PricedMonth) -> Unit)? = null,
                          var onChipCheckedListener: ((String?, Boolean) -> Unit)? = null,
                          var onLoadMoreListener: (() -> Unit)? = null) :
    ListAdapter<FlightResultView, FlightResultAdapter.FlightResultGenericViewHolder>(diffCallback) {

    companion object {
        /**
         * Graph, chip and header rows count as the same item as any other item of their class, so
         * a new submit updates them in place. Result rows match only on an equal offerKey. Any
         * other pairing, including two items of different classes, is false, so that row is
         * removed and inserted instead of rebound.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<FlightResultView>() {
            override fun areItemsTheSame(oldItem: FlightResultView, newItem: FlightResultView): Boolean {
                return when {
                    oldItem is FlightGraphViewDTO && newItem is FlightGraphViewDTO ->
                        true
                    oldItem is FlightFilterChipsViewDTO && newItem is FlightFilterChipsViewDTO ->
                        true
                    oldItem is FlightFilterHeaderViewDTO && newItem is FlightFilterHeaderViewDTO ->
                            true
                    oldItem is FlightResultViewDTO && newItem is FlightResultViewDTO ->
                        oldItem.offerKey == newItem.offerKey
                    else -> false
                }
            }

            // Runs only for pairs that areItemsTheSame accepted, and decides whether that row is
            // rebound. A header redraws when either its month name or its result count changes. A
            // result row uses FlightResultViewDTO's equals.
            override fun areContentsTheSame(oldItem: FlightResultView, newItem: FlightResultView): Boolean {

                return when {
                    oldItem is FlightGraphViewDTO && newItem is FlightGraphViewDTO ->
                        compareLists(oldItem.months, newItem.months)
                    oldItem is FlightFilterChipsViewDTO && newItem is FlightFilterChipsViewDTO ->
                        compareLists(oldItem.chips, newItem.chips)
                    oldItem is FlightFilterHeaderViewDTO && newItem is FlightFilterHeaderViewDTO ->
                        oldItem.monthName == newItem.monthName &&
                                oldItem.numberOfResults == newItem.numberOfResults
                    oldItem is FlightResultViewDTO && newItem is FlightResultViewDTO ->
                        oldItem == newItem
                    else -> false
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FlightResultGenericViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The same enum that getItemViewType turned into an int selects the matching layout and
        // holder class.
        return when (FlightResultViewType.fromValue(viewType)) {
            FlightResultViewType.ResultView -> FlightResultViewHolder(inflater.inflate(R.layout.expandable_flight_result_item_view_item, parent, false))
            FlightResultViewType.MonthGraphView -> PricedMonthsViewHolder(inflater.inflate(R.layout.graph_view_item, parent, false))
            FlightResultViewType.FilterChipView -> FilterChipViewHolder(inflater.inflate(R.layout.filter_chips_item, parent, false))
            FlightResultViewType.HeaderView -> HeaderViewHolder(inflater.inflate(R.layout.header_item, parent, false))
            FlightResultViewType.LoadMore -> LoadMoreViewHolder(inflater.inflate(R.layout.row_load_more, parent, false))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The view type comes from the item's own type field, not its class. If the two disagree,
        // the cast in that holder's bind throws ClassCastException.
        return getItem(position)!!.type.value
    }

    override fun onBindViewHolder(holder: FlightResultGenericViewHolder, position: Int) {
        holder.bind(getItem(position)!!, position)
    }

    /**
     * A common base lets onBindViewHolder call bind without knowing which kind of row the holder
     * shows.
     */
    abstract inner class FlightResultGenericViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        abstract fun bind(viewDTO: FlightResultView, position: Int)
    }

    inner class FlightResultViewHolder(itemView: View) : FlightResultGenericViewHolder(itemView) {

        private val expandableFlightResultItemView: ExpandableFlightResultItemView =
            itemView.findViewById(R.id.expandableFlightResultView)

        override fun bind(viewDTO: FlightResultView, position: Int) {
            expandableFlightResultItemView.item = viewDTO as FlightResultViewDTO
            expandableFlightResultItemView.onItemSelectedListener = onItemClick
        }
    }

    inner class PricedMonthsViewHolder(itemView: View) : FlightResultGenericViewHolder(itemView) {

        private val monthPriceGraphView: MonthPriceGraphView = itemView.findViewById(R.id.monthPriceGraphView)

        override fun bind(viewDTO: FlightResultView, position: Int) {

            // A null month list is drawn as an empty graph. Whatever onMonthClickListener holds at
            // bind time is what the graph keeps.
            monthPriceGraphView.setMonths((viewDTO as FlightGraphViewDTO).months ?: emptyList())
            monthPriceGraphView.setOnMonthClickListener(onMonthClickListener)
        }
    }

    inner class FilterChipViewHolder(itemView: View) : FlightResultGenericViewHolder(itemView) {

        private val filterChipsView: FilterChipsView = itemView.findViewById(R.id.filterChipsView)

        override fun bind(viewDTO: FlightResultView, position: Int) {
            val chips = (viewDTO as FlightFilterChipsViewDTO).chips
            // The chip bar is hidden unless there are at least two chips. For example, null, 0 or
            // 1 chip gives GONE and 2 chips gives VISIBLE. The list is still passed to set either
            // way.
            filterChipsView.visibility = if(chips.isNullOrEmpty() || chips.size <= 1) View.GONE else View.VISIBLE
            filterChipsView.set(chips ?: emptyList())
            filterChipsView.onChipCheckedListener = onChipCheckedListener
        }
    }

    inner class HeaderViewHolder(itemView: View) : FlightResultGenericViewHolder(itemView) {

        private val monthNameTextView: TextView = itemView.findViewById(R.id.monthNameTextView)
        private val numberOfResultsTextView: TextView =
            itemView.findViewById(R.id.numberOfResultsTextView)

        override fun bind(viewDTO: FlightResultView, position: Int) {
            val headerViewDTO = (viewDTO as FlightFilterHeaderViewDTO)
            monthNameTextView.text = headerViewDTO.monthName
            numberOfResultsTextView.text = headerViewDTO.numberOfResults
        }
    }

    inner class LoadMoreViewHolder(itemView: View) : FlightResultGenericViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        private val imageView: ImageView = itemView.findViewById(R.id.imageView)
        private val background: ViewGroup = itemView.findViewById(R.id.background)

        override fun bind(viewDTO: FlightResultView, position: Int) {
            val loadMoreButton = viewDTO as LoadMoreButtonViewDTO
            val remainingItems = loadMoreButton.remainingItems
            // Loading takes priority over the count. Otherwise a non-null remainingItems of 12
            // appends " (12)" to the load-more text, and a null count leaves the plain text.
            val title = when {
                loadMoreButton.loading -> context.getString(R.string.common_loading)
                remainingItems != null -> {
                    val itemsNumber = " (${remainingItems.toInt()})"
                    context.getString(R.string.flights_load_more_flights) + itemsNumber
                }
                else -> context.getString(R.string.flights_load_more_flights)
            }
            titleTextView.text = title
            // While loading, the spinner replaces the image and the background is disabled.
            progressBar.visibility = if (loadMoreButton.loading) View.VISIBLE else View.GONE
            imageView.visibility = if (loadMoreButton.loading) View.GONE else View.VISIBLE
            background.isEnabled = !loadMoreButton.loading
            // The loading flag checked here belongs to the DTO bound to this row.
            // onLoadMoreListener is read when the click happens, so a listener assigned after
            // binding is still called.
            background.setOnClickListener {
                if (!loadMoreButton.loading) {
                    onLoadMoreListener?.invoke()
                }
            }
        }

    }
}
