/*
 * Styles the text of a summary row by its SummaryItem.Type. It first applies a text appearance,
 * then sets a typeface, color and size for that type, which replace whatever the style gave.
 * isTitle switches between two weights for Passenger, SubItem and SubSubItem rows and is ignored
 * for Product and Summary.
 */
package com.pellatia.flight.data.utils.extensions

import android.os.Build
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.utils.managers.FontManager
import com.pellatia.flight.data.domain.models.reservation.SummaryItem
import com.pellatia.flight.data.domain.models.reservation.SummaryItem.Type.Passenger
import com.pellatia.flight.data.domain.models.reservation.SummaryItem.Type.Product
import com.pellatia.flight.data.domain.models.reservation.SummaryItem.Type.SubItem
import com.pellatia.flight.data.domain.models.reservation.SummaryItem.Type.SubSubItem
import com.pellatia.flight.data.domain.models.reservation.SummaryItem.Type.Summary

fun AppCompatTextView.textAppearance(type: SummaryItem.Type, isTitle: Boolean = false) {
    // This when is an expression that must cover all five types, so adding a type fails to compile
    // until it gets a style here.
    val style = when (type) {
        Passenger -> R.style.TextAppearance_Pelipecky_Body1
        SubItem -> R.style.TextAppearance_Pelipecky_Body2
        SubSubItem -> R.style.TextAppearance_Pelipecky_Body2
        Product -> R.style.TextAppearance_Pelipecky_Body1
        Summary -> R.style.TextAppearance_Pelipecky_Body1
    }

    // The single-argument setTextAppearance exists only from API 23. Older versions need the
    // Context overload, which here receives the application context.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setTextAppearance(style)
    } else {
        @Suppress("DEPRECATION")
        setTextAppearance(BaseApp.applicationContext, style)
    }
    // This runs after the appearance is applied, so these typeface, color and size values replace
    // the ones from the style.
    when (type) {
        Product -> {
            setTypeface(FontManager.instance.latoSemibold)
            setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        }
        SubItem -> {
            typeface = if (isTitle) FontManager.instance.latoRegular else FontManager.instance.latoSemibold
            setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
        }
        Passenger -> {
            setTypeface(if (isTitle) FontManager.instance.latoBold else FontManager.instance.latoSemibold)
        }
        SubSubItem -> {
            typeface = if (isTitle) FontManager.instance.latoRegular else FontManager.instance.latoSemibold
            setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary))
            if (!isTitle) {
                // Only non-title SubSubItem text shrinks to 12sp. Titles keep the size from the
                // style.
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            }
        }
        Summary -> {
            setTypeface(FontManager.instance.latoBold)
            // The textSize property setter takes scaled pixels, so this gives 16sp, the same unit
            // as the explicit call for SubSubItem.
            textSize = 16f
        }
    }
}
