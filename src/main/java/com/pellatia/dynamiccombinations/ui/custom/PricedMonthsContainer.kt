/*
 * Holds the month list and price range shared by the graph view and its adapter.
 */
package com.pellatia.dynamiccombinations.ui.custom

class PricedMonthsContainer {
    var months: MutableList<PricedMonth> = mutableListOf()
    var minPrice: Double = 0.0
    var maxPrice: Double = 0.0

    /**
     * Checks every month whose code matches and unchecks the rest, then returns the indexes whose
     * state changed. For A, B, C with B checked, selecting C returns [1, 2].
     */
    fun setCheckedMonth(checkedMonthCode: String): List<Int> {
        val changedIndexes = mutableListOf<Int>()
        months.forEachIndexed { index, month ->
            if (month.code == checkedMonthCode) {
                if (month.checked != true) {
                    changedIndexes.add(index)
                }
                month.checked = true
            } else {
                if (month.checked == true) {
                    changedIndexes.add(index)
                }
                month.checked = false
            }
        }

        return changedIndexes
    }
}
