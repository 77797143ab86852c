/*
 * Tests payment of a booking. openPayment starts ReservationPaymentActivity on the order's thanks
 * page. The test then plays the browser by calling the web view client directly with the page's
 * pay link and the gateway's redirect target. The client shows the success state. After the order
 * is marked paid on the server, closing leads to MainActivity, whose card must show the paid
 * state.
 */
package com.pellatia.products.ui.reservation.payment

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.caltadex.BaseApp
import com.caltadex.common.utils.AppSettingsManager
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import com.pellatia.pelipecky.ui.main.MainActivity
import com.pellatia.products.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.HttpURLConnection
import java.net.URL

/** A booked flight is paid on the payment page, and the app shows the payment as done. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class ReservationPaymentTest {
    @Test
    fun `paying on the payment page shows the success and the reservations tab shows the order paid`() {
        val main = AppRun.mainScreen(0)
        // Market settings and the kept reservation are set up before the payment starts, so both
        // the thanks URL and the later card see them.
        AppRun.syncMarketSettings()
        AppRun.keepReservation("imsnCu6OSzqbVyA4kLGAbw")
        // The booking's last step hands its order over to payment
        BaseApp.sharedInstance.openPayment(AppSettingsManager.getReservationPaymentThanksUrl("5000101"), "5000101", main)
        val payment = started(ReservationPaymentActivity::class.java)
        val webView = payment.findViewById<WebView>(com.caltadex.common.R.id.webView)
        // The shadow records the last URL loaded into the web view; the assertion pins its
        // simpleView and source parameters.
        val page = shadowOf(webView).lastLoadedUrl
        assertEquals("${AppRun.app.server.baseUrl}web/en/reservation/5000101/thanks?simpleView=true&source=app_android", page)

        // The web view, as a browser: the payment page loads, the traveller presses Pay, the gateway answers
        val client = shadowOf(webView).webViewClient
        // onPageFinished is called by hand, since Robolectric's web view does not load pages
        // itself.
        client.onPageFinished(webView, page)
        // The pay link is taken from the page's HTML by the anchor with id pay. The !! fails the
        // test if the page has no such link.
        val pay = Regex("id=\"pay\" href=\"([^\"]+)\"").find(URL(page).readText())!!.groupValues[1]
        // A false result means the client lets the web view load the pay link itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, pay))
        val gateway = URL(pay).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header can be read and handed to the client
        // as the address the gateway sends the browser to.
        gateway.instanceFollowRedirects = false
        val processed = gateway.getHeaderField("Location")
        // This redirect target is what makes the client show the payment state awaited below.
        client.shouldOverrideUrlLoading(webView, processed)
        waitUntil { payment.findViewById<View>(R.id.paymentStateView).visibility == View.VISIBLE }
        assertEquals(payment.getString(R.string.thanks_payment_success_hint),
            payment.findViewById<View>(R.id.paymentStateView).findViewById<TextView>(R.id.subtitleTextView).text.toString())
        // The payment reaches the backend: the test's own call, as no page of the stand-in pays
        AppRun.app.server.markPaid("5000101")

        // Closing goes to the reservations tab, which finds the order paid
        payment.findViewById<View>(R.id.paymentStateView).findViewById<Button>(R.id.button).performClick()
        // The button must finish the payment screen and start MainActivity.
        assertTrue(payment.isFinishing)
        val tab = started(MainActivity::class.java)
        val paid = tab.getString(R.string.reservations_reservation_paid)
        // The card's status is awaited because it changes only after the app fetches the order's
        // payment.
        waitUntil { AppRun.reservationCards(tab, 1).single().findViewById<TextView>(R.id.paymentStatusTextView).text == paid }
    }
}
