/*
 * Holds display data for one baggage option; icon and imageDrawable have no backing fields, so
 * each read loads a drawable through the app context.
 */
package com.pellatia.flight.data.domain.models.flight

import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.caltadex.BaseApp
import com.pellatia.flight.R
import com.pellatia.flight.data.domain.models.enums.BaggageType

data class BaggageDescription(
    val image: Drawable?,
    val titleText: String,
    val subtitleText: String?,
    val type: BaggageType,
    val isExtraCharge: Boolean
) {
    /**
     * Shows a checkmark when the option carries no extra charge and a charge icon otherwise.
     */
    val icon: Drawable?
        get() =
            AppCompatResources.getDrawable(
                BaseApp.applicationContext,
                if (!isExtraCharge) R.drawable.ic_round_checkmark
                else R.drawable.ic_round_charge_icon
            )

    /**
     * Falls back to the check-in baggage drawable when no image was given.
     */
    val imageDrawable: Drawable?
        get() = if (image == null)
            AppCompatResources.getDrawable(BaseApp.applicationContext, R.drawable.baggage_checkin)
        else image
}
