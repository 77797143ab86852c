/*
 * Backs a screen that shows one package offer of flights plus hotels. It loads the offer detail,
 * the hotel options and a price summary from the API in coroutines, and reports each load's state
 * to the UI through LiveData. The offer detail becomes one display row per flight segment in
 * `result`. Hotel groups are attached to the row whose arrival city matches them. The
 * selected-hotel set is changed by user toggles, trimmed after each hotel reload and replaced by
 * the server's price summary. `initWithOfferDetails` must run before any load, because `offerId`
 * and `dealUrl` are lateinit and every request reads them.
 */
package com.pellatia.dynamiccombinations.ui.main

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.ApiRequest
import com.caltadex.common.data.network.request.OfferReservationRequest
import com.caltadex.common.data.network.response.base.BaseResponse
import com.caltadex.common.data.network.response.dynamicCombinations.OfferDetailResponse
import com.caltadex.common.data.network.response.dynamicCombinations.OfferSummaryRequest
import com.caltadex.common.data.network.response.dynamicCombinations.OfferSummaryResponse
import com.caltadex.common.data.network.response.dynamicCombinations.PaxTypeRequest
import com.caltadex.common.data.network.response.dynamicCombinations.reservation.ReservationResponse
import com.caltadex.common.data.network.response.hotels.HotelResponse
import com.caltadex.common.data.network.response.hotels.HotelsResponse
import com.caltadex.common.domain.models.ContactDetailFormData
import com.caltadex.common.domain.models.calendar.PaxTypes
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.caltadex.common.utils.managers.LoginManager
import com.pellatia.dynamiccombinations.R
import com.pellatia.dynamiccombinations.data.db.dao.DynamicCombinationDao
import com.pellatia.dynamiccombinations.data.db.entity.DynamicCombinationEntity
import com.pellatia.dynamiccombinations.data.models.FlightDetailViewDTO
import com.pellatia.dynamiccombinations.data.models.HotelDTO
import com.pellatia.dynamiccombinations.data.models.TripSegmentViewDTO
import com.pellatia.dynamiccombinations.data.models.enum_.RoomBasis
import com.pellatia.dynamiccombinations.data.network.DynamicCombinationsApiService
import com.pellatia.dynamiccombinations.ui.fragments.hotel.HotelDetailDTO
import com.pellatia.dynamiccombinations.util.getDepartureDate
import com.pellatia.dynamiccombinations.util.getReturnDate
import com.pellatia.flight.data.database.dao.PassengerDao
import com.pellatia.flight.data.database.repository.PassengerRepository
import com.pellatia.flight.data.database.repository.UserInfoRepository
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.ui.profile.contact_info.ContactInfoViewModelInterface
import com.pellatia.flight.ui.reservation.passenger.BasePassengersViewModel
import com.pellatia.flight.utils.PassengerValidator

import timber.log.Timber

/**
 * Combines passenger list handling from BasePassengersViewModel with the contact-info form
 * contract, and adds offer, hotel and reservation logic on top.
 */
