/*
 * Pairs optional string and drawable resource ids, Serializable so it can be put in a Bundle or
 * Intent.
 */
package com.pellatia.dynamiccombinations.ui.fragments.hotel

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import java.io.Serializable

data class HotelServiceDTO(
    @StringRes val titleRes: Int? = null,
    @DrawableRes val drawableRes: Int? = null
) : Serializable
