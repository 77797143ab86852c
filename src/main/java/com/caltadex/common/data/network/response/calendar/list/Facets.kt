/*
 * Wraps the facet sections of a calendar list and answers filter questions over them, each built
 * on the checked-value counts from Sections.
 */
package com.caltadex.common.data.network.response.calendar.list

class Facets {

    var terms: MutableList<Sections> = mutableListOf()

    fun getToShow(): List<Sections> {

        // A section is shown when it has two or more non-null values or any checked value, so a
        // single value that is checked still shows.
        return terms.filterNotNull()
                .filter { (it.values.filterNotNull().size > 1) || (it.getCheckedCount() > 0) }
    }

    fun getSelectedOnly(): MutableList<Sections> {
        val res = mutableListOf<Sections>()

        terms.forEach {
            // Sections with nothing checked give null and are skipped, so only checked values are
            // kept.
            it?.copyIfHasSelected()?.let { r_ ->
                res.add(r_)
            }
        }
        return res

    }

    fun getCheckedCount(): Int {

        return terms.sumBy { s: Sections? ->
            s?.getCheckedCount() ?: 0
        }

    }

    fun getSelectedSectionsCount(): Int {

        // Counts sections, not values: two sections with three checks between them give 2.
        return terms.count { s: Sections? -> (s?.getCheckedCount() ?: 0) > 0 }

    }

    fun getAnyFiltersSelected(): Boolean {
        return getCheckedCount() > 0
    }

}