class DynamicCombinationsOfferDetailViewModel(
    override val context: Context,
    val ws: DynamicCombinationsApiService,
    override val passengerDao: PassengerDao,
    override val passengerRepository: PassengerRepository,
    private val preferencesManager: BasePreferencesManager,
    private val userInfoRepository: UserInfoRepository,
    private val dynamicCombinationDao: DynamicCombinationDao

) : BasePassengersViewModel(
    context, passengerDao, passengerRepository
), ContactInfoViewModelInterface {

    /**
     * Sent unchanged as `notes` in the reservation request.
     */
    var note: String? = null
    /**
     * Set only by `initWithOfferDetails`; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var offerId: String
    private lateinit var dealUrl: String
    /**
     * Replaced on each successful offer load. It feeds `processFlights`, the validator's departure
     * and return dates, and the image stored with a reservation.
     */
    var response: OfferDetailResponse? = null
    var priceSummaryResponse: OfferSummaryResponse? = null

    /**
     * Replaced on each successful hotel load. It is the lookup source for adding selections, for
     * trimming them and for `getHotelDetail`.
     */
    var hotelsResponse: HotelsResponse? = null

    /**
     * Copied onto every row in `result` by `updateHotelLoadingState`, and into new rows by
     * `processFlights`.
     */
    var loadingHotels: Boolean = false

    /**
     * Every assignment reloads hotels, even if the value is unchanged. A null basis sends null to
     * the hotel request.
     */
    var roomBasis: RoomBasis? = null
        set(value) {
            field = value
            loadHotels()
        }

    /**
     * The three loads are launched one after another, but their completion order is not fixed. For
     * this reason `processFlights` and the hotel load each attach whatever hotels are present at
     * that point.
     */
    fun initWithOfferDetails(offerId: String, dealUrl: String) {
        this.offerId = offerId
        this.dealUrl = dealUrl
        loadOfferDetail()
        loadHotels()
        loadPriceSummary()
    }

    var currentFragment: DynamicCombinationsMainActivity.DynamicCombinationsFragment =
        DynamicCombinationsMainActivity.DynamicCombinationsFragment.GalleryFragment


    override val showContactInfoBottomButton: Boolean
        get() = true

    override val showSaveContactInfoToProfileCheckBox: Boolean
        get() = true

    override val saveButtonPlaceHolder: Int = R.string.order_continue

    /**
     * Read once, when the view model is constructed.
     */
    private val offline: Boolean = !BaseApp.sharedInstance.hasLogin()
    override fun isOffline(): Boolean = offline

    /**
     * When logged in and online, the detail is stored locally and sent to the profile only if
     * `saveToProfile` is set. Otherwise it is always stored locally. Example: logged in, online,
     * `saveToProfile` false, so nothing is stored and only the log line runs.
     */
    override fun editContactInfo(detail: ContactDetailFormData) {

        if (LoginManager.isUserLoggedIn() && !isOffline()) run{

            if (detail.saveToProfile) {
                preferencesManager.contactDetail = detail
                launch {
                    userInfoRepository.editContactInfo(detail ?: this@DynamicCombinationsOfferDetailViewModel.contactDetail)
                }
            }

        } else run {
            preferencesManager.contactDetail = detail
        }

        Timber.w("saveContactDetail: contactDetail: ${preferencesManager.contactDetail}")
    }

    /**
     * The counts are passed in the order adult, child, youth, infant, with the room basis and deal
     * URL last. On success, the new hotels are attached to the rows, and selections that are no
     * longer offered are dropped.
     */
    private fun loadHotels() {

        launch {

            // Marks every row as loading before the request, so the UI can show a spinner per
            // segment.
            showLoadingHotels(true)

            try {

                val adtCount = paxTypes.adtCount
                val ythCount = paxTypes.ythCount
                val childCount = paxTypes.childCount
                val infCount = paxTypes.infCount

                val result = ApiRequest.getResult {
                    ws.getHotels(
                        offerId,
                        adtCount,
                        childCount,
                        ythCount,
                        infCount,
                        roomBasis?.value,
                        dealUrl
                    )

                }

                when (result.status) {

                    ApiResponse.Status.LOADING -> {
                        // A LOADING result from the call also clears the indicator, since no
                        // further update follows.
                        showLoadingHotels(false)
                    }
                    ApiResponse.Status.SUCCESS -> {

                        hotelsResponse = result.data as HotelsResponse?

                        addHotelsToResult()
                        validateSelectedHotels()

                        showLoadingHotels(false)

                    }

                    ApiResponse.Status.ERROR -> {
                        showLoadingHotels(false)
                    }

                    ApiResponse.Status.RESET -> {}
                }

            } catch (e: Exception) {
                Timber.e(e)
            }

        }


    }

    /**
     * Removes selected hotels whose id is missing from the current hotel list, and keeps
     * selections with a null id. The price summary reloads only if something was removed. Example:
     * selected {A, B}, new list {A, C}, so B is removed and the summary is requested again.
     */
    internal fun validateSelectedHotels() {

        // With no hotel response the list is empty, so every selection with an id is removed.
        val allHotels = hotelsResponse?.getAllHotelIds() ?: arrayListOf()

        var modified = false

        // Iterate over a copy, removeSelectedHotel changes the set
        selectedHotels.toList().forEach {

            val hotelEsId = it.hotelEsId

            if (hotelEsId != null) {

                if (!allHotels.contains(hotelEsId)) {
                    removeSelectedHotel(hotelEsId)
                    modified = true
                }

            }

        }

        if (modified) {
            loadPriceSummary()
        }

    }

    internal fun showLoadingHotels(loading: Boolean) {

        loadingHotels = loading
        updateHotelLoadingState()

    }

    /**
     * Posting `updateFlights` tells observers to redraw the rows with the new flag.
     */
    private fun updateHotelLoadingState() {

        result.forEach {

            it.showHotelsLoading = loadingHotels

        }

        updateFlights.postValue(true)

    }

    /**
     * One row per flight segment. It is rebuilt whole by `processFlights` and changed in place by
     * the hotel methods.
     */
    var result: List<FlightDetailViewDTO> = ArrayList()

    /**
     * Builds a fresh list, so hotels attached to the old rows are lost. `addHotelsToResult` then
     * re-attaches any hotels loaded before the offer detail arrived.
     */
    internal fun processFlights() {

        val new = ArrayList<FlightDetailViewDTO>()
        new.addAll(response?.segmentsData?.getAllSegments()?.map {

            FlightDetailViewDTO.fromResponse(it, loadingHotels)

        } ?: ArrayList())

        this.result = new

        addHotelsToResult()

        updateFlights.postValue(true)

    }

    /**
     * For each city group, only the first row whose arrival city equals the group's city gets the
     * hotel list and that city's selected hotel. Groups with no matching row are ignored.
     */
    internal fun addHotelsToResult() {

        hotelsResponse?.hotelData?.forEach {

            val flightDetail = result.find { context ->
                context.arrivalCityCode == it.cityCode
            }

            flightDetail?.run {

                hotels = it.getAllHotels()?.map { context ->

                    HotelDTO.fromApi(context)

                }

                selectedHotel = getSelectedHotelForCity(it.cityCode)

            }

        }

        // Flags only the first row that has hotels. Flags already set on other rows are not
        // cleared here.
        result.find { !it.hotels.isNullOrEmpty() }.run {

            this?.showHotelsTitle = true

        }

    }

    internal fun reloadHotels() {

        addHotelsToResult()
        updateFlights.postValue(true)

    }

    /**
     * A segment with no selected hotel in its arrival city is left unchanged. If several selected
     * hotels share a city, the one found first in the HashSet's iteration order is used.
     */
    fun addSelectedHotelsToTripSegments(tripSegments: List<TripSegmentViewDTO>) {

        tripSegments.forEach {

            selectedHotels
                .find { context -> context.cityCode == it.arrivalCityCode }
                ?.let { response -> it.selectedHotel = HotelDTO.fromApi(response) }

        }

    }

    /**
     * Every assignment revalidates passengers and reloads both hotels and the price summary.
     */
    var paxTypes: PaxTypes = PaxTypes.getDefault()
        set(value) {
            field = value
            updatePassengerFields()
        }

    /**
     * `resetToAdults` changes the object in place, which does not run the setter, so
     * `updatePassengerFields` is called directly.
     */
    fun setPassengersCount(count: Int) {
        paxTypes.resetToAdults(count)
        updatePassengerFields()
    }

    /**
     * Built once, on first access, with the dates from the offer as it is at that moment. Dates
     * stay null if the offer has not loaded yet. Later pax changes are pushed in by
     * `updateValidator`, but the dates are not.
     */
    override val passengersValidator: PassengerValidator by lazy {

        var paxDetails = arrayListOf<CalendarDetail.DetailPaxType?>()
        paxTypes.list.forEachIndexed { index, paxType ->
            paxType.persons.forEachIndexed { idx2, _ ->
                paxDetails.add(CalendarDetail.DetailPaxType.fromPaxType(paxType, index * 10 + idx2))
            }
        }

        PassengerValidator(
            departureDate = response?.segmentsData?.getDepartureDate(),
            arrivalDate = response?.segmentsData?.getReturnDate(),
            paxTypes = paxTypes
        )

    }

    /**
     * Rebuilds the validator's passenger slots for the current counts, and deselects every
     * passenger so that earlier picks cannot exceed the new slots.
     */
    private fun updateValidator() {
        passengersValidator.paxTypes = paxTypes
        passengersValidator.paxListFromPaxTypes()
        passengersValidator.reset()
        passengers.value?.forEach {
            it.isSelected = false
        }
        validatePassengerSelection()
    }

    private fun updatePassengerFields() {
        updateValidator()
        loadHotels()
        loadPriceSummary()
    }

    override var contactDetail: ContactDetailFormData = preferencesManager.contactDetail ?: ContactDetailFormData()

    /**
     * Membership is tested by `hotelEsId`, while set equality uses HotelResponse's own equals.
     */
    internal val selectedHotels = HashSet<HotelResponse>()

    /**
     * Toggles the hotel, redraws the rows, then asks the server for a new price.
     */
    fun addOrRemoveHotel(hotelId: String) {

        if (isHotelSelected(hotelId)) {
            removeSelectedHotel(hotelId)
        } else {
            addSelectedHotel(hotelId)
        }

        reloadHotels()
        loadPriceSummary()

    }

    /**
     * Sends the pax counts and the selected hotel ids, with a null id sent as "". On success, the
     * hotels listed in the server's accommodation replace the local selection.
     */
    fun loadPriceSummary() {

        launch {

            loadingPriceSummary.postValue(ApiResponse.loading())

            try {

                val request = OfferSummaryRequest(
                    paxTypes = PaxTypeRequest(
                        adt = paxTypes.adtCount,
                        yth = paxTypes.ythCount,
                        chd = paxTypes.childCount,
                        inf = paxTypes.infCount,
                    ),
                    hotels = selectedHotels.map { it.hotelEsId ?: "" }
                )

                val result = ApiRequest.getResult {
                    ws.postSummary(
                        offerId,
                        request
                    )
                }

                when (result.status) {

                    ApiResponse.Status.LOADING -> {
                        loadingPriceSummary.postValue(ApiResponse.loading())
                    }

                    ApiResponse.Status.SUCCESS -> {

                        val summary = result.data as OfferSummaryResponse?

                        setSelectedHotels(summary?.accommodation?.hotels?.map { it.hotelId })
                        reloadHotels()

                        loadingPriceSummary.postValue(ApiResponse.success(result.data))
                        priceSummaryResponse = result.data as OfferSummaryResponse?

                    }

                    ApiResponse.Status.ERROR -> {
                        loadingPriceSummary.postValue(ApiResponse.error(result.error))
                    }

                    ApiResponse.Status.RESET -> {}
                }

            } catch (e: Exception) {
                Timber.e(e)
                loadingPriceSummary.postValue(ApiResponse.error(e))
            }

        }

    }

    /**
     * Ids not found in `hotelsResponse` are dropped, so the selection can only hold hotels that
     * are currently offered.
     */
    internal fun setSelectedHotels(hotelIds: List<String?>?) {

        selectedHotels.clear()

        hotelIds?.forEach {

            if (it != null) {
                addSelectedHotel(it)
            }

        }

    }

    /**
     * Adds every offered hotel with this id. Nothing is added if the hotels have not loaded.
     */
    private fun addSelectedHotel(hotelId: String) {

        hotelsResponse?.getAllHotels()?.forEach {

            if (it.hotelEsId == hotelId) {
                selectedHotels.add(it)
            }

        }

    }

    /**
     * Refreshes the rows but does not reprice; the callers reload the summary when needed.
     */
    fun removeSelectedHotel(hotelId: String) {

        selectedHotels.removeAll {
            it.hotelEsId == hotelId
        }
        reloadHotels()

    }

    /**
     * A null city code matches selected hotels whose city is also null.
     */
    private fun getSelectedHotelForCity(cityCode: String?): HotelDTO? {

        val selectedHotel = selectedHotels.find {
            it.cityCode == cityCode
        }?.run {

            HotelDTO.fromApi(this)

        }

        return selectedHotel

    }

    override val formSections: MutableLiveData<List<FormSection>> by lazy { MutableLiveData<List<FormSection>>() }

    val loadingOffer: MutableLiveData<ApiResponse<OfferDetailResponse?>> by lazy { MutableLiveData() }
    val loadingPriceSummary: MutableLiveData<ApiResponse<OfferSummaryResponse?>> by lazy { MutableLiveData() }
    val updateFlights: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    /**
     * On success, the ApiResponse is posted as received and the flight rows are built. An
     * exception posts a generic localized error instead.
     */
    fun loadOfferDetail() {

        launch {

            loadingOffer.postValue(ApiResponse.loading())

            try {

                val result = ApiRequest.getResult {
                    ws.getOfferDetail(offerId)
                }

                when (result.status) {

                    ApiResponse.Status.LOADING -> {
                        loadingOffer.postValue(ApiResponse.loading())
                    }

                    ApiResponse.Status.SUCCESS -> {

                        response = result.data as OfferDetailResponse?

                        loadingOffer.postValue(result)
                        processFlights()

                    }

                    ApiResponse.Status.ERROR -> {

                        loadingOffer.postValue(ApiResponse.error(result.error))

                    }

                    ApiResponse.Status.RESET -> {}
                }

            } catch (e: Exception) {

                Timber.e(e)
                loadingOffer.postValue(
                    ApiResponse.error(
                        BaseApp.sharedInstance.resources.getString(
                            R.string.common_base_error
                        )
                    )
                )

            }

        }

    }

    val sendingReservation: MutableLiveData<ApiResponse<BaseResponse?>> by lazy { MutableLiveData() }
    override val updateForm: MutableLiveData<Map<String, Any?>> by lazy { MutableLiveData() }

    /**
     * `snapshot` is passed through unchanged. Hotels and passengers are taken from the current
     * selections when the coroutine runs.
     */
    fun sendReservation(snapshot: String) {

        launch {

            sendingReservation.postValue(ApiResponse.loading())

            val request = OfferReservationRequest(
                notes = note,
                offerKey = offerId,
                dealUrl = dealUrl,
                hotels = selectedHotels.map { it.hotelEsId ?: "" },
                passengers = selectedPassengers.map { Passenger.toRequest(it) },
                billing = contactDetail.toBilling(),
                snapshot = snapshot
            )

            try {

                val result = ApiRequest.getResult {
                    ws.postReservation(request)
                }

                when (result.status) {

                    ApiResponse.Status.LOADING -> {
                        sendingReservation.postValue(ApiResponse.loading())
                    }

                    ApiResponse.Status.SUCCESS -> {

                        // If the body is null, nothing more is posted after loading.
                        val reservationResponse = result.data as ReservationResponse?
                        reservationResponse?.run {

                            reservationSuccessful(this)

                        }

                    }

                    ApiResponse.Status.ERROR -> {

                        sendingReservation.postValue(ApiResponse.error(result.error))

                    }

                    ApiResponse.Status.RESET -> {}
                }

            } catch (e: Exception) {
                Timber.e(e)
                // Uses the exception message, or the generic error text when the message is null.
                sendingReservation.postValue(ApiResponse.error(e.message ?: BaseApp.sharedInstance.resources.getString(R.string.common_base_error)))
            }

        }


    }

    /**
     * Saves the booking locally with the first destination image, or null if there is none, before
     * success is posted. Observers reacting to success can therefore read the stored entry.
     */
    internal suspend fun reservationSuccessful(reservationResponse: ReservationResponse) {

        val dynamicCombinationEntity = DynamicCombinationEntity.fromApi(reservationResponse, response?.getDestinationImages()?.getOrNull(0))

        dynamicCombinationDao.save(dynamicCombinationEntity)

        sendingReservation.postValue(ApiResponse.success(null))

    }

    /**
     * Searches every city group in order and returns the first hotel with this id. It returns null
     * if nothing matches or the hotels have not loaded.
     */
    fun getHotelDetail(hotelId: String): HotelDetailDTO? {

        hotelsResponse?.hotelData?.forEach {

            it.getAllHotels()?.forEach { response ->

              if (response.hotelEsId == hotelId) {

                  return HotelDetailDTO.fromResponse(response)

              }

            }

        }

        return null

    }

    /**
     * A detail with no id counts as not selected.
     */
    fun isHotelSelected(hotelDetailDTO: HotelDetailDTO): Boolean {

        return hotelDetailDTO.id?.run {

            isHotelSelected(this)

        } ?: false

    }

    private fun isHotelSelected(hotelId: String): Boolean {

        return selectedHotels.any {
            it.hotelEsId == hotelId
        }

    }

}
