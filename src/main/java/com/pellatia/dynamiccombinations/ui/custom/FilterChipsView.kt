/*
 * Renders a list of filter entries as checkable chips inside an inflated ChipGroup and reports
 * each chip's check change, with that entry's code, to an optional listener. Each call to set
 * rebuilds every chip from scratch.
 */
package com.pellatia.dynamiccombinations.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.pellatia.dynamiccombinations.R

class FilterChipsView (context: Context, attrs: AttributeSet?  = null) : LinearLayout(context, attrs) {
    val filterChipGroup : ChipGroup
    var onChipCheckedListener : ((code: String?, checked:Boolean) -> Unit)? = null
    init {
        inflate(context, R.layout.filter_chips_view, this)
        filterChipGroup = findViewById(R.id.filterChipGroup)
    }
    var filters : List<ChipViewDTO>? = null
    fun set(filters : List<ChipViewDTO>) {
        this.filters = filters
        // Clearing first makes repeated set calls replace the chips rather than append to them.
        filterChipGroup.removeAllViews()
        filters.forEach {filter->
            val chip = inflate(context, R.layout.filter_chip_item, null) as Chip
            chip.text = filter.name
            chip.isChecked = filter.checked ?: false
            // The listener is attached after isChecked is assigned, so the initial state is not
            // reported; onChipCheckedListener is read at click time, so it may be assigned after
            // set.
            chip.setOnCheckedChangeListener { _, isChecked ->
                onChipCheckedListener?.invoke(filter.code, isChecked)
            }
            filterChipGroup.addView(chip)
        }
        invalidate()
        requestLayout()
    }



}
