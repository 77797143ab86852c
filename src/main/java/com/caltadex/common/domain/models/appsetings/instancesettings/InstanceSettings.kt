/*
 * Immutable holder for optional instance settings; both fields default to null when omitted.
 */
package com.caltadex.common.domain.models.appsetings.instancesettings

data class InstanceSettings
(
    val iataConversionRate: Double? = null,
    val staticDataDto: InstanceSettingsStaticData? = null
)
