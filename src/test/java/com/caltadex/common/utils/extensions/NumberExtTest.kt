/*
 * Covers priceFormat and the price texts built on it, with the default locale forced to US.
 * Decimal places and the default currency come from the market settings stored in
 * BasePreferencesManager, so each case first calls market to set them. Formatting reads them when
 * it runs, so later calls in a test see the newest values.
 */
package com.caltadex.common.utils.extensions

import android.text.Spannable
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import com.caltadex.common.domain.models.appsetings.instancesettings.InstanceSettings
import com.caltadex.common.domain.models.appsetings.instancesettings.InstanceSettingsStaticData
import com.caltadex.common.utils.managers.BasePreferencesManager
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NumberExtTest {
    private val locale = Locale.getDefault()

    @Before
    fun usLocale() = Locale.setDefault(Locale.US)

    @After
    fun restore() = Locale.setDefault(locale)

    /** The market settings as the sync stores them, read back by AppSettingsManager. */
    private fun market(currency: String?, decimalPlaces: Int?) {
        GlobalContext.get().get<BasePreferencesManager>().instanceSettings =
            InstanceSettings(staticDataDto = InstanceSettingsStaticData(currency = currency, decimalPlaces = decimalPlaces))
    }

    /**
     * Returns the text under each span of the given type, so a test can check that styling covers
     * only the price and its sign.
     */
    private fun Spannable.spanned(type: Class<*>) =
        getSpans(0, length, type).map { subSequence(getSpanStart(it), getSpanEnd(it)).toString() }

    @Test
    fun `priceFormat takes decimal places and currency from the market settings`() {
        market("EUR", 2)
        // With 2 decimal places 1234.567 becomes 1,234.57. showDigits = false drops the decimals,
        // giving 1,235.
        assertEquals("1,234.57", 1234.567.priceFormat())
        assertEquals("€1,234.57", 1234.567.priceFormat(withCurrency = true))
        assertEquals("1,235", 1234.567.priceFormat(showDigits = false))
        // trimTrailingZeros drops the decimals only when all are zero: 12.0 becomes 12, but 12.5
        // keeps both places as 12.50.
        assertEquals("12", 12.0.priceFormat(trimTrailingZeros = true))
        assertEquals("12.50", 12.5.priceFormat(trimTrailingZeros = true))
        // a code that is no ISO currency falls back to the plain pattern, sign after the number
        assertEquals("1,234.57 $", 1234.567.priceFormat("dol", withCurrency = true))

        // With 0 places the market currency gives 1,235, while the non-ISO code gives 1235 with no
        // grouping separator.
        market("CZK", 0)
        assertEquals("1,235", 1234.567.priceFormat())
        assertEquals("1235", 1234.567.priceFormat("dol"))
        // Without an explicit currency the market's CZK is used, so the two calls match and differ
        // from an explicit EUR.
        assertEquals(1234.0.priceFormat("CZK", withCurrency = true), 1234.0.priceFormat(withCurrency = true))
        assertNotEquals(1234.0.priceFormat("EUR", withCurrency = true), 1234.0.priceFormat(withCurrency = true))

        market(null, 3)
        // A null market currency does not stop the stored 3 decimal places from applying to an
        // explicit EUR.
        assertEquals("1,234.567", 1234.567.priceFormat("EUR"))
    }

    @Test
    fun `price texts put the market's sign after the number and style only the price`() {
        market("CZK", 2)
        val perPerson = formatPricePerPerson(1234.567)
        // The Kč sign follows the number with no space. The StyleSpan covers the price and sign
        // but not the per-person words.
        assertEquals("1,234.57Kč per person", perPerson.toString())
        assertEquals(listOf("1,234.57Kč"), perPerson.spanned(StyleSpan::class.java))

        // round = true turns 1234.6 into 1235, still written with the market's 2 decimals. count =
        // 2 fills in the number of persons.
        val complete = formatPriceComplete(1234.6, round = true, count = 2)
        assertEquals("Together for 2 persons 1,235.00Kč", complete.toString())
        assertEquals(listOf("1,235.00Kč"), complete.spanned(StyleSpan::class.java))

        val from = 99.5.priceFromSpannable("EUR", showDigits = false)
        // With showDigits = false, 99.5 rounds to 100. The RelativeSizeSpan covers just the
        // digits, not the sign or the leading word.
        assertEquals("from 100€", from.toString())
        assertEquals("100", from.spanned(RelativeSizeSpan::class.java).first())

        // without a market currency the default currency's sign is used
        market(null, 0)
        // The stored 0 places still apply without a currency, so 15.0 is written as 15.
        assertEquals("15€ per person", formatPricePerPerson(15.0).toString())
    }
}
