/*
 * Matches a list of saved passengers against the traveler slots of a flight booking and checks
 * whether every slot is filled. Slots come from paxList, built either from a request's detail or
 * from paxTypes, and each slot becomes a SelectionPair in selection. Setting availablePassengers
 * re-derives each passenger's type and selectability and reapplies the previous picks.
 * addPassenger and removePassenger then fill and empty slots, and validate reports which types
 * still have open slots. Passenger, slot and paxList flags are changed in place on the objects
 * callers hold.
 */
package com.pellatia.flight.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.domain.models.calendar.PaxType
import com.caltadex.common.domain.models.calendar.PaxTypes
import com.caltadex.common.utils.extensions.toBold
import com.caltadex.common.utils.extensions.toSuccess
import com.pellatia.flight.data.domain.models.Passenger
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import java.util.Date

/**
 * If request is given, it supplies the dates, pax types and slot list; otherwise the three loose
 * arguments are used and paxList is generated from paxTypes. The constructor parameters shadow the
 * same-named properties below.
 */
class PassengerValidator(request: RequestCalendar? = null, departureDate: Date? = null, arrivalDate: Date? = null, paxTypes: PaxTypes? = null) {

    /**
     * One traveler slot; passenger is null while the slot is open.
     */
    class SelectionPair(var paxType: CalendarDetail.DetailPaxType, var passenger: Passenger?)
    class ValidateResult(var message: Spannable, var isSuccessful: Boolean)

    var availablePassengers: List<Passenger> = listOf()
        set(value) {
            field = value
            processPassengers()
        }
    /**
     * Falls back to the moment of construction only when both arrival and departure dates are
     * null; passenger ages are computed at this date.
     */
    private var tripDate: Date = Date()
        get() = arrivalDate ?: departureDate ?: field

    private var travelers: List<PaxType> = listOf()

    private var selection: MutableList<SelectionPair> = mutableListOf()

    var departureDate: Date? = null
    var arrivalDate: Date? = null
    var paxTypes: PaxTypes? = null
    var paxList : MutableList<CalendarDetail.DetailPaxType>? = mutableListOf()
    var request: RequestCalendar? = null

    /**
     * Kotlin runs initializers in source order, so this block must stay below the selection and
     * paxList declarations it writes to. On the request path paxList becomes null when
     * request.detail is null, and initSelection then creates no slots.
     */
    init {
        if (request != null) {
            this.departureDate = request.departureDate
            this.arrivalDate = request.arrivalDate
            this.paxTypes = request.calendar.paxTypes
            this.paxList = request.detail?.paxTypes
            this.request = request
        } else {
            this.departureDate = departureDate
            this.arrivalDate = arrivalDate
            this.paxTypes = paxTypes
            this.paxListFromPaxTypes()
        }
        reset()
    }

    /**
     * Replaces the contents of paxList with one entry per person, and does nothing if paxList is
     * null. For example, a second pax type (i = 1) with three persons yields ids 10, 11 and 12.
     */
    fun paxListFromPaxTypes() {
        paxList?.clear()
        // Each person gets an id built from the index of its pax type and its index within that type
        paxTypes?.list?.forEachIndexed { i, paxType ->
            paxType.persons.forEachIndexed { j, _ ->
                paxList?.add(CalendarDetail.DetailPaxType.fromPaxType(paxType, i * 10 + j))
            }
        }
    }

    /**
     * Leaves out passengers typed Infant; both lists follow slot order.
     */
    val selectedPassengerNoInfants: List<Passenger>
        get() = selection.map { it.passenger }.filterNotNull().filter{it.passengerType != PassengerType.Infant}

    val selectedPassengers: MutableList<Passenger>
        get() = selection.map { it.passenger }.filterNotNull().toMutableList()

    /**
     * Because initSelection empties the slots before processPassengers takes its snapshot, the
     * previous picks are dropped rather than restored.
     */
    fun reset() {
        travelers = paxTypes?.getFilledList() ?: listOf()
        initSelection()
        processPassengers()
    }

    /**
     * Creates one open slot for each paxList entry that has a type; entries with a null type get
     * no slot.
     */
    private fun initSelection() {
        selection.clear()
        (paxList ?: mutableListOf()).forEach { detail ->
            if (detail.type != null) {
                selection.add(SelectionPair(detail, null))
            }
        }
    }

