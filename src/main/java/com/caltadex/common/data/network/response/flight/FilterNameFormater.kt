/*
 * Names six filter-name formatting modes; declaration order fixes each ordinal.
 */
package com.caltadex.common.data.network.response.flight

enum class FilterNameFormater {
    Localize,
    Days,
    Duration,
    Stops,
    Date,
    Custom
}
