/*
 * Sets a checkable card's stroke to 2 when checked and 1 otherwise; non-checkable cards are left
 * unchanged.
 */
package com.caltadex.common.utils.extensions

import com.google.android.material.card.MaterialCardView

fun MaterialCardView.updateStrokeWidth() {
    if(isCheckable) {
        strokeWidth = (if (isChecked) 2 else 1).pxi
    }
}