    private fun processPassengers() {
        // The snapshot is taken before initSelection empties the slots, and ids in the copies
        // locate the matching instances in the new availablePassengers list.
        val previousSelection = selectedPassengers.map { it.copy() }
        initSelection()
        availablePassengers.forEach { passenger ->
            passenger.passengerType = passenger.getPassengerType(paxTypes, arrivalDate, departureDate)
            // This runs while every slot is open, so it reflects type and age fit rather than
            // current picks.
            passenger.availableForSelection = canSelectPassenger(passenger)
            request?.let { r ->
                passenger.showBaggageButton = passenger.shouldDisplayBaggageOption(r)
                passenger.showExtraChargeIcon = passenger.hasExtraBaggageOptions(r)
            }
        }
        // Picks are restored in slot order, so earlier picks win when fewer fitting slots remain.
        // Flags are cleared first so that canSelectPassenger judges each passenger as unselected.
        previousSelection.forEach { previous ->
            val current = availablePassengers.find { it.id == previous.id }
            if (current != null) {
                current.isSelected = false
                current.assignedId = null
                current.assignedType = null
                current.availableForSelection = canSelectPassenger(current)
            }
            // A passenger whose type or age no longer fits an open slot stays unselected.
            if (current != null && current.availableForSelection) {
                current.selectedAt = previous.selectedAt
                addPassenger(current)
            }
        }
    }

    /**
     * Success needs zero open slots for every traveler type; with no travelers the result is
     * successful. Example: one open adult slot and two open child slots give two plural phrases
     * joined by ", " with a trailing space, and that whole run is bolded after the
     * incomplete-selection title.
     */
    fun validate(context: Context): ValidateResult {
        availablePassengers.forEach { passenger ->
            passenger.availableForSelection = canSelectPassenger(passenger)
        }
        val paxTypesValidation = travelers.map { paxType ->
            validatePaxTypeCount(paxType)
        }
        return if (paxTypesValidation.all { it.isSuccessful }) {
            val message = BaseApp.applicationContext.getString(R.string.flights_complete_pax_selection_info)
            ValidateResult(message.toSuccess(context), true)
        }
        else {
            val boldStrings = paxTypesValidation.map { count ->
                if (count.remainingCount > 0) {
                    BaseApp.applicationContext.resources.getQuantityString(count.paxType.type.plurals, count.remainingCount, count.remainingCount)
                } else {
                    ""
                }
            }.filter { it.isNotEmpty() }.joinToString(", ", postfix = " ")
            val notEmptyTitle = BaseApp.applicationContext.getString(R.string.common_incomplete_pax_selection_info)
            val message = SpannableString.valueOf("$notEmptyTitle $boldStrings".toBold(boldStrings, context))
            ValidateResult(message, false)
        }
    }

    /**
     * remainingCount is the number of open slots of paxType.
     */
    data class PaxTypeCountValidationResult(var isSuccessful: Boolean, var paxType: PaxType, var remainingCount: Int)

    /**
     * isSuccessful is true only when no slot of the type is open.
     */
    private fun validatePaxTypeCount(paxType: PaxType): PaxTypeCountValidationResult {
        val remainingCount = remainingCountForType(paxType.type)
        return PaxTypeCountValidationResult(remainingCount == 0, paxType, remainingCount)
    }

    /**
     * A selected passenger always counts as placeable. Otherwise there must be an open slot of the
     * same type. Unless the type only checks counts, that slot's age range must also cover the
     * passenger's age at tripDate.
     */
    private fun availableForSelection(passenger: Passenger): Boolean {
        if (passenger.isSelected == true) {
            return true
        }
        val passengerType = passenger.passengerType ?: return false
        return selection.filter {
            if (passengerType.validateOnlyCount) {
                if (it.paxType.isType(passengerType) && it.passenger == null) {
                    return@filter true
                }
            } else {
                val age = passenger.calculateAge(tripDate)
                if (it.paxType.isType(passengerType) && it.paxType.checkAgeApplies(age) && it.passenger == null) {
                    return@filter true
                }
            }
            return@filter false
        }.size > 0
    }

