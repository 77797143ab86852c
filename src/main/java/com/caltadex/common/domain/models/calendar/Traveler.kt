/*
 * Serializable holder for one traveler's age, kept mutable as a var.
 */
package com.caltadex.common.domain.models.calendar

import java.io.Serializable

data class Traveler(var age: kotlin.Int) : Serializable
