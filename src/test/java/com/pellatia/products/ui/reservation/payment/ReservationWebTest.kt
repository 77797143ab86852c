/*
 * Tests that a kept reservation's order management button opens ReservationWebActivity on the
 * reservation's web page. The page, fetched from the test server, must show the reservation's
 * code, route and payment state.
 */
package com.pellatia.products.ui.reservation.payment

import android.view.View
import android.webkit.WebView
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.products.R
import com.pellatia.pelipecky.AppRun.reservationCards
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.URL

/** A reservation's card opens its management page on the region's web. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class ReservationWebTest {
    @Test
    fun `the order management button opens the reservation's page on the web`() {
        val main = AppRun.mainScreen(0)
        AppRun.keepReservation("imsnCu6OSzqbVyA4kLGAbw")
        val card = reservationCards(main, 1).single()
        // The sync happens after the card shows but before the click, so the URL built on the
        // click uses the synced settings.
        AppRun.syncMarketSettings()

        card.findViewById<View>(R.id.orderManagementButton).performClick()
        val web = started(ReservationWebActivity::class.java)
        // The web view's shadow gives the address the activity asked it to load.
        val url = shadowOf(web.findViewById<WebView>(com.caltadex.common.R.id.webView)).lastLoadedUrl
        assertEquals("${AppRun.app.server.baseUrl}web/en/reservation/imsnCu6OSzqbVyA4kLGAbw?source=app_android&simpleView=true", url)
        // What the page shows (on this English device, the English web)
        val page = URL(url).readText()
        assertTrue(page.contains("Reservation Y5FHYZ") && page.contains("Bratislava - Barcelona") && page.contains("Not paid"))
    }
}
