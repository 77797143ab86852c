/*
 * Models a flight passenger. It holds identity and passport data, converts to and from the
 * database entity, and builds the price-calculation and booking request payloads. It also keeps
 * screen state such as baggage options and the time of selection. The age-based passenger type
 * comes from the passenger's age at arrival (or departure, or now), matched against calendar pax
 * types, and the baggage checks build on that resolved type. Baggage options must be stored
 * through putOptions before getPrice, hasSelectedBaggage or the request builders can report a
 * chosen baggage.
 */
package com.pellatia.flight.data.domain.models

import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.data.network.request.PriceCalculationRequest
import com.caltadex.common.domain.enums.Gender
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.domain.models.Country
import com.caltadex.common.domain.models.calendar.PaxType
import com.caltadex.common.domain.models.calendar.PaxTypes
import com.caltadex.common.utils.extensions.toLocalDateWithFull
import com.caltadex.common.utils.extensions.toLongFormat
import com.caltadex.common.utils.extensions.toShortList
import com.caltadex.common.utils.extensions.yearsFrom
import com.pellatia.flight.data.database.entity.CountryEntity
import com.pellatia.flight.data.database.entity.PassengerEntity
import com.pellatia.flight.data.domain.models.calendar.RequestCalendar
import com.pellatia.flight.data.domain.models.calendar.detail.CalendarDetail
import com.pellatia.flight.data.domain.models.flight.BaggageInfoDetail
import timber.log.Timber
import java.io.Serializable
import java.util.Date

