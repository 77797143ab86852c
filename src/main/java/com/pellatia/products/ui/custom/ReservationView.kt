/*
 * A compound LinearLayout that inflates a reservation card and redraws it from a
 * ReservationFragmentItem each time set is called. prepareView clears the destination, product and
 * info containers and rebuilds the header gallery. It then picks a destination layout by item type
 * and product type, and fills in call-me, payment status, the order button, the info rows and the
 * expanded state. The view never flips its own expanded flag: the expand button only reports the
 * wanted state through onChangeExpanded, so the owner must update the item and call set again. The
 * gallery page survives rebuilds through currentGalleryIndex, which the pager's page callback
 * keeps current.
 */
package com.pellatia.products.ui.custom

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.caltadex.common.ui.custom.ReservationHeaderSection
import com.caltadex.common.ui.custom.adapter.GalleryViewPagerAdapter
import com.caltadex.common.utils.extensions.getStringResourceByName
import com.caltadex.common.utils.extensions.toLocalDateWithShort
import com.caltadex.common.utils.extensions.toMediumFormat
import com.pellatia.products.R
import com.pellatia.products.database.entity.reservation.ReservationProductViewEntity
import com.pellatia.products.domian.enums.ReservationType
import com.pellatia.products.ui.reservation.adapter.ReservationFragmentItem
import com.pellatia.products.ui.reservation.adapter.ReservationItemType

class ReservationView : LinearLayout {
    /**
     * Assigning this directly does not redraw anything; set stores the item and also runs
     * prepareView.
     */
    var reservationItem: ReservationFragmentItem? = null

    var onButtonClicked: (() -> Unit)? = null
    var onChangeExpanded: ((expanded: Boolean) -> Unit)? = null
    var onCallMe: ((ReservationFragmentItem) -> Unit)? = null
    var onContextMenu: ((menuItemId: Int, ReservationFragmentItem) -> Unit)? = null

    /**
     * Both flags are copied from the item in prepareView and read later in the same pass, so they
     * are stale until the next set.
     */
    private var isExpired = false
    private var isExpanded = false

    /**
     * Written by onPageSelected and reapplied after each adapter update. If the user is on page 2
     * when set is called again, the pager jumps back to page 2 without animation instead of
     * resetting to 0.
     */
    private var currentGalleryIndex = 0

    /**
     * Resolved once from the construction context; property initializers run before the secondary
     * constructor bodies, so these are ready when init runs.
     */
    private val paidColor: Int = ContextCompat.getColor(context, R.color.positiveForeground)
    private val unpaidColor: Int = ContextCompat.getColor(context, R.color.calendarNegativeForeground)
    private val defaultColor: Int = ContextCompat.getColor(context, R.color.textColorPrimary)

    /**
     * Starts empty so the adapter can be created in init before any item exists; each rebind
     * replaces the list and pushes it through update.
     */
    private var topSectionItems: List<ReservationHeaderSection> = mutableListOf()
    private lateinit var topViewPager: ViewPager2
    private lateinit var topViewPagerDots: TabLayout
    private lateinit var titleViewContainer: LinearLayout
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var contextMenuButton: ImageButton

    private lateinit var bottomView: LinearLayout // content

    private lateinit var destinationHeaderView: LinearLayout // places
    private lateinit var paymentStatusTextView: TextView // payment status
    private lateinit var infoContentView: LinearLayout // content where is everything shown and hidden
    private lateinit var productsViewContainer: LinearLayout // products

    private lateinit var infoContentViewContainer: LinearLayout // details

    private lateinit var progressBar: ProgressBar // loading

    private lateinit var orderManagementButton: MaterialButton // order management button
    private lateinit var expandableButton: MaterialButton // show more button

    private lateinit var phoneButton: ImageButton // call me button

    private lateinit var viewPagerAdapter: GalleryViewPagerAdapter

    constructor(context: Context) : super(context) {
        init(null)
    }

    /**
     * Used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    /**
     * Every call clears and rebuilds the whole card, so it is safe to call again with the same or
     * a changed item.
     */
    fun set(item: ReservationFragmentItem) {
        reservationItem = item
        prepareView()
    }

