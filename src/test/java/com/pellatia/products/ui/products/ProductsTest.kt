/*
 * Tests the products page of the reservations tab. It must list the region's two partner products
 * in order, and a product with options must open SubProductsActivity listing its two options.
 * ProductsFragment is a child of ReservationsProductsFragment, so the test walks both fragment
 * managers to reach the list.
 */
package com.pellatia.products.ui.products

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.caltadex.common.ui.custom.ProductView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.card.MaterialCardView
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.rowAt
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.products.R
import com.pellatia.products.ui.ReservationsProductsFragment
import com.pellatia.products.ui.products.subproducts.SubProductsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The region's partner products; one with options opens them on their own screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class ProductsTest {
    @Test
    fun `the products page lists the region's partner products and a product with options opens them`() {
        val main = AppRun.mainScreen(0)
        // Setting the selected item switches the bottom navigation to the reservations tab, which
        // hosts ReservationsProductsFragment.
        main.findViewById<BottomNavigationView>(com.caltadex.all.R.id.bottomNavigationView).selectedItemId = com.caltadex.all.R.id.reservationFragment
        var list: RecyclerView? = null
        // The fragments and the view may not exist yet, so every step is null-safe. The whole
        // search repeats until the adapter holds two products.
        waitUntil(30000) {
            list = main.supportFragmentManager.fragments.filterIsInstance<ReservationsProductsFragment>().firstOrNull()
                ?.childFragmentManager?.fragments?.filterIsInstance<ProductsFragment>()?.firstOrNull()
                ?.view?.findViewById(R.id.recyclerView)
            list?.adapter?.itemCount == 2
        }
        // Titles are read through each ProductView's titleView in position order, so the assertion
        // below fixes the order too.
        val titles = (0 until 2).map { rowAt(list!!, it).findViewById<ProductView>(R.id.productView).findViewById<TextView>(R.id.titleView).text.toString() }
        assertEquals(listOf("Travel insurance", "Airport parking"), titles)

        // Parking has two options; it opens them
        rowAt(list!!, 1).findViewById<MaterialCardView>(R.id.contentView).performClick()
        val options = started(SubProductsActivity::class.java)
        val optionList = options.findViewById<RecyclerView>(R.id.recyclerView)
        // Both options are awaited before any row is read.
        waitUntil { optionList.adapter?.itemCount == 2 }
        assertEquals(listOf("Parking Bratislava", "Parking Vienna"),
            (0 until 2).map { rowAt(optionList, it).findViewById<TextView>(R.id.titleView).text.toString() })
    }
}
