/*
 * Shows a bottom sheet that lists baggage allowances for the flight held in a RequestCalendar,
 * filtered to one passenger type. newInstance stores the calendar and an optional passenger in the
 * fragment arguments. onViewCreated sets up the toolbar and attaches an empty adapter, and
 * onActivityCreated later reads the arguments, works out the passenger type, builds the section
 * list and hands it to that adapter. The list always begins with a null entry that the adapter
 * shows as a header with an FAQ button, followed by an outbound section and, for round trips whose
 * two directions carry different baggage, a return section. The call order matters, because
 * onActivityCreated uses the adapter created in onViewCreated.
 */
package com.pellatia.flight.ui.calendar.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.ui.base.PeliBottomSheet
import com.caltadex.common.ui.custom.CarrierView
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.extensions.pxi
import com.caltadex.common.utils.extensions.handleUrlClick
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.enums.BaggageType
import com.pellatia.flight.data.domain.models.flight.BaggageDescription
import com.pellatia.flight.data.domain.models.flight.BaggageInfoDetail
import com.pellatia.flight.data.domain.models.itinerary.CarrierCode
import com.pellatia.flight.ui.custom.flight.FlightBaggageView
import timber.log.Timber

class BaggageBottomSheet : PeliBottomSheet() {

    /**
     * Integer view types used by the adapter; fromValue treats any unknown value as Top.
     */
    enum class BaggageViewType(var value: Int) {
        Top(0),
        Section(1);

        companion object {
            fun fromValue(value: Int) =
                BaggageViewType.values().find { it.value == value } ?: Top
        }
    }

    override val layoutId: Int = R.layout.bottomsheet_list
    /**
     * Must be assigned from the arguments before prepareSectionList runs, since every section
     * helper reads it.
     */
    lateinit var requestCalendar: RequestCalendar

    private var passenger: Passenger? = null
    /**
     * Stays Adult when no passenger is passed or when the passenger's type cannot be resolved for
     * this calendar.
     */
    private var currentPassengerType: PassengerType = PassengerType.Adult
    private var baggagesThere: List<BaggageDescription> = emptyList()
    private var baggagesBack: List<BaggageDescription> = emptyList()

    private lateinit var baggageAdapter: BaggageAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LinearLayout>(R.id.bottomSheetContainer)?.setPadding(0, 0, 0, 64.pxi)

        // Created empty here and filled only once the arguments have been read in
        // onActivityCreated.
        baggageAdapter = BaggageAdapter(items = mutableListOf())

        view.findViewById<MaterialToolbar>(R.id.bottomSheetToolbar)?.apply {
            title = getString(R.string.common_luggage_info)
            setNavigationOnClickListener { dismiss() }
        }

