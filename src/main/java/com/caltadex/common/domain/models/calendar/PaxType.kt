/*
 * Describes one passenger category with its age bounds and the travellers currently added to it,
 * mapped from a PaxTypeResponse. Travellers sit in a mutable list that add, addAll, remove and
 * clear change in place, while count and ages are read from that list. checkAgeApplies tests an
 * age against the shown bounds.
 */
package com.caltadex.common.domain.models.calendar

import com.caltadex.common.data.network.response.calendar.days.PaxTypeResponse
import com.caltadex.common.domain.enums.PassengerType

import java.io.Serializable

import timber.log.Timber

data class PaxType(
        var from: Int = 0,
        var to: Int = 0,
        var showFrom: Int = 0,
        var showTo: Int = 0,
        var type: PassengerType = PassengerType.Adult,
        var persons: MutableList<Traveler> = mutableListOf()
): Serializable {

    /**
     * A showTo of 0 with a positive showFrom means no upper bound, e.g. showFrom 12 and showTo 0
     * give 12..Int.MAX_VALUE.
     */
    val fixedShowTo: Int
        get() = if (showFrom > 0 && showTo == 0) Int.MAX_VALUE else showTo

    fun add(age: Int) {
        this.persons.add(Traveler(age))
    }

    fun addAll(list: List<Traveler>) {
        this.persons.addAll(list)
    }

    fun remove() {
        try{
            // last() throws on an empty list; the exception is only logged, so removing from an
            // empty type changes nothing.
            this.persons.remove(persons.last())
        }catch (e: Exception){
            Timber.e(e)
        }
    }

    fun clear() {
        this.persons.clear()
    }

    val count: Int
        get() = this.persons.size
    val ages: MutableList<Int>
        get() = this.persons.map { it.age }.toMutableList()

    fun checkAgeApplies(age: Int?): Boolean {
        // A null age is never in the range and returns false; with both bounds 0, only age 0
        // matches.
        return (this.showFrom..this.fixedShowTo).contains(age)
    }

    companion object {

        /**
         * Returns null when the response is null; otherwise missing bounds default to 0, and the
         * list starts with withTraveler when one is given.
         */
        fun fromApi(item: PaxTypeResponse?, type: PassengerType, withTraveler: Traveler? = null): PaxType? {
            return if (item != null) {
                PaxType(
                        from = item.from ?: 0,
                        showFrom = item.showFrom ?: 0,
                        to = item.to ?: 0,
                        showTo = item.showTo ?: 0,
                        type = type,
                        persons = if (withTraveler == null) mutableListOf() else mutableListOf(withTraveler)
                )
            } else {
                null
            }
        }
    }
}
