/*
 * Selects whether passengers are validated by Count or by Age.
 */
package com.caltadex.common.domain.enums

enum class PassengerValidateType {
    Count,
    Age,
}
