/*
 * Groups passengers into four optional types (adult, youth, child, infant), derives counts, flags
 * and a plural resource from them, and converts between network and request forms. The fields are
 * read-only references, but resetToAdults, removeAdultSafely and fromApi change the contents of
 * the PaxType objects in place. A missing type counts as zero throughout.
 */
package com.caltadex.common.domain.models.calendar

import androidx.annotation.PluralsRes
import com.caltadex.common.R
import com.caltadex.common.data.network.request.FlightSearchRequest
import com.caltadex.common.data.network.response.calendar.days.PaxTypesResponse
import com.caltadex.common.domain.enums.PassengerType
import java.io.Serializable
import timber.log.Timber

data class PaxTypes(
    val adt: PaxType?,
    val chd: PaxType?,
    val inf: PaxType?,
    val yth: PaxType?
) : Serializable {

    /**
     * Clears all four groups, then adds withCount travelers, each built as Traveler(30), to adt; a
     * zero or negative withCount gives an empty range, which leaves every group empty.
     */
    fun resetToAdults(withCount: Int) {
        adt?.clear()
        chd?.clear()
        inf?.clear()
        yth?.clear()

        adt?.addAll((1..withCount).map {
            Traveler(30)
        })
    }

    /**
     * The order is adt, yth, chd, inf, and get(byAge) searches in this order; null groups are
     * skipped.
     */
    val list: List<PaxType> get() =
        listOfNotNull(adt, yth, chd, inf)

    /**
     * Keeps the same order as list but drops groups whose count is zero.
     */
    fun getFilledList(): List<PaxType> =
        listOfNotNull(
            adt?.takeIf { it.count > 0 },
            yth?.takeIf { it.count > 0 },
            chd?.takeIf { it.count > 0 },
            inf?.takeIf { it.count > 0 }
        )

    fun getTravelers(): List<Traveler> =
        listOfNotNull(adt, yth, chd, inf)
            .flatMap { it.persons.orEmpty() }

    val count: Int get() = adtCount + childCount + infCount + ythCount

    val adtCount: Int get() = adt?.count ?: 0
    val childCount: Int get() = chd?.count ?: 0
    val infCount: Int get() = inf?.count ?: 0
    val ythCount: Int get() = yth?.count ?: 0

    val selectedOnlyAdults: Boolean
        get() = childCount == 0 && infCount == 0 && ythCount == 0

    /**
     * True when at least two types have a nonzero count; for example, 2 adults and 1 infant gives
     * two true flags, so the result is true.
     */
    val selectedMultipleTypes: Boolean
        get() {
            val appliedTypes = listOf(
                adtCount > 0,
                childCount > 0,
                infCount > 0,
                ythCount > 0
            )

            // Only build the log message when a tree is planted
            if (Timber.treeCount() > 0)
                Timber.w("""
                    selectedMultipleTypes: [
                    adt: ${adtCount > 0}
                    yth: ${ythCount > 0}
                    chd: ${childCount > 0}
                    inf: ${infCount > 0}
                    ]
                    isMultiple: ${appliedTypes.count { it } > 1}
                """.trimIndent())

            return appliedTypes.count { it } > 1
        }

    @PluralsRes
    fun getPluralRes(): Int = when {
        selectedMultipleTypes -> R.plurals.persons
        adtCount > 0 -> R.plurals.adults
        childCount > 0 -> R.plurals.children
        infCount > 0 -> R.plurals.infants
        ythCount > 0 -> R.plurals.youngsters
        else -> R.plurals.persons
    }

    /**
     * Infants must stay strictly below adults: 2 adults and 1 infant allows another infant, 2 and
     * 2 does not.
     */
    val canAddInfant: Boolean get() = infCount < adtCount

    /**
     * Returns the first group in list order whose checkAgeApplies accepts the age, or null when
     * none does.
     */
    fun get(byAge: Int): PaxType? {
        return list.find { it.checkAgeApplies(byAge) }
    }

    fun removeAdultSafely() {
        // When infants equal adults, an infant is removed before the adult so infants do not end
        // up above the adult count.
        if (adt != null && inf != null && adt.count == inf.count) {
            inf.remove()
        }

        adt?.remove()
    }

    companion object {
        fun fromApi(
            item: PaxTypesResponse?,
            minPaxNum: Int?,
        ): PaxTypes? {
            // A null minPaxNum or one below 1 falls back to 1, so 3 stays 3 and 0 becomes 1.
            val startingWithAdults = if (minPaxNum != null && minPaxNum >= 1) minPaxNum else 1

            return item?.let {
                PaxTypes(
                    adt = PaxType.fromApi(it.adt, PassengerType.Adult),
                    chd = PaxType.fromApi(it.chd, PassengerType.Child),
                    inf = PaxType.fromApi(it.inf, PassengerType.Infant),
                    yth = PaxType.fromApi(it.yth, PassengerType.Youngster)
                ).apply {
                    // These adults are added on top of whatever PaxType.fromApi already put in
                    // adt; nothing is added when adt is null.
                    repeat(startingWithAdults) {
                        adt?.add(30)
                    }
                }
            }
        }

        /**
         * A null group gives null counts, and ages are sent only for youth and child.
         */
        fun toCounts(value: PaxTypes): FlightSearchRequest.PassengerCounts =
            FlightSearchRequest.PassengerCounts(
                adt = value.adt?.count,
                yth = value.yth?.count,
                chd = value.chd?.count,
                inf = value.inf?.count,
                ythYears = value.yth?.ages,
                chdYears = value.chd?.ages
            )

        /**
         * Starts with one adult, built as Traveler(30); the other groups come straight from
         * toPaxType.
         */
        fun getDefault(): PaxTypes =
            PaxTypes(
                adt = PassengerType.Adult.toPaxType().also {
                    it.persons = mutableListOf(Traveler(30))
                },
                chd = PassengerType.Child.toPaxType(),
                inf = PassengerType.Infant.toPaxType(),
                yth = PassengerType.Youngster.toPaxType()
            )
    }

}