        view.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            adapter = baggageAdapter
            setPadding(16.pxi, 0, 16.pxi, 0)
        }

        view.requestLayout()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.let {
            // The calendar is cast directly, while the passenger below uses a safe cast, so a
            // value of the wrong type leaves passenger null and the type at its default.
            it.getSerializable(ARG_BAGGAGE)?.let { serializable -> requestCalendar = serializable as RequestCalendar }
            it.getSerializable(ARG_BAGGAGE_PASSENGER)?.let { serializablePassenger ->
                passenger = serializablePassenger as? Passenger
                // The passenger type depends on the calendar, so requestCalendar has to be
                // assigned on the line above first; a null result keeps the previous type.
                passenger?.let { currentPassenger -> requestCalendar.let { calendar -> currentPassenger.getPassengerType(calendar)?.let { passengerType -> currentPassengerType = passengerType } } }
            }
        }

        // The whole list is replaced, so the adapter is told that its entire data set changed.
        baggageAdapter.items = prepareSectionList()
        baggageAdapter.notifyDataSetChanged()
    }

    /**
     * True only for a round trip whose baggage info exists and is marked as not the same in both
     * directions; for example, useOneWay false with sameBaggage true gives false, and a null
     * baggageInfo gives null == true, which is false.
     */
    private fun getNeedsTwoSections(): Boolean =
        !requestCalendar.useOneWay && requestCalendar.detail?.baggageInfo?.let { !it.sameBaggage } == true

    /**
     * Produces [null header, outbound section] or [null header, outbound, return]; both lists are
     * parsed first so the sections can share them.
     */
    private fun prepareSectionList(): List<BaggageSection?> {
        val localSectionItems = mutableListOf<BaggageSection?>()
        baggagesThere =
            parseBaggageList(requestCalendar.detail?.baggageInfo?.there?.by(currentPassengerType))
        baggagesBack =
            parseBaggageList(requestCalendar.detail?.baggageInfo?.back?.by(currentPassengerType))

        // Item 0 is not section. Just to trigger the "header" view (from onCreateViewHolder)
        localSectionItems.add(null)

        localSectionItems.add(
            BaggageSection(
                true,
                sectionTitle(true),
                baggageAircraftIcons(true),
                baggagesThere
            )
        )

        // When this is false, a round trip is shown as a single outbound section whose title uses
        // the two-way arrow.
        if (getNeedsTwoSections()) {
            localSectionItems.add(
                BaggageSection(
                    false,
                    sectionTitle(false),
                    baggageAircraftIcons(false),
                    baggagesBack
                )
            )
        }
        Timber.i("sections: $localSectionItems")
        return localSectionItems
    }

    /**
     * Picks a one-way arrow for one-way trips or when each direction has its own section, and a
     * two-way arrow when one section covers both directions. The route runs from the first
     * segment's origin city to the last segment's destination city, and a missing city becomes an
     * empty string.
     */
    private fun sectionTitle(isThere: Boolean): String {
        val direction =
            if (requestCalendar.useOneWay || getNeedsTwoSections()) {
                "\u2192"
            } else {
                "\u21C4"
            }

        return if (isThere) {
            "${requestCalendar.detail?.thereSegments?.firstOrNull()?.from?.city ?: ""} $direction ${
                requestCalendar.detail?.thereSegments?.lastOrNull()?.to?.city ?: ""
            }"
        } else {
            "${requestCalendar.detail?.backSegments?.firstOrNull()?.from?.city ?: ""} $direction ${
                requestCalendar.detail?.backSegments?.lastOrNull()?.to?.city ?: ""
            }"
        }
    }

    /**
     * Collects the marketing carrier of each segment in that direction and drops nulls; duplicates
     * are kept here and removed when the view is bound.
     */
    private fun baggageAircraftIcons(isThere: Boolean): MutableList<CarrierCode> {
        return if (isThere) {
            requestCalendar.detail?.thereSegments?.mapNotNull { it.marketingCarrier }
                ?.toMutableList()
                ?: mutableListOf()
        } else {
            requestCalendar.detail?.backSegments?.mapNotNull { it.marketingCarrier }?.toMutableList()
                ?: mutableListOf()
        }
    }

    /**
     * Lists cabin pieces before checked pieces, each tagged with its BaggageType; a null passenger
     * entry or null piece lists add nothing.
     */
    private fun parseBaggageList(info: BaggageInfoDetail.BaggageForPassengerTypes.BaggageForPassenger?): MutableList<BaggageDescription> {
        val baggages = mutableListOf<BaggageDescription>()
        info?.let { passengerBaggage ->
            baggages.addAll(passengerBaggage.cabin?.map { piece -> piece.toDescription(BaggageType.Cabin) }
                ?: mutableListOf())
            baggages.addAll(passengerBaggage.checked?.map { piece -> piece.toDescription(BaggageType.Checked) }
                ?: mutableListOf())
        }
        return baggages
    }

    inner class BaggageAdapter(
        var items: List<BaggageSection?> = mutableListOf(),
    ) : RecyclerView.Adapter<BaggageAdapter.BaggageBaseViewHolder>() {

        /**
         * Index 0, the null item, inflates the header layout, and every other item inflates a
         * section layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaggageBaseViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            return when (BaggageViewType.fromValue(viewType)) {
                BaggageViewType.Top -> BaggageTopViewHolder(
                    layoutInflater.inflate(
                        R.layout.bottomsheet_baggage_top,
                        parent,
                        false
                    )
                )

                BaggageViewType.Section -> BaggageSectionViewHolder(
                    layoutInflater.inflate(
                        R.layout.bottomsheet_baggage_section,
                        parent,
                        false
                    )
                )
            }
        }

        override fun onBindViewHolder(holder: BaggageBaseViewHolder, position: Int) {
            holder.onBind(items[position])
        }

        override fun getItemCount(): Int = items.size

        /**
         * A null entry marks the header row, which is how the placeholder added in
         * prepareSectionList turns into the top view.
         */
        override fun getItemViewType(position: Int): Int {
            return if (items[position] == null) {
                BaggageViewType.Top.value
            } else {
                BaggageViewType.Section.value
            }
        }

        abstract inner class BaggageBaseViewHolder(view: View) : ViewHolder(view) {
            abstract fun onBind(item: BaggageSection?)
        }

        inner class BaggageTopViewHolder(view: View) : BaggageBaseViewHolder(view) {

            private val faqButton: MaterialButton = view.findViewById(R.id.faqButton)

            init {
                // Wired once in init because the header carries no per-item data; it does nothing
                // when the fragment is not attached to an activity.
                faqButton.setOnClickListener {
                    activity?.let { hostActivity ->
                        hostActivity.handleUrlClick(
                            AppSettingsManager.appLinks?.baggageFaqUrl ?: ""
                        )
                    }
                }
            }

            /**
             * The header has no data to bind.
             */
            override fun onBind(item: BaggageSection?) {}
        }

        inner class BaggageSectionViewHolder(view: View) : BaggageBaseViewHolder(view) {
            private val sectionTitle: TextView = view.findViewById(R.id.sectionTitle)
            private val sectionCarrierView: CarrierView = view.findViewById(R.id.carrierView)
            private val rowsContainer: LinearLayout = view.findViewById(R.id.rowsContainer)

            override fun onBind(item: BaggageSection?) {
                item?.let {
                    // Holders are recycled, so old rows are removed first; otherwise they would
                    // pile up on each bind.
                    rowsContainer.removeAllViews()
                    // Only the row at the last index gets isLastItem set to true.
                    it.items.forEachIndexed { i, description ->
                        description?.let { baggageDescription ->
                            rowsContainer.addView(
                                FlightBaggageView(
                                    context = requireContext(),
                                    data = baggageDescription,
                                    isLastItem = i == it.items.lastIndex
                                )
                            )
                        }
                    }
                    sectionTitle.text = it.title
                    // Carrier codes are deduplicated, so a carrier that flies several segments
                    // appears only once.
                    sectionCarrierView.add(it.images.mapNotNull { it.code }.distinct())
                }

            }
        }
    }

    /**
     * One displayed block: a route title, the carriers for that direction and its baggage rows.
     */
    data class BaggageSection(
        var isThere: Boolean = false,
        var title: String,
        var images: List<CarrierCode> = emptyList(),
        var items: List<BaggageDescription> = emptyList(),
    )

    companion object {
        private const val ARG_BAGGAGE = "argBaggage"
        private const val ARG_BAGGAGE_PASSENGER = "argBaggagePassenger"

        /**
         * When passenger is null, the bundle holds null for it, so onActivityCreated skips the
         * passenger step and keeps Adult.
         */
        fun newInstance(
            requestCalendar: RequestCalendar,
            passenger: Passenger? = null
        ): BaggageBottomSheet =
            BaggageBottomSheet().apply {
                arguments = bundleOf(
                    ARG_BAGGAGE to requestCalendar,
                    ARG_BAGGAGE_PASSENGER to passenger,
                )
            }
    }

}
