/*
 * Holds a nullable, mutable name and surname pair for registration info.
 */
package com.pellatia.flight.ui.profile.registration_info

/**
 * Equality and hash codes come from both fields, so reassigning either changes them.
 */
data class RegistrationInfoContainer (
    var name: String?,
    var surname: String?
)
