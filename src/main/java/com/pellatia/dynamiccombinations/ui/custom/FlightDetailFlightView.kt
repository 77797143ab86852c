/*
 * Shows one flight leg from a FlightDetailViewDTO plus a hotel area that holds either a horizontal
 * snapping carousel of candidate hotels or the single selected hotel. Assigning item drives
 * everything: viewPrepare fills the texts, computes showHotels, builds the selected-hotel card and
 * the carousel, wires the bottom button, then calls expand to settle visibility and label. The
 * expanded flag is shared state that the button toggles and that expand and prepareRecycler read.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.rubensousa.gravitysnaphelper.GravitySnapRecyclerView
import com.google.android.material.card.MaterialCardView
import com.caltadex.common.ui.custom.CarrierView
import com.caltadex.common.utils.extensions.horizontalDividerMedium
import com.caltadex.common.utils.extensions.removeAllDecorations
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.FlightDetailViewDTO
import com.pellatia.dynamiccombinations.data.models.HotelDTO
import com.pellatia.dynamiccombinations.ui.custom.adapter.HotelsAdapter

class FlightDetailFlightView(context: Context, attributes: AttributeSet? = null) : LinearLayout(context, attributes) {
    var item : FlightDetailViewDTO? = null
        set(value) {
            // Every assignment re-runs viewPrepare; with null only requestLayout runs, so the
            // previously shown data stays on screen.
            field = value
            viewPrepare()
            invalidate()
        }
    /**
     * Assign callbacks before item: the carousel reads onHotelClicked at click time, but the
     * selected hotel view gets whatever value it holds when item is set.
     */
    var onHotelClicked : ((hotelId : String?)-> Unit)? = null
    var onHotelRemoved : ((hotelId : String? )-> Unit)? = null
    var adapter : HotelsAdapter? = null
    /**
     * True only when there are hotels and none is selected; expand uses it to gate the carousel
     * container.
     */
    private var showHotels : Boolean = false
    var expanded : Boolean = true
    init
    {
        inflate(context, R.layout.flight_detail_flight_view, this)
        val selectedHotelCardView = findViewById<MaterialCardView>(R.id.selectedHotelCardView)
        // The selected-hotel card is always drawn in its checked style.
        selectedHotelCardView.isChecked = true
    }

    private fun viewPrepare() {
        item?.let{item->
            findViewById<TextView>(R.id.dateTextView).text = item.departureDate
            findViewById<TextView>(R.id.dayTextView).text = item.departureDay
            findViewById<TextView>(R.id.departureCityTextView).text = item.departureCity
            findViewById<TextView>(R.id.departureTimeTextView).text = item.departureTime
            findViewById<TextView>(R.id.departureAirportTextView).text = item.departureAirportName
            findViewById<TextView>(R.id.flightTimeTextView).text = item.duration
            findViewById<TextView>(R.id.arrivalTimeTextView).text = item.arrivalTime
            findViewById<TextView>(R.id.arrivalCityTextView).text = item.arrivalCity
            findViewById<TextView>(R.id.arrivalAirportTextView).text = item.arrivalAirportName
            findViewById<TextView>(R.id.flightClassTextView).text = item.flightClass
            findViewById<TextView>(R.id.carrierNameTextView).text = item.carrierName
            // Cleared first so repeated item assignments do not stack carrier entries.
            findViewById<CarrierView>(R.id.carrierView).removeAllViews()
            item.carrierCode?.let {carrierCode->
                findViewById<CarrierView>(R.id.carrierView).add(carrierCode)
            }

            findViewById<View>(R.id.hotelsRecyclerOverlay).visibility = if (item.showHotelsLoading) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.hotelsTitleTextView).visibility = if (item.showHotelsTitle) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.hotelsSubtitleTextView).visibility = if (item.showHotelsTitle) View.VISIBLE else View.GONE

            // For example, three hotels and no selection give true; three hotels with a selection,
            // or an empty list, give false.
            showHotels = !item.hotels.isNullOrEmpty() && item.selectedHotel == null
            prepareSelectedHotel(item.selectedHotel)
            // prepareRecycler sets the container from expanded alone; the expand call below also
            // checks showHotels and overrides it, so that call must stay last.
            prepareRecycler(item.hotels)
            findViewById<Button>(R.id.hotelsBottomButton).let {
                it.visibility = if (showHotels || item.selectedHotel != null) View.VISIBLE else View.GONE
                it.setOnClickListener{
                    // With a selection the button only asks the owner to remove it and leaves
                    // expanded unchanged.
                    if (item.selectedHotel != null) onHotelRemoved?.invoke(item.selectedHotel?.id)
                    else {
                        expanded = !expanded
                        this.expand()
                    }
                }
            }
            expand()
        }
        requestLayout()
    }

    private fun prepareSelectedHotel(selectedHotel: HotelDTO?) {
        val selectedHotelView = findViewById<HotelListItem>(R.id.selectedHotelView)
        selectedHotelView.visibility = if (selectedHotel == null) View.GONE else View.VISIBLE
        selectedHotel?.let {
            selectedHotelView.setHotel(it)
            selectedHotelView.showAsSelected(true)
            selectedHotelView.onHotelClicked = onHotelClicked
        }
    }

    fun expand() {
        findViewById<LinearLayout>(R.id.hotelsContainer).let {
            it.visibility = if (expanded && showHotels) View.VISIBLE else View.GONE
        }
        findViewById<Button>(R.id.hotelsBottomButton).let {
            // Label priority: a selected hotel wins, otherwise expanded picks between hide and
            // show.
            it.text = context.getString(if (item?.selectedHotel!=null) R.string.hotels_select_another else if (expanded) R.string.hotels_hide_hotels else R.string.hotels_show_hotels)
        }
    }

    private fun prepareRecycler(hotels: List<HotelDTO>?) {
        if (hotels.isNullOrEmpty()) findViewById<LinearLayout>(R.id.hotelsContainer).visibility = View.GONE
        else {
            findViewById<LinearLayout>(R.id.hotelsContainer).visibility = if (expanded) View.VISIBLE else View.GONE
            // A new adapter is built on each item assignment instead of updating the old one.
            adapter = HotelsAdapter(context, hotels, onItemClick = {hotelId->
                onHotelClicked?.invoke(hotelId)
            })
            findViewById<GravitySnapRecyclerView>(R.id.hotelsRecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            findViewById<GravitySnapRecyclerView>(R.id.hotelsRecyclerView).adapter = adapter
            // Clearing decorations before adding the divider keeps dividers from piling up across
            // rebinds.
            findViewById<GravitySnapRecyclerView>(R.id.hotelsRecyclerView).removeAllDecorations()
            findViewById<GravitySnapRecyclerView>(R.id.hotelsRecyclerView).horizontalDividerMedium()
            // Turns off nested scrolling for the carousel so it does not pass nested scroll events
            // to its parent.
            ViewCompat.setNestedScrollingEnabled(findViewById<GravitySnapRecyclerView>(R.id.hotelsRecyclerView), false)
        }
    }

}
