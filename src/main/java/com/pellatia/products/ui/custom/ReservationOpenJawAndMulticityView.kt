/*
 * A horizontally scrolling row of places for open-jaw or multi-city trips, with an arrow cell
 * between each pair of neighbouring places. `set()` turns the place list into a nullable list in
 * which null marks an arrow slot, stores it and has the nested adapter rebind everything. The
 * adapter derives a view type from whether an entry is null. Both holder types inflate the same
 * layout and differ only in which child is visible and how wide they are. `bind` sets text and
 * visibility for each entry.
 */
package com.pellatia.products.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.domain.interfaces.ReservationPlaceItem
import com.caltadex.common.ui.base.GenericAdapter
import com.caltadex.common.ui.base.GenericViewHolder
import com.pellatia.products.R
import kotlinx.android.synthetic.main.view_reservation_header_list_item.view.*

class ReservationOpenJawAndMulticityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    // Non-null entries are places and null entries are arrow slots. `set()` replaces this list
    // rather than changing it in place.
    private var data = mutableListOf<ReservationPlaceItem?>()
    private val itemsAdapter = ItemsAdapter()
    private lateinit var recyclerView: RecyclerView

    init {
        inflate(context, R.layout.view_reservation_header_list, this)
        orientation = HORIZONTAL
        itemsAdapter.items = data
        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.adapter = itemsAdapter
        recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ReservationDestinationHeaderView,
            0, 0
        )
        try {
            prepareView()
        } finally {
            typedArray.recycle()
        }
    }

    private fun prepareView() {
        // Reassignment is needed because `set()` puts a new list in `data`, while the adapter
        // would otherwise keep the list it was given earlier.
        itemsAdapter.items = data
        itemsAdapter.notifyDataSetChanged()
        invalidate()
    }

    // Example: [A, B, C] zips with [null, null, null] into [A, null, B, null, C, null], and
    // dropping the last entry leaves [A, null, B, null, C]. The list must not be empty, since
    // `removeAt(-1)` throws.
    fun set(places: List<ReservationPlaceItem>) {
        // Places are interleaved with null entries, which are shown as arrows; the trailing one is dropped
        val dataWithArrows = places.zip(List<ReservationPlaceItem?>(places.size){null}) { place, empty ->
            mutableListOf(place, empty)
        }.flatten()
            .toMutableList().apply {
                removeAt(size - 1)
            }

        data = dataWithArrows
        prepareView()
    }

    class ItemsAdapter :  GenericAdapter<ReservationPlaceItem?>() {
        enum class ItemViewType {
            Item,
            Arrow
        }

        /**
         * The ordinal becomes the viewType, and `onCreateViewHolder` maps it back through
         * `values()`, so the enum order must not change between these two.
         */
        override fun getItemViewType(position: Int): Int {
            val type = if(items[position] != null) ItemViewType.Item else ItemViewType.Arrow
            return type.ordinal
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): GenericViewHolder = when (ItemViewType.values()[viewType]) {
            // Both holders inflate the same layout, and only their init blocks set visibility and
            // size differently.
            ItemViewType.Item -> ItemViewHolder(
                R.layout.view_reservation_header_list_item,
                parent
            )
            ItemViewType.Arrow -> ArrowViewHolder(
                R.layout.view_reservation_header_list_item,
                parent
            )
        }

        override fun bind(
            item: ReservationPlaceItem?,
            holder: GenericViewHolder,
            position: Int
        ) {
            // Visibility is set again for each bound item, so a holder shows the correct child for
            // the entry it receives.
            holder.itemView.apply {
                departureContainer.isVisible = item != null
                // Place cells show `airportCode` and city, and arrow cells leave both empty.
                titleTextView.text = item?.airportCode
                subtitleTextView.text = item?.city
                arrowTextView.isVisible = item == null
                arrowTextView.text = "→"
            }
        }

        /**
         * Open so that ArrowViewHolder can reuse these child lookups.
         */
        open class ItemViewHolder(
            layoutId: Int,
            parent: ViewGroup
        ) : GenericViewHolder(parent, layoutId) {
            val departureContainer: LinearLayout = itemView.departureContainer
            val titleTextView: TextView = itemView.titleTextView
            val subtitleTextView: TextView = itemView.subtitleTextView
            val arrowTextView: TextView = itemView.arrowTextView

            init {
                departureContainer.isVisible = true
                arrowTextView.isVisible = false
                // Sized once, when the holder is created, to 20% of the parent width, e.g. a 500px
                // parent gives 100px. An unmeasured parent of width 0 gives 0.
                val minimumWidth = (parent.width * 0.2).toInt()
                itemView.minimumWidth = minimumWidth
            }
        }

        class ArrowViewHolder(
            layoutId: Int,
            parent: ViewGroup
        ) : ItemViewHolder(layoutId, parent) {

            init {
                departureContainer.isVisible = false
                arrowTextView.isVisible = true
                val width = (parent.width * 0.08).toInt()
                // Replaces the layout params with a width of 8% of the parent, e.g. 40px for a
                // 500px parent, at full height.
                itemView.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        }
    }
}
