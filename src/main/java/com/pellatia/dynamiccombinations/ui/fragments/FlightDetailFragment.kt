/*
 * Shows the flight part of a combined offer: a route header, travel dates, price, destination
 * images, a hotel list, passenger and room-basis pickers, a note field and a continue button. All
 * data comes from a view model shared with the host activity, and three of its LiveData streams
 * drive the updates. Load results for the offer and for the price summary are stored in ViewState,
 * whose setters redraw the state view. A retry that failed for lack of connection is kept and run
 * once when the network comes back. Hotel-detail and passenger screens return their results
 * through onActivityResult with request codes 69 and 9007.
 */
package com.pellatia.dynamiccombinations.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.exception.NoConnectionException
import com.caltadex.common.domain.FailedWithError
import com.caltadex.common.domain.Loading
import com.caltadex.common.domain.Success
import com.caltadex.common.domain.ViewModelState
import com.caltadex.common.domain.models.CodeName
import com.caltadex.common.domain.models.calendar.PaxTypes
import com.caltadex.common.ui.base.BaseFragment
import com.caltadex.common.ui.base.InternetConnectionObserver
import com.caltadex.common.ui.custom.FlightDetailHeaderView
import com.caltadex.common.ui.custom.FlightDetailHeaderViewDTO
import com.caltadex.common.ui.custom.FlightDetailScrollableHeaderView
import com.caltadex.common.utils.extensions.applyIconTint
import com.caltadex.common.utils.extensions.divider
import com.caltadex.common.utils.extensions.fromDepartureToReturn
import com.caltadex.common.utils.extensions.hideKeyboard
import com.caltadex.common.utils.extensions.isInternetAvailable
import com.caltadex.common.utils.extensions.loadImageWithDefaultSettings
import com.caltadex.common.utils.extensions.priceExactSpannable
import com.caltadex.common.utils.extensions.toDate
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.models.enum_.RoomBasis
import com.pellatia.dynamiccombinations.ui.custom.adapter.FlightDetailAdapter
import com.pellatia.dynamiccombinations.ui.fragments.hotel.HotelDetailActivity
import com.pellatia.dynamiccombinations.ui.fragments.hotel.HotelDetailDTO
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationFragmentOwner
import com.pellatia.dynamiccombinations.ui.main.DynamicCombinationsOfferDetailViewModel
import com.pellatia.dynamiccombinations.util.getDestinationsCodeNames
import com.pellatia.dynamiccombinations.util.isReturnFlight
import com.pellatia.flight.ui.custom.flight.FlightPassengerView
import com.pellatia.flight.ui.flights.activities.FlightsPassengerActivity
import com.stfalcon.imageviewer.StfalconImageViewer
import kotlinx.android.synthetic.main.fragment_flight_detail.*
import org.imaginativeworld.whynotimagecarousel.CarouselItem
import org.imaginativeworld.whynotimagecarousel.OnItemClickListener
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class FlightDetailFragment : BaseFragment(), InternetConnectionObserver  {

    override val layoutId = R.layout.fragment_flight_detail

    private val offersDetailViewModel: DynamicCombinationsOfferDetailViewModel by sharedViewModel()
    private var adapter: FlightDetailAdapter? = null
    /**
     * Set only when a load failed with NoConnectionException. It holds that load's retry and is
     * cleared after it runs, so a later network change does not repeat it.
     */
    private var onInternetRestored: (() -> Unit)? = null
    /**
     * Shared by the carousel and the full-screen viewer, so a position clicked in the carousel
     * indexes this same list.
     */
    private val photos: MutableList<CarouselItem> = mutableListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up on every creation; observers are attached on every call so
        // LiveData updates still reach the fragment.
        initViews(view)
        initObserve()
    }

    private val viewState: ViewState = ViewState()

    /**
     * Each setter acts only when the new state differs from the current one. An equal repeat, such
     * as a second Loading, does not redraw the state view.
     */
    inner class ViewState {
        var loadingOfferDetial: ViewModelState? = null
            set(value) {
                if (field != value) {
                    field = value
                    updateStateView()
                }
            }

        var loadingPriceSummary: ViewModelState? = null
            set(value) {
                if (field != value) {
                    field = value
                    updateStateView()
                }
            }
    }

    private fun initObserve() {
        // Refreshes the hotel list and covers the room-basis picker while the view model is still
        // loading hotels.
        observe(offersDetailViewModel.updateFlights) {
            updateRecycler()
            roomBasisOverlay.visibility = if(offersDetailViewModel.loadingHotels)View.VISIBLE else View.GONE
        }

        // RESET leaves the stored state unchanged. The price text is refreshed only on SUCCESS.
        observe(offersDetailViewModel.loadingPriceSummary) { resource ->
            when (resource.status) {
                ApiResponse.Status.ERROR -> viewState.loadingPriceSummary = FailedWithError(resource.error)
                ApiResponse.Status.LOADING -> viewState.loadingPriceSummary = Loading
                ApiResponse.Status.SUCCESS -> {
                    viewState.loadingPriceSummary = Success
                    updateBottomPriceViews()
                }
                ApiResponse.Status.RESET -> {}
            }
        }
        observe(offersDetailViewModel.loadingOffer) { resource ->
            when (resource.status) {
                ApiResponse.Status.ERROR -> viewState.loadingOfferDetial = FailedWithError(resource.error)
                ApiResponse.Status.LOADING -> viewState.loadingOfferDetial = Loading
                ApiResponse.Status.SUCCESS -> {
                    viewState.loadingOfferDetial = Success
                    // The state becomes Success even with no data, but the header, dates and image
                    // are filled only when data is present.
                    if(resource.data != null) {
                        updateViews()
                    }
                }
                ApiResponse.Status.RESET -> {}
            }
        }
    }

    private fun updateBottomPriceViews() {
        bottomPriceOverviewTextView.text = offersDetailViewModel.priceSummaryResponse?.totalPrice?.priceExactSpannable(null, true)
    }

    private fun updateStateView() {
        // True while either load is in progress. For example, offer Success plus price Loading
        // gives true.
        val readyToModify = viewState.loadingOfferDetial == Loading || viewState.loadingPriceSummary == Loading
        // Offer errors are checked first. If both loads failed, only the offer error is shown and
        // its retry reloads the offer. The price-summary retry is offered only when the offer did
        // not fail.
        when {
            viewState.loadingOfferDetial is FailedWithError -> {
                loadingError((viewState.loadingOfferDetial as FailedWithError).error) {
                    reload()
                }
            }
            viewState.loadingPriceSummary is FailedWithError -> {
                loadingError((viewState.loadingPriceSummary as FailedWithError).error) {
                    offersDetailViewModel.loadPriceSummary()
                }
            }
            else -> stateView.loading(readyToModify)
        }
    }

    /**
     * A missing connection shows the no-internet view and stores onRetry for
     * onNetworkAvailabilityChanged instead of running it. Any other error, including a null one,
     * shows its message (or null) with a retry that calls onRetry at once.
     */
    private fun loadingError(error: java.lang.Exception?, onRetry: (() -> Unit)? = null) {
        if(error is NoConnectionException) {
            stateView.noInternet(true)
            onInternetRestored = onRetry
        }
        else {
            stateView.error(true, error?.message) {
                onRetry?.invoke()
            }
        }
    }

    private fun updateViews() {
        updateHeader()
        updatePriceViews()
        updateTopImage()
    }

    private fun updateTopImage() {
        // Cleared first so refills do not pile up. With three images the carousel gets three
        // items. With one image, the plain view loads it and photos stays empty. With none, the
        // plain view is given null.
        photos.clear()
        offersDetailViewModel.response?.getDestinationImages()?.let { images : List<String?> ->
            // Several images go to the carousel, a single one to the plain image view
            val showCarousel = images.size > 1
            carousel.isVisible = showCarousel
            topImageView.isVisible = !showCarousel
            if(showCarousel) photos.addAll(images.map { CarouselItem(it) })
            else topImageView.loadImageWithDefaultSettings(images.getOrNull(0))
        }
        // Runs on every call, even when there is no response or no image list. In those cases it
        // receives the empty list.
        carousel.addData(photos)
    }

    private fun updateRecycler() {
        // The adapter is created in initViews, which onViewCreated runs before initObserve, so it
        // exists before any update arrives.
        adapter?.items = offersDetailViewModel.result
    }

    private fun initPassengerView() {
        // Starts from the default passenger types. Any count change or returned passenger screen
        // replaces them with the view model's values.
        passengerView.passengers = PaxTypes.getDefault()
        passengerView.onCountClick = { onPassenger(it) }
        passengerView.onButtonClick = { onPassenger(null) }
    }

    /**
     * A count sets the number in the view model. A null count, from the button, opens the
     * passenger screen. Either way the view is redrawn from the view model right away, while the
     * screen's own result is applied later in onActivityResult.
     */
    private fun onPassenger(count: Int?) {
        if(count != null) {
            offersDetailViewModel.setPassengersCount(count)
        }
        else {
            openPassengersActivity()
        }
        passengerView.passengers = offersDetailViewModel.paxTypes
    }

    private fun updatePriceViews() {
        offersDetailViewModel.response?.apply {
            // The end date is the departure time of the last return segment. With no return
            // segments, it is the departure time of the last outbound segment.
            val departureDate = segmentsData?.thereSegments?.firstOrNull()?.departureDateTime?.toDate()
            val arrivalDate = if (segmentsData?.backSegments.isNullOrEmpty()) segmentsData?.thereSegments?.lastOrNull()?.departureDateTime?.toDate() else segmentsData?.backSegments?.lastOrNull()?.departureDateTime?.toDate()
            datesTextView.text = fromDepartureToReturn(departureDate, arrivalDate, requireContext())
            searchResult?.price?.let { priceTextView.text = it.priceExactSpannable(null, true) }
        }
    }

    private fun updateHeader() {
        flightHeaderContainer.removeAllViews()
        offersDetailViewModel.response?.apply {
            // A return trip gets one header from the origin of the first outbound segment to the
            // first destination. If either is missing, the cleared container stays empty. Other
            // trips get a scrollable header: the origin, then every destination.
            if(segmentsData?.isReturnFlight() == true) {
                val departureElement = segmentsData?.thereSegments?.firstOrNull()
                val departureDestination = getDestinationsCodeNames().firstOrNull() ?: return@apply
                departureElement?:return@apply
                val customView = FlightDetailHeaderView(requireContext())
                customView.item = FlightDetailHeaderViewDTO(CodeName(departureElement.from?.airportCode, departureElement.from?.city), departureDestination, false)
                flightHeaderContainer.addView(customView)
            }
            else {
                val flightDetailItems: MutableList<CodeName> = mutableListOf()
                segmentsData?.thereSegments?.firstOrNull()?.apply {
                    flightDetailItems.add(CodeName(from?.airportCode, from?.city))
                }
                flightDetailItems.addAll(getDestinationsCodeNames())

                val customView = FlightDetailScrollableHeaderView(requireActivity())
                customView.items = flightDetailItems
                flightHeaderContainer.addView(customView)
            }
            // Reached only when a response exists.
            flightHeaderContainer.requestLayout()
        }
    }

    private fun initViews(view: View) {

        initBottomViews(view)
        // Attached before any load state arrives, since every state change is shown through
        // stateView.
        stateView.attacheContentView(contentLayout)
        initPassengerView()
        initRecycler()
        initImageCarousel()
        initRoomBasis()
    }

    private fun initRoomBasis() {
        // The dropdown lists the enum values in their declared order, and a click maps its
        // position back with values()[position]. The initial text is the view model's choice, or
        // DNM when none is set.
        val adapter = ArrayAdapter(requireContext(), R.layout.dropdown_menu_item, RoomBasis.values())
        roomBasisDropDown.applyIconTint()
        roomBasisDropDown.setAdapter(adapter)
        // Passing false sets the text without filtering the dropdown list.
        roomBasisDropDown.setText(offersDetailViewModel.roomBasis?.toString() ?: RoomBasis.DNM.toString(), false)
        roomBasisDropDown.setOnItemClickListener { parent, view, position, id ->
            offersDetailViewModel.roomBasis = RoomBasis.values()[position]
        }
    }


    private fun initBottomViews(view: View) {
        bottomPriceDescriptionTextView.text = getString(R.string.order_full_price)

        continueContainer.visibility = View.VISIBLE
        bottomContinueButton.setOnClickListener {
            nextStep()
        }
    }

    /**
     * The note is copied into the view model before the host moves on. The host activity must
     * implement DynamicCombinationFragmentOwner for this cast.
     */
    private fun nextStep() {
        hideKeyboard()
        offersDetailViewModel.note = noteEditText.text.toString()
        (activity as DynamicCombinationFragmentOwner).nextStep()
    }

    private fun initImageCarousel() {

        // The carousel advances on its own every 5,000 ms.
        carousel.setAutoPlay(true)
        carousel.setAutoPlayDelay(5_000)
        carousel.setImagePlaceholder(ContextCompat.getDrawable(requireContext(), R.drawable.photo_placeholder))
        carousel.setAutoWidthFixing(true)
        carousel.onItemClickListener = object : OnItemClickListener {
            override fun onClick(position: Int, carouselItem: CarouselItem) {
                onImageClicked(position)
            }

            override fun onLongClick(position: Int, dataObject: CarouselItem) {

            }
        }
    }


    /**
     * Opens a full-screen viewer over the same photos list, starting at the clicked position. It
     * animates from the carousel's img view and keeps the status bar visible.
     */
    fun onImageClicked(position: Int) {
        StfalconImageViewer.Builder<CarouselItem>(
            context,
            photos
        ) { view, image ->
            view.loadImageWithDefaultSettings(image.imageUrl)
        }
        .withStartPosition(position)
        .withTransitionFrom(carousel.findViewById<ImageView>(R.id.img))
                .withHiddenStatusBar(false)
            .show()
    }

    companion object {
        fun newInstance() = FlightDetailFragment()
    }

    /**
     * The stored retry runs only if the connection is actually back, then it is cleared so it runs
     * at most once.
     */
    override fun onNetworkAvailabilityChanged() {
        if(isInternetAvailable()) {
            onInternetRestored?.invoke()
            onInternetRestored = null
        }
    }

    private fun reload() {
        offersDetailViewModel.loadOfferDetail()
    }

    private fun initRecycler() {
        // The first callback opens hotel details when the view model returns a DTO for the id. The
        // second toggles that hotel's selection. A null id does nothing.
        adapter = FlightDetailAdapter(
            { it?.let { hotelId -> offersDetailViewModel.getHotelDetail(hotelId)?.apply {
                startHotelDetailActivity(this)
            } } },
            { it?.let { hotelId -> offersDetailViewModel.addOrRemoveHotel(hotelId) } }
        )
        flightDetailRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        flightDetailRecyclerView.divider(requireContext())
        flightDetailRecyclerView.adapter = adapter
    }

    private fun startHotelDetailActivity(hotelDetailDTO: HotelDetailDTO) {
        // Sends the current selection state along. Request code 69 routes the answer to the hotel
        // branch of onActivityResult.
        startActivityForResult(Intent(requireContext(), HotelDetailActivity::class.java)
            .putExtra("argHotelDTO", hotelDetailDTO)
            .putExtra("argHotelSelected", offersDetailViewModel.isHotelSelected(hotelDetailDTO))
            , 69)
    }
    private fun openPassengersActivity() {
        val intent = Intent(requireContext(), FlightsPassengerActivity::class.java)

        // Passes the current passenger types with age and count checks turned off. Request code
        // 9007 routes the answer back.
        intent.putExtra("argPassengers", offersDetailViewModel.paxTypes)
        intent.putExtra("argCheckAge", false)
        intent.putExtra("argValidateCount", false)
        startActivityForResult(intent, 9007)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The detail screen returns a hotel id, which is passed to addOrRemoveHotel in the view
        // model.
        if(requestCode == 69 && resultCode == Activity.RESULT_OK && data != null) {
            data.getStringExtra("argHotelId")?.apply {
                offersDetailViewModel.addOrRemoveHotel(this)
            }
        }
        // A successful passenger result replaces both the view model's and the view's passenger
        // types. Every other result, including hotel results handled above, also goes to super.
        if (requestCode == 9007 && resultCode == Activity.RESULT_OK) {
            val paxTypes   = (data?.getSerializableExtra("argPassengers") as PaxTypes)
            offersDetailViewModel.paxTypes = paxTypes
            passengerView.passengers = paxTypes
        }
        else super.onActivityResult(requestCode, resultCode, data)
    }
}
