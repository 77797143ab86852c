/*
 * Holds the state of a multi-step flight reservation and exposes it as LiveData lists that the
 * screens observe: services (insurance and customer packages), priority boarding, seating,
 * baggage, payment methods, the price summary and discount codes. Chosen products are kept in
 * reservationItems, keyed by FlightReservationItem, and each toggle rebuilds the matching section
 * through its init function, which posts a fresh list. Baggage choices live on the Passenger
 * objects from passengersValidator; selectedPassengerId and variant decide whose options are shown
 * and how the baggage price is summed. The price calculation and submit are launched as suspend
 * blocks, and submit reports back through submitResponse.
 */
package com.pellatia.flight.ui.reservation

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.caltadex.BaseApp
import com.caltadex.common.data.datatype.ApiResponse
import com.caltadex.common.data.network.request.ReservationCreate
import com.caltadex.common.data.network.response.base.BaseResponse
import com.caltadex.common.data.network.response.reservation.CreateReservationData
import com.caltadex.common.data.network.response.reservation.ReservationProductResponse
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.domain.models.ContactDetailFormData
import com.caltadex.common.ui.custom.form.FormSection
import com.caltadex.common.utils.extensions.findValue
import com.caltadex.common.utils.extensions.getStringResourceByName
import com.caltadex.common.utils.extensions.summaryTextLocalization
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.caltadex.common.utils.managers.LoginManager
import com.caltadex.common.utils.mvvm.SingleLiveEvent
import com.caltadex.common.utils.timber.CrashlyticsManager
import com.pellatia.flight.R
import com.pellatia.flight.data.database.dao.PassengerDao
import com.pellatia.flight.data.database.repository.PassengerRepository
import com.pellatia.flight.data.database.repository.UserInfoRepository
import com.pellatia.flight.data.domain.models.BaggageOptionProduct
import com.pellatia.flight.data.domain.models.CustomSection
import com.pellatia.flight.data.domain.models.FlightExtraProduct
import com.pellatia.flight.data.domain.models.InsuranceProduct
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.PassengerSection
import com.pellatia.flight.data.domain.models.PaymentMethodProduct
import com.pellatia.flight.data.domain.models.PriorityBoardingItemProduct
import com.pellatia.flight.data.domain.models.ProductSection
import com.pellatia.flight.data.domain.models.ReservationProduct
import com.pellatia.flight.data.domain.models.SeatLocation
import com.pellatia.flight.data.domain.models.SeatType
import com.pellatia.flight.data.domain.models.Section
import com.pellatia.flight.data.domain.models.Selection
import com.pellatia.flight.data.domain.models.SelectionProduct
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.data.domain.models.calendar.detail.PriceCalculation
import com.pellatia.flight.data.domain.models.enums.FlightReservationItem
import com.pellatia.flight.data.domain.models.reservation.SummaryItem
import com.pellatia.flight.data.network.FlightsApiService
import com.pellatia.flight.ui.custom.passenger.PassengerChooseView
import com.pellatia.flight.ui.profile.contact_info.ContactInfoViewModelInterface
import com.pellatia.flight.ui.reservation.passenger.BasePassengersViewModel
import com.pellatia.flight.utils.PassengerValidator
import java.util.Locale
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * request carries the session and the detail whose formFields, optionals, priceCalculation and
 * boarding and seating options feed every section builder below.
 */
