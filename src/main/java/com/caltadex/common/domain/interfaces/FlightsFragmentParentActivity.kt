/*
 * Single hook for a host activity to set up location handling.
 */
package com.caltadex.common.domain.interfaces

interface FlightsFragmentParentActivity {
    fun initLocationManager()
}
