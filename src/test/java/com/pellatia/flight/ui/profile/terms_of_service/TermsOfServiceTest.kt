/*
 * Tests the terms screen reached from the Profile tab, which opens the region's terms PDF and the
 * open-source licence list. The region's settings must be stored before the Profile tab is opened.
 * The PDF's URL is checked against the test server's base URL. The licence activity's list is
 * found by walking the view tree with findViewsOfType, and list items are opened with tap.
 */
package com.pellatia.flight.ui.profile.terms_of_service

import android.view.View
import android.widget.ListView
import com.caltadex.common.ui.base.PDFWebViewActivity
import com.caltadex.common.utils.managers.BasePreferencesManager
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.pellatia.flight.R
import com.pellatia.pelipecky.AppRun
import com.pellatia.pelipecky.AppRun.mainScreen
import com.pellatia.pelipecky.AppRun.started
import com.pellatia.pelipecky.AppRun.waitUntil
import com.pellatia.pelipecky.TestPelipeckyApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPelipeckyApp::class)
class TermsOfServiceTest {
    @Test
    fun `terms of service open the region's terms and the open source licences`() {
        val main = mainScreen(0)
        // Waits up to 30 seconds for the region's instance settings to be stored before the
        // Profile tab is opened.
        waitUntil(30000) { BasePreferencesManager.getInstance().instanceSettings != null }
        main.findViewById<View>(R.id.profileFragment).performClick()
        waitUntil { main.findViewById<View>(R.id.termsMenuItem) != null }
        main.findViewById<View>(R.id.termsMenuItem).tap()
        val terms = started(TermsOfServiceActivity::class.java)

        terms.findViewById<View>(R.id.termsMenuItem).tap()
        val pdf = started(PDFWebViewActivity::class.java)
        // The expected URL adds the path directly to baseUrl with no slash in between, so the
        // match needs baseUrl to end in a slash.
        assertEquals("${AppRun.app.server.baseUrl}web/sk/en/terms.pdf", pdf.intent.getStringExtra("argUrl"))
        // The document is downloaded and handed to the PDF view, with no error shown
        waitUntil { AppRun.app.server.requests.contains("GET /web/sk/en/terms.pdf") && pdf.findViewById<View>(R.id.pdfView).isShown }
        // No toast at all means that no error message was shown while the PDF loaded.
        assertNull(ShadowToast.getTextOfLatestToast())

        terms.findViewById<View>(R.id.librariesMenuItem).tap()
        val licences = started(OssLicensesMenuActivity::class.java)
        val list = licences.window.decorView.findViewsOfType(ListView::class.java).single()
        // Each adapter item's toString is taken as the name it shows.
        val names = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // Passing names as the message prints the whole list if no entry mentions Retrofit.
        assertTrue(names.toString(), names.any { it.contains("Retrofit", ignoreCase = true) })
    }

    /** A list item takes taps on its inner background, as a user's finger reaches it. */
    private fun View.tap() = findViewById<View>(R.id.selectableBackground).performClick()

    /**
     * Searches depth-first in pre-order. A matching view is returned without searching its
     * children. Otherwise a ViewGroup's children are searched in index order, and any other view
     * gives an empty list.
     */
    private fun <T : View> View.findViewsOfType(type: Class<T>): List<T> = when {
        type.isInstance(this) -> listOf(type.cast(this)!!)
        this is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).findViewsOfType(type) }
        else -> emptyList()
    }
}