    /**
     * Returns false when no pax type can be derived. For a passenger who is already selected,
     * allowReselect decides the answer; any other passenger also needs at least one open slot of
     * their type.
     */
    fun canSelectPassenger(passenger: Passenger, allowReselect: Boolean = true): Boolean {
        val paxType = passenger.getPassengerPaxType(paxTypes, arrivalDate, departureDate) ?: return false
        if (!availableForSelection(passenger)) {
            return false
        }
        if (passenger.isSelected == true) {
            return allowReselect
        }
        return validatePaxTypeCount(paxType).remainingCount > 0
    }

    /**
     * Checks the same five required fields as getMissingFieldsString; a null fields means nothing
     * is required.
     */
    fun hasAllData(passenger: Passenger, fields: CalendarDetail.FormFields?): Boolean {
        if (fields == null) {
            return true
        }
        if (fields.passportNumber && passenger.passportNumber.isNullOrEmpty()) {
            return false
        }
        if (fields.nationality && passenger.nationality == null) {
            return false
        }
        if (fields.passportCountryOfIssue && passenger.passportCountry == null) {
            return false
        }
        if (fields.passportExpiryDate && passenger.passportExpiryDate == null) {
            return false
        }
        if (fields.birthDay && passenger.birthDate == null) {
            return false
        }
        return true
    }

    /**
     * Returns null when fields is null and an empty string when nothing is missing; otherwise it
     * adds a newline, a tab and a bullet line for each missing field.
     */
    fun getMissingFieldsString(passenger: Passenger, fields: CalendarDetail.FormFields?, context: Context): String? {
        if (fields == null) {
            return null
        }
        var result = ""
        if (fields.passportNumber && passenger.passportNumber.isNullOrEmpty()) {
            result += "\n\t• ${context.getString(R.string.order_passport_number)}"
        }

        if (fields.nationality && passenger.nationality == null) {
            result += "\n\t• ${context.getString(R.string.order_nationality)}"
        }

        if (fields.passportCountryOfIssue && passenger.passportCountry == null) {
            result += "\n\t• ${context.getString(R.string.common_passport_country_of_issue)}"
        }

        if (fields.passportExpiryDate && passenger.passportExpiryDate == null) {
            result += "\n\t• ${context.getString(R.string.common_passport_expiry_date)}"
        }
        if (fields.birthDay && passenger.birthDate == null) {
            result += "\n\t• ${context.getString(R.string.order_date_of_birth)}"
        }
        return result
    }

    /**
     * Takes the first open slot that matches the passenger's type, and also its age range unless
     * the type only checks counts. It returns without changes when there is no type or no such
     * slot. The paxList entry with the slot's id is flagged as selected too.
     */
    fun addPassenger(passenger: Passenger) {
        val passengerType = passenger.passengerType ?: return
        val pair = if (passengerType.validateOnlyCount) {
            selection.firstOrNull{it.paxType.isType(passengerType) && it.passenger == null} ?: return
        } else {
            val age = passenger.calculateAge(tripDate)
            selection.firstOrNull{it.paxType.isType(passengerType) && it.paxType.checkAgeApplies(age) && it.passenger == null} ?: return
        }
        passenger.isSelected = true
        passenger.assignedType = passengerType
        passenger.assignedId = pair.paxType.id
        passenger.selectedAt = System.currentTimeMillis()
        pair.paxType.isSelected = true
        pair.passenger = passenger
        paxList?.firstOrNull{it.id == pair.paxType.id}?.isSelected = true
    }

    /**
     * Frees the slot found through assignedId; does nothing if the passenger has no assigned id or
     * no slot carries that id.
     */
    fun removePassenger(passenger: Passenger) {
        val id = passenger.assignedId ?: return
        val pair = selection.firstOrNull{it.paxType.id == id} ?: return
        passenger.isSelected = false
        passenger.assignedId = null
        passenger.assignedType = null
        pair.paxType.isSelected = false
        pair.passenger = null
        paxList?.firstOrNull{it.id == pair.paxType.id}?.isSelected = false
    }

    /**
     * Counts open slots of the type; for example, three slots of a type with one filled gives 2.
     */
    private fun remainingCountForType(type: PassengerType): Int {
        return selection.filter { it.paxType.isType(type) && it.passenger == null }.size
    }
}
