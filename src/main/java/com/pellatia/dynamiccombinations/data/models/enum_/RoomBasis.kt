/*
 * Lists room-basis options, each pairing an API code, a display string resource and a chip id.
 */
package com.pellatia.dynamiccombinations.data.models.enum_

import com.caltadex.BaseApp
import com.pellatia.dynamiccombinations.R

enum class RoomBasis(val value: String?, val stringRes: Int, val chipId: Int) {
    DNM(null, R.string.hotels_rb_dnm, 0),
    RO("RO", R.string.hotels_rb_ro, 1),
    BB("BB", R.string.hotels_rb_bb, 2),
    HB("HB", R.string.hotels_rb_hb, 3),
    AI("AI", R.string.hotels_rb_ai, 4);

    /**
     * toString returns the localized label, not the constant name.
     */
    override fun toString(): String = BaseApp.sharedInstance.getString(stringRes)
}
