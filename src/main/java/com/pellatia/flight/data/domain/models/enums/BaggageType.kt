/*
 * Distinguishes cabin baggage from checked baggage.
 */
package com.pellatia.flight.data.domain.models.enums

enum class BaggageType {
    Cabin,
    Checked
}
