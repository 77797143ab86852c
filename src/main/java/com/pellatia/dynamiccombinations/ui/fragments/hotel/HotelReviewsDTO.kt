/*
 * Serializable title plus review list, read as one intent extra by ReviewsFragment.
 */
package com.pellatia.dynamiccombinations.ui.fragments.hotel

import java.io.Serializable

data class HotelReviewsDTO(
    val title: String? = null,
    val reviews: List<HotelReviewDTO>? = null
) : Serializable