    private fun init(attrs: AttributeSet? = null) {
        isSaveEnabled = true
        // Attaches the layout's children to this view, which must happen before the findViewById
        // calls below.
        inflate(context, R.layout.view_reservation_view, this)
        orientation = VERTICAL

        topViewPager = findViewById(R.id.topViewPager)
        topViewPagerDots = findViewById(R.id.topViewPagerDots)
        titleViewContainer = findViewById(R.id.titleViewContainer)
        titleView = findViewById(R.id.titleView)
        subtitleView = findViewById(R.id.subtitleView)
        contextMenuButton = findViewById(R.id.contextMenuButton)

        bottomView = findViewById(R.id.bottomView)

        destinationHeaderView = findViewById(R.id.destinationHeaderView)
        paymentStatusTextView = findViewById(R.id.paymentStatusTextView)
        infoContentView = findViewById(R.id.infoContentView)
        productsViewContainer = findViewById(R.id.productsViewContainer)
        infoContentViewContainer = findViewById(R.id.infoContentViewContainer)
        progressBar = findViewById(R.id.reservationProgressBar)
        orderManagementButton = findViewById(R.id.orderManagementButton)
        expandableButton = findViewById(R.id.expandableButton)

        phoneButton = findViewById(R.id.phoneButton)

        viewPagerAdapter = GalleryViewPagerAdapter(topSectionItems)

        topViewPager.adapter = viewPagerAdapter
        topViewPager.setPageTransformer(ReservationPageTransformer)
        topViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                currentGalleryIndex = position
            }
        })

        // Attached after the adapter is set, because attach fails when the ViewPager2 has no
        // adapter.
        TabLayoutMediator(topViewPagerDots, topViewPager, ReservationTabConfigurationStrategy).attach()

        // Emits the negated state only; the view changes once the owner updates item.isExpanded
        // and calls set.
        expandableButton.setOnClickListener {
            onChangeExpanded?.invoke(!isExpanded)
        }

        orderManagementButton.setOnClickListener {
            onButtonClicked?.invoke()
        }

        contextMenuButton.setOnClickListener(ReservationContextMenuListener(this))

        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ReservationView,
            0, 0
        )
        // At construction reservationItem is still null, so prepareView only invalidates; the
        // finally block recycles the typed array even if prepareView throws.
        try {
            prepareView()
        } finally {
            array.recycle()
        }
    }

    private fun prepareView() {
        // A null item leaves the previous content in place. Expiry counts if either the item or
        // its reservation reports it.
        reservationItem?.let { item ->
            isExpired = item.hasExpired || (item.reservation?.isExpired ?: false)
            isExpanded = item.isExpanded

            // Clearing first keeps repeated binds from stacking duplicate rows.
            productsViewContainer.removeAllViews()
            infoContentViewContainer.removeAllViews()
            destinationHeaderView.removeAllViews()

            prepareTopViewPager()

            // Dynamic combinations choose by isMultiCity and ignore productType. Other items
            // choose by the reservation's productType, and a null reservation falls into the else
            // branch.
            if (item.itemType == ReservationItemType.DynamicCombination) {
                if (item.isMultiCity) {
                    prepareMultiCityFlightLayouts()
                } else {
                    prepareOneWayFlightLayouts()
                }
            } else {
                when (item.reservation?.productType) {
                    ReservationType.OneWay, ReservationType.ReturnWay -> {
                        prepareOneWayFlightLayouts()
                    }

                    ReservationType.OpenJaw, ReservationType.MultiCity -> {
                        prepareMultiCityFlightLayouts()
                    }

                    // Vouchers hide the destination header and add no product rows.
                    ReservationType.Voucher -> {
                        prepareVoucherLayouts()
                    }

                    else -> {
                        prepareOtherLayouts()
                    }
                }
            }

            // These steps come after the layout branch and do not depend on it; toggleExpand runs
            // last so it reads the isExpanded just copied from the item.
            prepareCallMe()
            preparePaymentStatus()
            prepareButton()
            prepareInfoTextRowLayouts()
            toggleExpand()
        }

        invalidate()
    }

    private fun prepareCallMe() {
        // Shown only when the response exists and reports available as true; a null response hides
        // the button.
        phoneButton.visibility = if (reservationItem?.callMeAvailableResponse?.available == true) {
            VISIBLE
        } else {
            GONE
        }

        // The listener is attached whenever an item exists, even while the button is hidden.
        reservationItem?.let { item ->
            phoneButton.setOnClickListener(ReservationCallMeListener(item, this))
        }
    }

    private fun prepareButton() {
        // dynamic combination -> positiveForeground, otherwise colorPrimary
        orderManagementButton.visibility = if (reservationItem?.itemType == ReservationItemType.Reservation) VISIBLE else GONE

        orderManagementButton.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, if (reservationItem?.itemType == ReservationItemType.DynamicCombination) R.color.positiveForeground else R.color.colorPrimary))
    }

    /**
     * The two-point header is built only when exactly two places exist. With any other count the
     * container stays empty from prepareView and keeps whatever visibility the previous bind gave
     * it.
     */
    private fun prepareOneWayFlightLayouts() {
        reservationItem?.let { reservationFragmentItem ->
            reservationFragmentItem.sortedPlaces?.let { placeList ->
                if (placeList.size == 2) {
                    val firstEntity = placeList.firstOrNull()
                    val secondEntity = placeList.getOrNull(1)
                    val oneWayReturnView = ReservationOneWayAndReturnView(context).apply {
                        set(firstEntity, secondEntity, reservationFragmentItem.isOneWay == true)
                    }

                    destinationHeaderView.removeAllViews()
                    destinationHeaderView.addView(oneWayReturnView)
                    // addView gives the child default params first; they are then replaced so the
                    // child fills the width.
                    oneWayReturnView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

                    destinationHeaderView.visibility = VISIBLE
                    destinationHeaderView.requestLayout()
                }
            }
        }

        // Product rows are rebuilt whether or not a header was added.
        prepareProductRowLayouts(reservationItem?.sortedProductViews)
    }

    /**
     * The whole place list is passed whatever its size, even when empty; only a null list skips
     * the header.
     */
    private fun prepareMultiCityFlightLayouts() {
        reservationItem?.let { reservationFragmentItem ->
            reservationFragmentItem.sortedPlaces?.let { placeList ->
                val openJawMulticityView = ReservationOpenJawAndMulticityView(context).apply {
                    set(placeList)
                }

                destinationHeaderView.removeAllViews()
                destinationHeaderView.addView(openJawMulticityView)
                openJawMulticityView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

                destinationHeaderView.visibility = VISIBLE
                destinationHeaderView.requestLayout()
            }
        }

        prepareProductRowLayouts(reservationItem?.sortedProductViews)
    }

    private fun prepareVoucherLayouts() {
        destinationHeaderView.visibility = GONE
    }

    private fun prepareOtherLayouts() {
        destinationHeaderView.visibility = GONE
        prepareProductRowLayouts(reservationItem?.sortedProductViews)
    }

    /**
     * Checks run in priority order: expired, then dynamic combination, then paid, then unpaid. An
     * expired but paid reservation shows the expired text in the default color. A reservation that
     * is not expired and has no reservation data shows as not paid.
     */
    private fun preparePaymentStatus() {
        reservationItem?.let { item ->
            paymentStatusTextView.apply {
                if (isExpired) {
                    text = context.getString(R.string.common_reservation_expired)
                    setTextColor(defaultColor)
                } else if (item.itemType == ReservationItemType.DynamicCombination) {
                    text = context.getString(R.string.rtw_variant_button_order)
                    setTextColor(defaultColor)
                } else if (item.reservation?.isPaid() == true) {
                    text = context.getString(R.string.reservations_reservation_paid)
                    setTextColor(paidColor)
                } else {
                    text = context.getString(R.string.reservations_reservation_not_paid)
                    setTextColor(unpaidColor)
                }
            }
        }
    }

    private fun prepareTopViewPager() {
        reservationItem?.let { item ->
            topSectionItems = createHeadersForReservation(item)
            viewPagerAdapter.update(topSectionItems)
            topViewPager.setCurrentItem(currentGalleryIndex, false)
            // The dots appear only when there are at least two pages.
            topViewPagerDots.visibility = if (topSectionItems.size > 1) VISIBLE else GONE
        }
    }

    /**
     * Multi-city items get one page per sorted destination. A null destination list yields no
     * pages, which also hides the dots. Other items get a single page, with a null background
     * image turned into an empty string. Each page's expired flag comes from item.hasExpired
     * alone, not from the combined isExpired.
     */
    private fun createHeadersForReservation(reservation: ReservationFragmentItem): List<ReservationHeaderSection> {
        val headers = mutableListOf<ReservationHeaderSection>()

        if (reservation.isMultiCity) {
            val items = reservation.sortedDestinations?.map {
                ReservationHeaderSection(it.backgroundImage,
                        it.city,
                        it.dateSummary,
                        reservation.hasExpired)
            } ?: mutableListOf()

            headers.addAll(items)
        } else {
            headers.add(
                ReservationHeaderSection(reservation.backgroundImage ?: "",
                        reservation.prepareHeaderTitle,
                        reservation.prepareHeaderSubtitle,
                        reservation.hasExpired)
            )
        }

        return headers
    }

    /**
     * Rows are added in a fixed order, and each only when its source value is non-null.
     */
    private fun prepareInfoTextRowLayouts() {
        infoContentViewContainer.removeAllViews()

        reservationItem?.let { item ->
            item.lastDestination?.journeyTypeCaption?.let {
                addInfoRow(context.getString(R.string.calendars_ticket_type), it.getStringResourceByName())
            }
            item.reservation?.paymentDate?.let {
                // If the date conversion returns null, the row is still added with a null value.
                addInfoRow(context.getString(R.string.reservations_payment_date), it.toLocalDateWithShort()?.toMediumFormat())
            }
            item.reservation?.paymentMethodType?.let {
                addInfoRow(context.getString(R.string.reservations_payment_type), it.getStringResourceByName())
            }
            // A count of zero or less adds no row.
            item.passengerCount?.let { passengers ->
                if (passengers > 0) {
                    addInfoRow(context.getString(R.string.common_number_of_people), "$passengers")
                }
            }
            item.hotels?.let { hotels ->
                if (hotels.isNotEmpty()) {
                    // Each hotel goes on its own line within a single row.
                    addInfoRow(context.getString(R.string.deals_hotels), hotels.joinToString("\n"))
                }
            }
        }
    }

    private fun addInfoRow(title: String, value: String?) {
        val row = ReservationTextRowView(context).apply {
            text1 = title
            text2 = value
        }

        infoContentViewContainer.addView(row)
        // Set after addView, replacing the default params with full width.
        row.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Rows are added only for two or more products. A list of one product, or an empty or null
     * list, leaves the container empty; a list of three gives three rows.
     */
    private fun prepareProductRowLayouts(items: List<ReservationProductViewEntity>? = null) {
        productsViewContainer.removeAllViews()

        items?.let {
            if (it.isEmpty() || it.size == 1) return@let

            it.forEach { i ->
                val row = ReservationProductRowView(context).apply {
                    productView = i
                }

                productsViewContainer.addView(row)
            }
        }

        productsViewContainer.requestLayout()
    }

    private fun toggleExpand() {
        // The button and the content are toggled independently, so an item that is expanded but
        // not expandable shows its details with no button to collapse them.
        expandableButton.visibility = if (reservationItem?.isExpandable == true) VISIBLE else GONE
        infoContentView.visibility = if (isExpanded) VISIBLE else GONE

        if (isExpanded) {
            expandableButton.setIconResource(R.drawable.ic_arrow_drop_up_black_24dp)
            expandableButton.text = context.getString(R.string.common_less_details)
        } else {
            expandableButton.setIconResource(R.drawable.ic_arrow_drop_down_black_24dp)
            expandableButton.text = context.getString(R.string.common_more_details)
        }
    }

    /**
     * Hiding the loader brings the order button back only for the Reservation item type, the same
     * rule prepareButton uses. Showing the loader hides the button for every type.
     */
    fun showLoading(show: Boolean) {
        progressBar.visibility = if (show) VISIBLE else GONE

        // if loading, hide button, otherwise show (only for reservation)
        orderManagementButton.visibility = if (!show && reservationItem?.itemType == ReservationItemType.Reservation) VISIBLE else GONE
    }
}