data class Passenger(
    var id: Long = 0,
    var gender: Gender,
    var firstName: String,
    var lastName: String,
    var birthDate: Date? = null,
    var passportNumber: String? = null,
    var isSelected: Boolean? = null,
    var assignedId: Int? = null,
    var assignedType: PassengerType? = null,
    var nationality: Country? = null,
    var passportCountry: Country? = null,
    var passportExpiryDate: Date? = null,
    var info: ContactInfo? = null,
    var selectedAt: Long? = null
) : Serializable, Comparable<Passenger> {

    // A passenger without a selection time is always ordered before the other one
    override fun compareTo(other: Passenger): Int {
        return when {
            this.selectedAt == null -> -1
            other.selectedAt == null -> 1
            else -> {
                // Both have timestamps - compare them
                val thisTime = this.selectedAt!!
                val otherTime = other.selectedAt!!
                when {
                    thisTime < otherTime -> -1  // this selected earlier, comes first
                    thisTime == otherTime -> 0  // same time
                    else -> 1                   // this selected later, comes after
                }
            }
        }
    }

    /**
     * These properties are declared in the class body, not the constructor, so Kotlin leaves them
     * out of the data-class equals, hashCode, copy and componentN functions.
     */
    var availableForSelection = false
    var baggageOptionLoaded = false
    var passengerType: PassengerType? = null
    var showBaggageButton: Boolean = false
    var showExtraChargeIcon: Boolean = false
    var baggageOptions: List<BaggageOptionProduct> = listOf()

    fun putOptions(items: List<BaggageOptionProduct>) {
        // Each incoming option is stored through its own copy() call rather than shared, so later
        // toggles of isSelected act on this passenger's objects.
        baggageOptions = items.map { it.copy() }
    }

    fun getPrice(): Double {
        // Uses the first option with isSelected set; an empty list or no selection gives 0.0.
        return baggageOptions.find { it.isSelected }?.price ?: 0.0
    }

    companion object {
        /**
         * Only persisted fields are read back; the session fields isSelected, assignedId,
         * assignedType and selectedAt all start as null, and stored countries are mapped back to
         * domain countries.
         */
        fun fromDb(item: PassengerEntity): Passenger {
            return Passenger(
                id = item.id,
                gender = item.gender,
                firstName = item.firstName,
                lastName = item.lastName,
                birthDate = item.birthDate,
                passportNumber = item.passportNumber,
                isSelected = null,
                assignedId = null,
                assignedType = null,
                nationality = item.nationality?.toCountry(),
                passportCountry = item.passportCountry?.toCountry(),
                passportExpiryDate = item.passportExpiryDate,
                info = item.info,
                selectedAt = null
            )
        }

        /**
         * A passenger with no assignedId sends an empty string as id. The baggage id is the first
         * selected option's id, or null when none is selected.
         */
        fun toRequest(passenger: Passenger): PriceCalculationRequest.PassengerRequest {
            return PriceCalculationRequest.PassengerRequest(
                id = passenger.assignedId?.toString() ?: "",
                type = passenger.assignedType?.value,
                baggageId = passenger.baggageOptions.find { it.isSelected }?.id,
                firstName = passenger.firstName,
                surname = passenger.lastName,
                sex = passenger.gender.value,
                birthDate = passenger.birthDate?.toShortList()
            )
        }
    }

    /**
     * Mirrors fromDb: session fields such as selection, assignment and baggage state are not
     * written to the entity.
     */
    fun toEntity(): PassengerEntity {
        return PassengerEntity(
            id = this.id,
            gender = this.gender,
            firstName = this.firstName,
            lastName = this.lastName,
            birthDate = this.birthDate,
            passportNumber = this.passportNumber,
            nationality = this.nationality?.let { CountryEntity.fromDomain(it) },
            passportCountry = this.passportCountry?.let { CountryEntity.fromDomain(it) },
            passportExpiryDate = this.passportExpiryDate,
            info = this.info
        )
    }

    val fullName
        get() = "$firstName $lastName"

    /**
     * Prefers the name from contact info when it is present; otherwise it falls back to the same
     * text as fullName.
     */
    val customName: String
        get() = info?.fullName ?: "$firstName $lastName"

    val subtitle: String
        get() {
            val text = when (gender) {
                Gender.Male -> BaseApp.applicationContext.getString(R.string.common_male)
                Gender.Female -> BaseApp.applicationContext.getString(R.string.common_female)
            }
            return "$text, ${birthDate?.toLongFormat()}"
        }

    val hasSelectedBaggage
        get() = baggageOptions.any { it.isSelected }

    /**
     * The Selection id is the passenger id as text. It is marked selected only when selectedId's
     * text matches, e.g. id 7 and selectedId 7 both give "7", while a null selectedId always gives
     * false.
     */
    fun toSelection(selectedId: Long? = null): Selection {
        return Selection(
            id.toString(),
            fullName,
            null,
            0.0,
            null,
            hasSelectedBaggage,
        ).apply {
            isSelected = selectedId != null && this.id == selectedId.toString()
        }
    }

    fun calculateAge(date: Date): Int {
        // With no birth date, the age is measured from the current time instead.
        return date.yearsFrom(this.birthDate ?: Date())
    }

    fun getPassengerType(
        paxTypes: PaxTypes?,
        arrivalDate: Date?,
        departureDate: Date?
    ): PassengerType? {
        return getPassengerPaxType(
            paxTypes,
            arrivalDate,
            departureDate
        )?.type
    }

    /**
     * Overload that takes the pax types and both dates from the RequestCalendar.
     */
    fun getPassengerType(
        requestCalendar: RequestCalendar,
    ): PassengerType? {
        return getPassengerPaxType(
            requestCalendar.getPassengers(),
            requestCalendar.arrivalDate,
            requestCalendar.departureDate
        )?.type
    }

    fun getPassengerPaxType(
        paxTypes: PaxTypes?,
        arrivalDate: Date?,
        departureDate: Date?
    ): PaxType? {
        // Returns the first pax type whose age rule accepts the passenger. The age is taken at the
        // arrival date, falling back to the departure date and then to today. A null pax list
        // gives null.
        return paxTypes?.list?.find {
            val calculationAge = calculateAge(arrivalDate ?: departureDate ?: Date())
            it.checkAgeApplies(calculationAge)
        }
    }

    fun getPassengerDetailPaxType(
        requestCalendar: RequestCalendar
    ): CalendarDetail.DetailPaxType? {
        // Same age rule as getPassengerPaxType, but matched against the calendar detail's pax
        // types. It returns null when the calendar has no detail.
        return requestCalendar.detail?.let { detail ->
            val calculationAge = calculateAge(
                requestCalendar.arrivalDate ?: requestCalendar.departureDate ?: Date()
            )
            detail.paxTypes?.find {
                it.checkAgeApplies(calculationAge)
            }
        }
    }

    fun shouldDisplayBaggageOption(requestCalendar: RequestCalendar): Boolean {
        return requestCalendar.detail?.baggageInfo?.let { baggageInfo ->
            if (!baggageInfo.sameBaggage) {
                // This return leaves shouldDisplayBaggageOption itself, not only the let block, so
                // mismatched baggage between legs yields false at once.
                return false
            }
            // Only the outbound "there" baggage is checked for the resolved type. A null at any
            // step falls through to the final false.
            getPassengerType(requestCalendar)?.let { passengerType ->
                baggageInfo.there?.by(passengerType)?.hasAnyBaggage
            }
        } ?: false
    }

    fun hasExtraBaggageOptions(requestCalendar: RequestCalendar): Boolean {
        // Returns true only when a type is resolved and the detail pax type of that type reports
        // baggage options; every other path ends in false.
        val passengerType = getPassengerType(requestCalendar)
        if (passengerType != null) {
            val hasBaggageOptions = requestCalendar.detail?.paxTypes?.find { it.isType(passengerType) }?.hasBaggageOptions
            if (hasBaggageOptions != null) {
                return hasBaggageOptions
            }
        }
        return false
    }

    fun toPassengerRequest(): PassengerRequest {
        // The birth date is split into year, month and day, e.g. 5 March 1990 becomes [1990, 3,
        // 5]. Without a birth date the request keeps its empty list.
        val bDate = birthDate?.toLocalDateWithFull()
        return PassengerRequest(
            id = assignedId,
            firstName = firstName,
            surname = lastName,
            sex = gender.value,
            type = assignedType?.value,
            baggageId = baggageOptions.find { it.isSelected }?.id
        ).apply {
            if (bDate != null) {
                this.birthDate = listOf(bDate.year, bDate.monthValue, bDate.dayOfMonth)
            }
        }
    }

    /**
     * Returns only the full name, so any list or log that prints a passenger shows the name.
     */
    override fun toString(): String {
        return fullName
    }

    /**
     * Unlike the companion's PriceCalculationRequest payload, this request keeps id as a nullable
     * Int and birthDate as a mutable list.
     */
    data class PassengerRequest(
        val id: Int? = null,
        val firstName: String? = null,
        val surname: String? = null,
        var birthDate: List<Int> = listOf(),
        val sex: String? = null,
        val type: String? = null,
        val baggageId: String? = null,
    )

    fun toEditData(): Map<String, Any?> {
        /**
         * The gender, name and birthDate keys are always present, with birthDate possibly null.
         * Passport and nationality keys are added only when their value is non-null, so a missing
         * key means no data.
         */
        val flights = mutableMapOf<String, Any?>(
            "personGender" to gender,
            "firstName" to firstName,
            "familyName" to lastName,
            "birthDate" to birthDate,
        )
        nationality?.let {
            flights["nationality"] = it
        }
        passportCountry?.let {
            flights["passportCountry"] = it
        }
        passportExpiryDate?.let {
            flights["passportExpireDate"] = it
        }
        passportNumber?.let {
            flights["passportNumber"] = it
        }
        /**
         * Logs the whole map, passport details included, at warning level.
         */
        Timber.w("toFormData: $flights")
        return flights
    }
}
