/*
 * Lays out an itinerary as an origin section, a destination section and a list of stop sections,
 * each an ExpandableItineraryItemView. setItinerary stores a
 * GalleryFragmentDataModel.ItineraryContainer and reruns viewPrepare, which gives the airports to
 * the top two sections and matches the stop sections to the container's stop filters. Check
 * changes are passed on to the airport and filter listeners set from outside. Those listeners are
 * read only when a check changes, so they can be set before or after the itinerary.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.view.children

import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.ui.fragments.GalleryFragmentDataModel

class ItineraryView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var itineraryContainer: GalleryFragmentDataModel.ItineraryContainer? = null
    private var airportSelectedListener: ((airportCode: String?, checked: Boolean) -> Unit)? = null
    private var filterSelectedListener: ((airportCode: String?, filterCode: String?, checked: Boolean) -> Unit)? =
        null

    private val fromExpandableView: ExpandableItineraryItemView
    private val toExpandableView: ExpandableItineraryItemView

    private val stopsContainer: ViewGroup

    init {
        inflate(context, R.layout.itinerary_view, this)
        fromExpandableView = findViewById(R.id.fromExpandableView)
        toExpandableView = findViewById(R.id.toExpandableView)
        stopsContainer = findViewById(R.id.stopsContainer)
        viewPrepare()
    }

    fun getAirportSelectedListener() = airportSelectedListener
    fun setAirportSelectedListener(airportSelectedListener: ((airportCode: String?, checked: Boolean) -> Unit)?) {
        this.airportSelectedListener = airportSelectedListener
    }

    fun getFilterSelectedListener() = filterSelectedListener
    fun setFilterSelectedListener(filterSelectedListener: ((airportCode: String?, filterCode: String?, checked: Boolean) -> Unit)?) {
        this.filterSelectedListener = filterSelectedListener
    }

    private fun viewPrepare() {
        // set from expandable view
        val fromAirport = itineraryContainer?.fromAirports ?: emptyList()
        fromExpandableView.setItems(fromAirport)
        fromExpandableView.showTopConnection(false)
        fromExpandableView.setSymbolImage(R.drawable.ic_transfer_plane)
        // This lambda is reassigned on every viewPrepare, and it reads airportSelectedListener
        // only when it fires, so a listener set later still receives origin checks.
        fromExpandableView.checkChangedListener = {
                airportCode, isChecked -> airportSelectedListener?.invoke(airportCode, isChecked)
        }
        fromExpandableView.requestLayout()
        fromExpandableView.invalidate()

        // set to expandable view
        toExpandableView.setItems(fromAirport)
        toExpandableView.setExpandable(false)
        toExpandableView.setSymbolImage(R.drawable.ic_calendar_timeline_end)
        toExpandableView.showBottomConnection(false)
        toExpandableView.requestLayout()
        toExpandableView.invalidate()

        // Stop cards
        val stopTitles = mutableListOf<String>()
        // Stop sections are matched by name. A child whose title equals the stop's name is
        // refilled in place; otherwise a new section is inflated and appended, so sections stay in
        // the order they first appeared.
        itineraryContainer?.stopFilters?.forEach {
            stopTitles.add(it.name ?: "")

            // check if existing or not
            val existingView = stopsContainer.children.firstOrNull { childView ->
                childView is ExpandableItineraryItemView && childView.title == it.name
            }

            if (existingView is ExpandableItineraryItemView)   {

                existingView.setItems(it.filters ?: emptyList(), it.name)
            } else    {
                // add new
                val newView = LayoutInflater.from(context)
                    .inflate(R.layout.expandable_itinerary_item_view_item, null) as ExpandableItineraryItemView
                newView.setItems(it.filters ?: emptyList(), it.name)
                // The stop's code is captured here and passed along with the toggled filter code,
                // so the listener can tell which stop the filter belongs to.
                newView.checkChangedListener = {
                        filter, isChecked -> filterSelectedListener?.invoke(filter, it.code, isChecked)
                }
                stopsContainer.addView(newView)
            }
        }

        // remove any that should not exists
        val viewsToRemove = mutableListOf<View>()
        // In this second pass, any section whose title is not among this update's stop names is
        // removed. The views are collected first because removing them while walking the children
        // would shift the indexes being walked.
        stopsContainer.children.forEach {
            if (it is ExpandableItineraryItemView)   {
                if (!stopTitles.contains(it.title))    {
                    viewsToRemove.add(it)
                }
            }
        }

        viewsToRemove.forEach {
            stopsContainer.removeView(it)
        }

        requestLayout()
    }

    fun setItinerary(itineraryContainer: GalleryFragmentDataModel.ItineraryContainer) {
        this.itineraryContainer = itineraryContainer
        viewPrepare()
        invalidate()
    }
}