class ReservationViewModel(
    override val context: Context,
    var request: RequestCalendar,
    override val passengerDao: PassengerDao,
    internal val ws: FlightsApiService,
    private val preferencesManager: BasePreferencesManager,
    override val passengerRepository: PassengerRepository,
    private val userInfoRepository: UserInfoRepository,
) : BasePassengersViewModel(context, passengerDao, passengerRepository), ContactInfoViewModelInterface {

    /**
     * Built once from the request given at construction; assigning a new request later does not
     * rebuild it. Its selectedPassengerNoInfants list is what the baggage code works on.
     */
    override var passengersValidator: PassengerValidator = PassengerValidator(request)
    /**
     * Holds at most one product per FlightReservationItem, because adding a product replaces any
     * earlier one of the same type. Section builders derive isSelected by matching product ids
     * against all values in this map, whatever their type.
     */
    internal var reservationItems: MutableMap<FlightReservationItem, ReservationProduct> = mutableMapOf()
    /**
     * True only while an Insurance entry is present, not when an insurance option is merely shown.
     */
    fun hasInsurance(): Boolean = reservationItems[FlightReservationItem.Insurance] != null
    /**
     * Uses postValue, so it can be called from a background coroutine. In this class only
     * calculateBaggagePrice calls it.
     */
    val updatePrice: MutableLiveData<Double> by lazy { MutableLiveData<Double>() }
    fun updatePrice(price: Double) {
        updatePrice.postValue(price)
    }

    /**
     * Sent unchanged as part of the ReservationCreate payload in submit.
     */
    var summarySnapshot: String? = null

    /**
     * Cleared at the start of every submit and on error, and set only from a successful response.
     */
    var orderId: String? = null


    /**
     * Returns false when the request has no session at all.
     */
    fun validate(): Boolean {
        Timber.i("validate: ${request.session}")
        return request.session?.isValid() ?: false
    }

    // region Passengers
    fun validatePassengerFields(passenger: Passenger): Boolean {
        // A passenger passes only if it is availableForSelection and the validator finds every
        // field that the detail's formFields require. When detail is null, a null formFields is
        // handed to the validator.
        return passenger.availableForSelection && passengersValidator.hasAllData(passenger, request.detail?.formFields)
    }

    fun getPassengerMissingFields(passenger: Passenger, context: Context): String? {
        return passengersValidator.getMissingFieldsString(passenger, request.detail?.formFields, context)
    }

    override val saveButtonPlaceHolder: Int = R.string.order_continue
    // endregion

    // region Contact info
    override var contactDetail: ContactDetailFormData = preferencesManager.contactDetail ?: ContactDetailFormData()
    /**
     * Read once at construction, so a login or logout afterwards does not change isOffline for
     * this instance.
     */
    private val offline: Boolean = !BaseApp.sharedInstance.hasLogin()
    override fun isOffline(): Boolean = offline

    override val showContactInfoBottomButton = true
    override val showSaveContactInfoToProfileCheckBox: Boolean get() = true
    /**
     * Acts only when nothing is saved in preferences; a saved detail keeps the value given at
     * construction. The name is "first last" joined with a space, so firstName "A" with an empty
     * lastName gives "A ". No name is written when both are empty or when there is no selected
     * adult.
     */
    private fun initContactDetail() {
        if (preferencesManager.contactDetail == null) {
            val data = ContactDetailFormData()
            getFirstSelectedAdultPassenger()?.let {
                if (it.firstName.isNotEmpty() || it.lastName.isNotEmpty()) {
                    data.data["name"] = "${it.firstName} ${it.lastName}"
                }
            }
            contactDetail = data
        }
    }

    /**
     * initContactDetail runs first, so contactDetail is already seeded when createSections runs.
     */
    fun prepareForm() {
        initContactDetail()
        createSections()
    }

    /**
     * Guests and offline sessions always store the form locally. A logged-in user stores it
     * locally and in the profile only when saveToProfile is set; otherwise nothing is stored. The
     * contactDetail field itself is not reassigned here.
     */
    override fun editContactInfo(detail: ContactDetailFormData) {
        if (!LoginManager.isUserLoggedIn() || isOffline()) {
            preferencesManager.contactDetail = detail
        } else if (detail.saveToProfile) {
            preferencesManager.contactDetail = detail
            launch { userInfoRepository.editContactInfo(detail) }
        }
        Timber.w("saveContactDetail: contactDetail: ${preferencesManager.contactDetail}")
    }

    // endregion

    override val formSections: MutableLiveData<List<FormSection>> by lazy { MutableLiveData<List<FormSection>>() }
    override val updateForm: MutableLiveData<Map<String, Any?>> by lazy { MutableLiveData<Map<String, Any?>>() }

    //region Insurance/services
    val flightServiceSectionList: MutableLiveData<List<ProductSection>> by lazy { MutableLiveData<List<ProductSection>>() }
    /**
     * This single list instance is cleared and refilled on every initServices call, and that same
     * instance is handed to the posted ProductSection.
     */
    val insuranceProducts = mutableListOf<InsuranceProduct>()

    /**
     * Builds up to two sections, insurance first and then customer packages, and each is skipped
     * when its variations are null or empty. An empty list is still posted, so observers see the
     * sections disappear.
     */
    fun initServices() {
        val list = mutableListOf<ProductSection>()

        val optionals = request.detail?.optionals

        insuranceProducts.clear()
        optionals?.insurance?.variations?.takeUnless { it.isNullOrEmpty() }?.let { array ->
            val newList: MutableList<InsuranceProduct> = array.map { InsuranceProduct.from(it) }.toMutableList()
            insuranceProducts.addAll(newList)
            // Sorting is skipped for a single product, since there is nothing to order.
            if (insuranceProducts.size > 1) {
                insuranceProducts.sortWith(insuranceProductComparator())
            }
            insuranceProducts.forEach { product ->
                product.isSelected = reservationItems.values.any { it.id == product.id }
            }
            list.add(
                ProductSection(
                    context.getString(R.string.common_insurance),
                    null,
                    insuranceProducts as MutableList<Any>,
                    false,
                    FlightReservationItem.Insurance
                )
            )
        }
        optionals?.customerPackage?.variations?.takeUnless { it.isNullOrEmpty() }?.let { array ->
            val newList: MutableList<FlightExtraProduct> = array.map { FlightExtraProduct.from(it) }.toMutableList()
            if (newList.size > 1) {
                newList.sortWith(flightExtraProductComparator())
            }
            newList.forEach { product ->
                product.isSelected = reservationItems.values.any { it.id == product.id }
            }
            list.add(
                ProductSection(
                    context.getString(R.string.order_order_customer_service_title),
                    null,
                    newList as MutableList<Any>,
                    false,
                    FlightReservationItem.CustomerServices
                )
            )
        }

        Timber.i("list: ${list.size}")
        flightServiceSectionList.postValue(list)
    }

    /**
     * Removing drops whatever product is stored under that type, whichever product was passed in.
     * After the change only the affected section is rebuilt; types such as SeatingLocation,
     * SeatingType and BaggagePassengers change the map but rebuild nothing.
     */
    fun toggleReservationProduct(type: FlightReservationItem, product: ReservationProduct, add: Boolean) {
        if (add) reservationItems[type] = product else reservationItems.remove(type)
        when (type) {
            FlightReservationItem.Insurance,
            FlightReservationItem.CustomerServices -> initServices()

            FlightReservationItem.PriorityBoarding -> initBoarding()
            FlightReservationItem.PaymentMethod -> initPayments()
            FlightReservationItem.Baggage -> initBaggage()
            else -> {}
        }
    }


    //endregion

    // region Payment method
    var totalPrice: Double? = null
    /**
     * Every assignment rebuilds the payment list so its isSelected flags follow the choice;
     * assigning null clears all of them.
     */
    var paymentMethodSelected: PaymentMethodProduct? = null
        set(value) {
            field = value
            initPayments()
        }
    val paymentList: MutableLiveData<List<Section>> by lazy { MutableLiveData<List<Section>>() }

    /**
     * Posts an empty list when the price calculation has no payment methods, otherwise one
     * CustomSection holding all the methods. The selected flag is set by id match, so at most the
     * methods sharing the chosen id are marked.
     */
    fun initPayments() {
        val list = mutableListOf<Section>()
        val section = mutableListOf<PaymentMethodProduct>()
        request.detail?.priceCalculation?.paymentMethods?.let { paymentMethods ->
            section.addAll(
                paymentMethods.map { method ->
                    PaymentMethodProduct.from(method).also { product ->
                        product.isSelected = paymentMethodSelected?.let { it.id == product.id } ?: false
                    }
                }
            )
            list.add(CustomSection(null, null, section as MutableList<Any>, false, FlightReservationItem.PaymentMethod))
        }
        paymentList.postValue(list)
    }

    // endregion

    // region Baggage

    val baggageSectionUpdated = SingleLiveEvent<List<Section>>()
    val baggageLoading = SingleLiveEvent<ApiResponse<BaseResponse>>()
    /**
     * Produces one Selection per non-infant passenger and passes selectedPassengerId to each, so
     * the picker can mark the current one.
     */
    private fun getBaggageSelection() =
        passengersValidator.selectedPassengerNoInfants.map { it.toSelection(selectedPassengerId) }.toMutableList()
    /**
     * Null when no id is selected yet or when the id no longer matches a non-infant passenger.
     */
    val currentPassenger: Passenger?
        get() = passengersValidator.selectedPassengerNoInfants.firstOrNull { it.id == selectedPassengerId }

    /**
     * When no current passenger has loaded options, the first non-infant passenger becomes current
     * and its options are fetched; otherwise the existing section is reposted. With no non-infant
     * passengers nothing is loaded or posted, but the price is still recalculated, which gives
     * 0.0.
     */
    fun initBaggage() {
        if (currentPassenger == null || currentPassenger?.baggageOptionLoaded != true) {
            passengersValidator.selectedPassengerNoInfants.firstOrNull()?.let {
                selectedPassengerId = it.id
                loadBaggageData(it)
            }
        } else {
            updateBaggageSection()
        }
        calculateBaggagePrice()
    }

    /**
     * Starts as null until initBaggage or selectBaggagePassenger assigns it.
     */
    private var selectedPassengerId: Long? = null

    /**
     * With more than one non-infant passenger, a passenger picker section comes first and carries
     * the info text; with one passenger the text moves to the product section, so it appears
     * exactly once. The product list is null when there is no current passenger.
     */
    fun getBaggageSection(): List<Section> {
        val list = mutableListOf<Section>()

        if (passengersValidator.selectedPassengerNoInfants.size > 1) {
            list.add(
                PassengerSection(
                    null,
                    BaseApp.applicationContext.getString(R.string.reservation_add_extra_baggage_info_text),
                    mutableListOf<Any>(SelectionProduct("", "", null, 0.0, null, variant, getBaggageSelection())),
                    false,
                    FlightReservationItem.BaggagePassengers
                )
            )
        }

        list.add(
            ProductSection(
                null,
                if (passengersValidator.selectedPassengerNoInfants.size > 1) {
                    null
                } else {
                    BaseApp.applicationContext.getString(R.string.reservation_add_extra_baggage_info_text)
                },
                currentPassenger?.baggageOptions?.toMutableList<Any>(),
                true,
                FlightReservationItem.Baggage
            )
        )
        return list
    }

    internal fun updateBaggageSection() {
        baggageSectionUpdated.postValue(getBaggageSection())
    }

    /**
     * Hands the same options list to each non-infant passenger through putOptions.
     */
    private fun setBaggageOptionsToAllPassengers(options: List<BaggageOptionProduct>) {
        passengersValidator.selectedPassengerNoInfants.forEach { it.putOptions(options) }
    }

    /**
     * With no argument, the first non-infant passenger is chosen, and first() throws on an empty
     * list, so at least one such passenger must exist. Options are fetched only when the passenger
     * has neither loaded them nor holds any; otherwise the section is reposted.
     */
    fun selectBaggagePassenger(passenger: Selection? = null) {
        selectedPassengerId = passenger?.id?.toLong() ?: passengersValidator.selectedPassengerNoInfants.first().id
        currentPassenger?.let {
            if (!it.baggageOptionLoaded && it.baggageOptions.isEmpty()) {
                loadBaggageData(it)
            } else {
                updateBaggageSection()
            }
        }
        calculateBaggagePrice()
    }

    /**
     * Works as a toggle: the tapped option flips and every other option is cleared, so each
     * passenger has at most one selected option. For example, with A selected, tapping A leaves
     * none selected, and tapping B selects B and clears A. In Individual mode only the current
     * passenger changes; otherwise all passengers change.
     */
    fun selectBaggageProduct(product: BaggageOptionProduct) {
        passengersValidator.selectedPassengerNoInfants.forEach {
            if (variant == PassengerChooseView.Variant.Individual && it.id != selectedPassengerId) return@forEach

            it.baggageOptions.forEach { baggageProduct ->
                baggageProduct.isSelected = baggageProduct.id == product.id && !baggageProduct.isSelected
            }
        }
        updateBaggageSection()
        calculateBaggagePrice()
    }

    private fun insuranceProductComparator(): Comparator<InsuranceProduct> = InsuranceProductPriceComparator()

    private fun flightExtraProductComparator(): Comparator<FlightExtraProduct> = FlightExtraProductTotalPriceComparator()

    /**
     * Launches the suspend block built by loadBaggageDataBlock for this passenger.
     */
    private fun loadBaggageData(passenger: Passenger) {
        launch(loadBaggageDataBlock(passenger))
    }

    /**
     * In Individual mode it sums each passenger's selected option, counting 0.0 for no selection,
     * so 20.0 plus nothing gives 20.0. Otherwise it multiplies the first passenger's getPrice() by
     * the passenger count, so 15.0 for 3 passengers gives 45.0. An empty passenger list gives 0.0
     * either way.
     */
    private fun calculateBaggagePrice() {
        val isIndividual = variant == PassengerChooseView.Variant.Individual
        val price = if (isIndividual) {
            passengersValidator.selectedPassengerNoInfants.map {
                it.baggageOptions.firstOrNull { option -> option.isSelected }
            }.sumOf { it?.price ?: 0.0 }
        } else {
            (passengersValidator.selectedPassengerNoInfants.firstOrNull()?.getPrice() ?: 0.0) *
                passengersValidator.selectedPassengerNoInfants.size
        }
        Timber.i("calculateBaggagePrice variant: ${variant} - ${passengersValidator.selectedPassengerNoInfants.size} - $price")
        updatePrice(price)
    }

    /**
     * The setter runs only on assignment, not for this initial value. Switching to SameForEveryOne
     * copies the first passenger's options to everyone. It then resets the current passenger to
     * the first one, which has the same non-empty precondition as selectBaggagePassenger, and
     * recalculates the price.
     */
    var variant: PassengerChooseView.Variant = PassengerChooseView.Variant.SameForEveryOne
        set(value) {
            field = value
            if (value == PassengerChooseView.Variant.SameForEveryOne) {
                passengersValidator.selectedPassengerNoInfants.firstOrNull()?.let {
                    setBaggageOptionsToAllPassengers(it.baggageOptions)
                }
            }
            selectBaggagePassenger()
            calculateBaggagePrice()
        }
    //endregion

    // region Boarding
    val boardingSection: MutableLiveData<List<ProductSection>> by lazy { MutableLiveData<List<ProductSection>>() }
    /**
     * isSelected comes from reservationItems, so any flag produced by
     * PriorityBoardingItemProduct.from is overwritten. An empty list is posted when the detail has
     * no boarding options.
     */
    fun initBoarding() {
        val list = mutableListOf<ProductSection>()
        request.detail?.priorityBoardingOptions?.let { array ->
            list.add(
                ProductSection(
                    BaseApp.applicationContext.getString(R.string.order_boarding_header_title),
                    BaseApp.applicationContext.getString(R.string.order_boarding_header_content),
                    array.map { PriorityBoardingItemProduct.from(it) }.toMutableList().onEach { product ->
                        product.isSelected = reservationItems.values.any { it.id == product.id }
                    } as MutableList<Any>,
                    false,
                    FlightReservationItem.PriorityBoarding
                )
            )
        }
        boardingSection.postValue(list)
    }

    /**
     * Marks the matching request option by id, then rebuilds. The flags in the rebuilt section
     * still come from reservationItems.
     */
    fun selectBoarding(value: PriorityBoardingItemProduct) {
        request.detail?.priorityBoardingOptions?.onEach { it.isSelected = it.id == value.id }
        initBoarding()
    }

    // endregion

    // region Seating
    val seatingSection: MutableLiveData<List<ProductSection>> by lazy { MutableLiveData<List<ProductSection>>() }
    /**
     * Runs inside defaultScope.launch and posts with postValue. Each group gets a default option
     * in front of the options from the request, and a group becomes a section only when it has
     * more than that default, so a request with no seat options adds no section.
     */
    fun initSeating() {
        defaultScope.launch {
            val list = mutableListOf<ProductSection>()
            request.detail?.seatLocationOptions?.let { seatOptions ->
                val options = mutableListOf<ReservationProduct>().also { it.add(SeatLocation.default()) }
                options.addAll(seatOptions.map { SeatLocation.from(it) })
                // Preselect the first option when nothing is selected yet
                if (options.count { it.isSelected } == 0) options.firstOrNull()?.let { it.isSelected = true }
                if (options.size > 1) {
                    list.add(
                        ProductSection(
                            BaseApp.applicationContext.getString(R.string.order_seating_preferred_seat),
                            BaseApp.applicationContext.getString(R.string.order_seating_content),
                            options as MutableList<Any>,
                            false,
                            FlightReservationItem.SeatingLocation
                        )
                    )
                }
            }
            request.detail?.seatTypeOptions?.let { typeOptions ->
                val options = mutableListOf<ReservationProduct>().also { it.add(SeatType.default()) }
                options.addAll(typeOptions.map { SeatType.from(it) })
                // Same preselection as for seat location: the prepended SeatType default wins when
                // nothing is selected.
                if (options.count { it.isSelected } == 0) options.firstOrNull()?.let { it.isSelected = true }
                if (options.size > 1) {
                    list.add(
                        ProductSection(
                            BaseApp.applicationContext.getString(R.string.order_seating_options_title),
                            null,
                            options as MutableList<Any>,
                            false,
                            FlightReservationItem.SeatingType
                        )
                    )
                }
            }
            seatingSection.postValue(list)
        }
    }

    /**
     * Marks the matching request option by id and rebuilds both seating sections.
     */
    fun selectSeatingSeatLocation(value: SeatLocation) {
        request.detail?.seatLocationOptions?.onEach { it.isSelected = it.id == value.id }
        initSeating()
    }

    /**
     * Marks the matching request option by id and rebuilds both seating sections.
     */
    fun selectSeatingSeatType(value: SeatType) {
        request.detail?.seatTypeOptions?.onEach { it.isSelected = it.id == value.id }
        initSeating()
    }

    // endregion

    // region Summary and Pricing

    val summaryItems: MutableLiveData<List<SummaryItem>> by lazy { MutableLiveData<List<SummaryItem>>() }
    val summaryLoading: MutableLiveData<ApiResponse.Status> by lazy { MutableLiveData<ApiResponse.Status>() }
    /**
     * Used by the discount flows: isModifyingDiscountCode is always true here, and
     * isRemovingDiscountCode is true only when called from removeDiscountCode.
     */
    private fun reloadPriceCalculation(isRemovingDiscountCode: Boolean = false) {
        loadingPriceCalculation(true, isRemovingDiscountCode)
    }

    /**
     * The first price load passes false for both discount flags.
     */
    fun initSummary() {
        loadingPriceCalculation()
    }

    private fun loadingPriceCalculation(isModifyingDiscountCode: Boolean = false, isRemovingDiscountCode: Boolean = false) {
        launch(loadingPriceCalculationBlock(isModifyingDiscountCode, isRemovingDiscountCode))
    }

    /**
     * Wraps the calculation in a suspend lambda so that launch can run it.
     */
    private fun loadingPriceCalculationBlock(isModifyingDiscountCode: Boolean, isRemovingDiscountCode: Boolean): suspend () -> Unit =
        { ReservationViewModelLoadingPriceCalculation(this, isModifyingDiscountCode, isRemovingDiscountCode).invokeSuspend() }

    private fun priceItemDescendingComparator(): Comparator<PriceCalculation.PriceItem> = ReservationViewModelPassengerPricingComparator()

    /**
     * Turns each sorted price item into one row with up to two nested levels: sub-items indented
     * with two tabs and their own sub-items with three. Rows named "PAX#n" are shown with the
     * matching passenger's fullName and the Passenger type. When no passenger matches, the title
     * from getStringResourceByName stays; all other names go through summaryTextLocalization.
     */
    private fun passengerPricing(data: PriceCalculation): List<SummaryItem> {
        val list = mutableListOf<SummaryItem>()
        data.items?.sortedWith(priceItemDescendingComparator())?.let {
            for (price in it) {
                val quantity = price.quantity?.toInt()
                val internalList = mutableListOf<SummaryItem>()
                var title: String = price.name.getStringResourceByName()
                var summaryItemType = SummaryItem.Type.Product
                if (price.name.startsWith("PAX#")) {
                    passenger(price)?.let {
                        title = it.fullName
                        summaryItemType = SummaryItem.Type.Passenger
                    }
                } else {
                    title = price.name.summaryTextLocalization()
                }
                price.subItems?.onEach { subItems ->
                    val subInList = mutableListOf<SummaryItem>()
                    subItems.subItems?.onEach { subI ->
                        subInList.add(
                            SummaryItem(
                                title = "\t\t\t${subI.name.summaryTextLocalization()}",
                                price = subI.price,
                                type = SummaryItem.Type.SubItem
                            )
                        )
                    }
                    internalList.add(
                        SummaryItem(
                            title = "\t\t${subItems.name.summaryTextLocalization()}",
                            price = subItems.price,
                            list = subInList,
                            type = SummaryItem.Type.SubItem
                        )
                    )
                }
                list.add(
                    SummaryItem(
                        title = title,
                        price = price.price,
                        count = quantity,
                        list = internalList,
                        type = summaryItemType
                    )
                )
            }
        }
        return list
    }

    private fun passenger(item: PriceCalculation.PriceItem): Passenger? {
        // String.toInt throws NumberFormatException if the text after "PAX#" is not an integer.
        // The number is 1-based while assignedId is 0-based, so "PAX#3" looks for assignedId 2.
        val passengerId = item.name.replace("PAX#", "").toInt()
        val passengerPosition = passengerId - 1
        val passenger = selectedPassengers.firstOrNull { it.assignedId == passengerPosition }
        Timber.w("passenger [passengerId=$passengerId, passengerPosition=$passengerPosition]: $passenger [selectedPassenger = ${selectedPassengers.map { "${it.fullName} ${it.assignedId} " }}]")
        return passenger
    }

    /**
     * Appends a final full-price row after the item rows, showing 0.0 when totalPrice is null,
     * while the totalPrice field keeps the null.
     */
    internal fun updateSummary(response: PriceCalculation) {
        Timber.i("updateSummary $response")
        val finalList: MutableList<SummaryItem> = mutableListOf()

        val pricing = passengerPricing(response)
        finalList.addAll(pricing)

        val summaryItem = SummaryItem(
            title = BaseApp.applicationContext.getString(R.string.order_full_price),
            price = response.totalPrice ?: 0.0,
            type = SummaryItem.Type.Summary
        )
        finalList.add(summaryItem)

        summaryItems.postValue(finalList)
        totalPrice = response.totalPrice
    }
    // endregion

    // region Discount codes
    val discountCodeUpdate = MutableLiveData<Boolean>()

    val discountCodes: MutableLiveData<MutableList<String>> by lazy { MutableLiveData<MutableList<String>>() }

    /**
     * A null code does nothing and triggers no reload. Codes are uppercased with the default
     * locale, so "abc" is stored as "ABC"; a duplicate is not added again but the price is still
     * reloaded. Assigning value rather than posting means this must be called on the main thread.
     */
    fun checkDiscount(code: String?) {
        Timber.i("discountCodes checkDiscount: $code")
        code?.uppercase(Locale.getDefault())?.let { trim ->
            val list = discountCodes.value ?: mutableListOf()
            if (!list.contains(trim)) {
                list.add(trim)
                discountCodes.value = list
                Timber.i("discountCodes checkDiscount: -> $list ${discountCodes.value} ")
            }
            reloadPriceCalculation()
        }
    }

    /**
     * A null code leaves the list unchanged, yet the list is still reassigned and the price is
     * reloaded in removing mode. This also uses setValue, so it must run on the main thread.
     */
    fun removeDiscountCode(currentCode: String?) {
        Timber.i("discount: removeDiscountCode before [$currentCode]: $currentCode -> $discountCodes")
        val list = discountCodes.value ?: mutableListOf()
        currentCode?.let {
            list.remove(it)
        }
        discountCodes.value = list
        Timber.i("discount: removeDiscountCode after [$currentCode]: $currentCode -> $discountCodes")
        reloadPriceCalculation(true)
    }

    /**
     * Both discount callbacks end the summary loading state with SUCCESS before reporting the
     * result.
     */
    internal fun onDiscountCodeNotAccepted() {
        Timber.i("discount: onDiscountCodeNotAccepted before: -> ${discountCodes.value}")
        summaryLoading.postValue(ApiResponse.Status.SUCCESS)
        discountCodeUpdate.postValue(false)
    }

    internal fun onDiscountCodeAccepted() {
        Timber.i("discount: onDiscountCodeAccepted ${discountCodes.value}")
        summaryLoading.postValue(ApiResponse.Status.SUCCESS)
        discountCodeUpdate.postValue(true)
    }
    // endregion

    // region Submit
    var debugSubmitAsSuccess = true

    val submitResponse: MutableLiveData<ApiResponse<CreateReservationData>> by lazy { MutableLiveData<ApiResponse<CreateReservationData>>() }
    /**
     * Because submit uses postValue, the value can still hold the previous state until the main
     * thread dispatches the loading update.
     */
    fun isSendingReservation(): Boolean = submitResponse.value?.status == ApiResponse.Status.LOADING

    /**
     * Takes a snapshot of the current state into one ReservationCreate and launches the send. The
     * constructor arguments are positional, so their order must match ReservationCreate exactly;
     * for example, insurance comes before the two seating values.
     */
    fun submit() {
        submitResponse.postValue(ApiResponse.loading())

        val payment = paymentMethodSelected?.id
        val contactFormData = contactDetail
        val billing = contactFormData.toBilling(paymentMethodSelected?.id)

        val optionId: String? = request.detail?.detailId
        val passengers = selectedPassengers.map { Passenger.toRequest(it) }.toMutableList()

        val note: String? = note
        val summarySnapshot: String? = summarySnapshot
        // Locale.ROOT keeps the uppercased ids independent of the device language. Each of these
        // ids is null when no product of that type is in reservationItems.
        val boarding: String? = reservationItems.findValue(FlightReservationItem.PriorityBoarding)?.id?.uppercase(Locale.ROOT)
        val seatingType: String? = reservationItems.findValue(FlightReservationItem.SeatingType)?.id?.uppercase(Locale.ROOT)
        val seatingLocation: String? = reservationItems.findValue(FlightReservationItem.SeatingLocation)?.id?.uppercase(Locale.ROOT)
        val insurance: String? = reservationItems.findValue(FlightReservationItem.Insurance)?.id?.uppercase(Locale.ROOT)
        val customerPackage: String? = reservationItems.findValue(FlightReservationItem.CustomerServices)?.id?.uppercase(Locale.ROOT)

        val discounts = discountCodes.value

        val payload = ReservationCreate(payment, billing, optionId, passengers, note, insurance, seatingType, seatingLocation, boarding, customerPackage, summarySnapshot, discounts)
        Timber.w("payload: $payload")
        // The payload is recorded for crash reports before the request starts, so a crash during
        // sending still carries it.
        CrashlyticsManager.setReservationRelatedValues(payload)

        launch(submitReservationBlock(payload))
    }
    // endregion

    // region Detail
    val reservationDetailLoading: MutableLiveData<ApiResponse<ReservationProductResponse>> by lazy { MutableLiveData<ApiResponse<ReservationProductResponse>>() }
    // endregion

    // region Download
    internal fun downloadReservation(superOrderId: String) {
        // Delegates the download to the application object.
        BaseApp.sharedInstance.downloadReservation(superOrderId)
    }
    // endregion

    // region Notes
    var note: String? = null
    /**
     * Sent with the opt-in event after a successful submit.
     */
    var agreeToNewsletter: Boolean = false
    fun allowNote(): Boolean {
        // Notes are allowed when the form asks for one or when the chosen payment method id is
        // "TRANSFER".
        return request.detail?.formFields?.note == true || paymentMethodSelected?.id == "TRANSFER"
    }
    // endregion
}

// Sorts the list in place, then returns the first adult passenger, if any.
private fun MutableList<Passenger>.firstAdult(): Passenger? {
    // Relies on Passenger's natural ordering and reorders the caller's list.
    this.sort()
    return this.firstOrNull { it.passengerType == PassengerType.Adult }
}
