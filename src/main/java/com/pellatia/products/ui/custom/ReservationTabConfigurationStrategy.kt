/*
 * Clears the text and icon of every tab the mediator creates for a gallery page.
 */
package com.pellatia.products.ui.custom

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * The tabs under the header gallery of a [ReservationView] are page dots: one tab per page,
 * with no text or icon.
 */
object ReservationTabConfigurationStrategy : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = null
        tab.icon = null
    }
}
