package com.caltadex.common.utils.extensions

import android.content.Context
import android.graphics.Typeface.BOLD
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.Constants
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Format number using DecimalFormat system.
 */
fun Double.asDecimalFormat(): String {
    // Always two decimals and no grouping, using the default locale's separator. For example, 0.5
    // gives ".50" and 3.456 gives "3.46".
    val df = java.text.DecimalFormat("#.00")
    return df.format(this)
}

/**
 * Format number according to the currency set in app settings.
 *
 * @param currency Currency shortcode. Default is [AppSettingsManager.getCurrencyString]
 * @param withCurrency Add the currency symbol to the number
 * @param showDigits If to show digits or round to whole
 * @param trimTrailingZeros Will trim trailing zeros after decimal separator
 * @see AppSettingsManager.getNumberOfDigits
 * @return formatted number
 */
fun Double.priceFormat(
    currency: String? = null,
    withCurrency: Boolean = false,
    showDigits: Boolean = true,
    trimTrailingZeros: Boolean = false
): String {
    val localPrice = this
    val cc = currency ?: AppSettingsManager.getCurrencyString()
    var numberOfDigits: Int
    try {
        // A failure to read the setting falls back to whole numbers.
        numberOfDigits = AppSettingsManager.getNumberOfDigits()
    } catch (ex: Exception) {
        Timber.e(ex)
        numberOfDigits = 0
    }
    if (showDigits.not()) numberOfDigits = 0
    // Decimals are dropped only for whole values. For example, 12.0 shows as "12", while 12.5
    // keeps its digits.
    if (trimTrailingZeros && localPrice.isWholeNumber()) numberOfDigits = 0

    // Symbol position and separators come from the default locale.
    val format = NumberFormat.getCurrencyInstance()
    format.maximumFractionDigits = numberOfDigits
    return try {
        format.currency = Currency.getInstance(cc)
        if (withCurrency) {
            format.format(localPrice)
        } else {
            // Strip the currency symbol, keeping digits, separators, minus sign and spaces
            format.format(localPrice).replace(Regex("[^-^0-9.,\\s]+"), "")
        }
    } catch (ex: Exception) {
        // Fallback when the currency code can't be resolved
        val numbersPattern = when (numberOfDigits) {
            0 -> "#"
            1 -> "#,##0.0"
            2 -> "#,##0.00"
            3 -> "#,##0.000"
            else -> "#"
        }
        val formatter = DecimalFormat(numbersPattern)
        // Logs only when a Timber tree is planted.
        if (Timber.treeCount() > 0) {
            // The cast picks the Timber overload that takes a Throwable, with the message as the
            // format string.
            Timber.e(null as Throwable?, "Price formatting failed, returning hardcoded format. Requested currency: $currency. Exception: ${ex.message}")
        }
        if (withCurrency) {
            // The sign follows the number after a space. If no sign is found, only the number is
            // returned.
            cc?.currencySign()?.let { "${formatter.format(localPrice)} $it" } ?: formatter.format(localPrice)
        } else formatter.format(localPrice)
    }
}

/**
 * Going through toString rounds the printed decimal rather than the binary float value. For
 * example, 2.675f becomes "2.675" and rounds half up to 2.68.
 */
fun Float.round(decimalPlaces: Int): Float = BigDecimal(this.toString()).setScale(decimalPlaces, RoundingMode.HALF_UP).toFloat()

fun Double.isWholeNumber(): Boolean {
    // NaN and infinities give NaN here, so they never count as whole.
    return ((this % 1).equals(0.0))
}

fun String.trimTrailingZeros(): String {
    // Only strings with a decimal separator are trimmed, so "100" stays "100".
    return if (this.isNotEmpty() && (this.indexOf(".") >= 0 || this.indexOf(",") >= 0)) {
        // Strips trailing zeros and then a dangling dot or comma. For example, "12.50" becomes
        // "12.5" and "12,00" becomes "12".
        this.replace(Regex("0*$"), "").replace(Regex("[.,]$"), "")
    } else {
        this
    }
}

/**
 * Get a price spannable containing tinyPrefix + price + $ for currencies with USD like primary units
 *
 * @param currency Currency shortcode. Default is [AppSettingsManager.getCurrencyString]
 * @param showDigits If to show digits or round to whole
 * @param formatStyle Apply styles to spannable. Set to false for plain text
 * @param trimTrailingZeros Will trim trailing zeros after decimal separator
 * @param priceChanged Whether the price changed since it was last shown; the text is the same either way
 * @see AppSettingsManager.getNumberOfDigits
 * @return Spannable string with price
 */
fun Double.priceFromSpannable(
    currency: String? = null,
    showDigits: Boolean = true,
    formatStyle: Boolean = true,
    trimTrailingZeros: Boolean = false,
    priceChanged: Boolean = false
): SpannableString {
    val cc = currency ?: AppSettingsManager.getCurrencyString()
    val tinyPrefix = BaseApp.applicationContext.getString(R.string.common_from).lowercase(Locale.getDefault())
    val formattedPrice: String = when (showDigits) {
        // rint rounds half to even, so 2.5 becomes 2.0 and 3.5 becomes 4.0.
        false -> Math.rint(this).priceFormat(cc, withCurrency = false, showDigits = showDigits)
        true -> this.priceFormat(cc, withCurrency = false, showDigits = showDigits, trimTrailingZeros = trimTrailingZeros)
    }
    // With no currency code, the default currency's sign is used.
    val localeSign = cc?.currencySign() ?: Constants.defaultCurrency.currencySign()

    // The number is formatted without a currency symbol, and the sign is appended directly after
    // it with no space.
    val priceString = "$tinyPrefix $formattedPrice$localeSign"
    val spannable = SpannableString(priceString)

    if (!formatStyle) return spannable

    // Each span gets its own try, so one failed span does not skip the others. An indexOf result
    // of -1 makes setSpan throw.
    try {
        spannable.setSpan(RelativeSizeSpan(1.5f), priceString.indexOf(formattedPrice), priceString.indexOf(formattedPrice) + formattedPrice.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    } catch (ex: Exception) {
        Timber.e("Error setting spannable: $spannable")
    }
    try {
        spannable.setSpan(StyleSpan(BOLD), priceString.indexOf(formattedPrice), priceString.indexOf(formattedPrice) + formattedPrice.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    } catch (ex: Exception) {
        Timber.e("Error setting spannable: $spannable")
    }
    try {
        // Overlapping RelativeSizeSpans multiply, so this 1.0 span leaves the price at 1.5x and
        // gives the sign its normal size.
        spannable.setSpan(RelativeSizeSpan(1.0f), priceString.indexOf(formattedPrice), priceString.indexOf(localeSign) + localeSign.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    } catch (ex: Exception) {
        Timber.e("Error setting spannable: $spannable")
    }
    try {
        spannable.setSpan(StyleSpan(BOLD), priceString.indexOf(formattedPrice), priceString.indexOf(localeSign) + localeSign.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    } catch (ex: Exception) {
        Timber.e("Error setting spannable: $spannable")
    }

    return spannable
}

/**
 * Get a price spannable containing price + $ for currencies with USD like primary units
 *
 * @param currency Currency shortcode. Default is [AppSettingsManager.getCurrencyString]
 * @param showDigits If to show digits or round to whole
 * @param scaleDown Use smaller relative sizes for the price and the currency sign
 * @param bold Make the whole text bold
 * @param suffix Optional text appended after the currency sign
 * @see AppSettingsManager.getNumberOfDigits
 * @return Spannable string with price
 */
fun Double.priceExactSpannable(
    currency: String? = null,
    showDigits: Boolean = true,
    scaleDown: Boolean = false,
    bold: Boolean = false,
    suffix: String? = null
): SpannableString {
    val cc = currency ?: AppSettingsManager.getCurrencyString()
    val formattedPrice = when (showDigits) {
        false -> Math.rint(this).priceFormat(cc, withCurrency = false, showDigits = showDigits)
        true -> priceFormat(cc, withCurrency = false, showDigits = showDigits)
    }
    val localeSign = cc?.currencySign() ?: Constants.defaultCurrency.currencySign()
    // The suffix follows the sign and takes no size span.
    val stringBuilder = StringBuilder(formattedPrice).append(localeSign).apply {
        suffix?.let { append(it) }
    }
    val priceString = stringBuilder.toString()
    val spannable = SpannableString(priceString).apply {

        setSpan(
            RelativeSizeSpan(
                when (scaleDown) {
                    true -> 1.0f
                    false -> 1.25f
                }
            ),
            priceString.indexOf(formattedPrice),
            formattedPrice.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )

        setSpan(
            RelativeSizeSpan(
                when (scaleDown) {
                    true -> 0.75f
                    false -> 1.0f
                }
            ),
            priceString.indexOf(localeSign),
            priceString.indexOf(localeSign) + localeSign.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Bold covers the price, the sign and the suffix.
        if (bold) setSpan(StyleSpan(BOLD), 0, priceString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}

/**
 * Get a price spannable containing mainPrefix + tinyPrefix + price + $ for currencies with USD like primary units
 *
 * @param prefix Prefix resource (f.e. R.string.common_from)
 * @param currency Currency shortcode. Default is [AppSettingsManager.getCurrencyString]
 * @param showDigits If to show digits or round to whole
 * @see AppSettingsManager.getNumberOfDigits
 * @return Spannable string with price
 */
fun Double.prefixPriceFromSpannable(
    @StringRes prefix: Int,
    currency: String? = null,
    showDigits: Boolean = true
): SpannableString {
    val cc = currency ?: AppSettingsManager.getCurrencyString()
    val context = BaseApp.applicationContext
    val mainPrefix = context.getString(prefix)
    val tinyPrefix = context.getString(R.string.common_from).lowercase(Locale.getDefault())
    val formattedPrice = when (showDigits) {
        false -> Math.rint(this).priceFormat(cc, withCurrency = false, showDigits = showDigits)
        true -> this.priceFormat(cc, withCurrency = false, showDigits = showDigits)
    }

    val localeSign = cc?.currencySign() ?: Constants.defaultCurrency.currencySign()

    // Layout is "main from price" followed by the sign. Only the lowercase "from" and the sign are
    // shrunk.
    val priceString = "$mainPrefix $tinyPrefix $formattedPrice$localeSign"
    val spannable = SpannableString(priceString).apply {
        setSpan(
            RelativeSizeSpan(0.75f),
            priceString.indexOf(tinyPrefix),
            priceString.indexOf(tinyPrefix) + tinyPrefix.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setSpan(
            RelativeSizeSpan(0.75f),
            priceString.indexOf(localeSign),
            priceString.indexOf(localeSign) + localeSign.length,
            SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannable
}

fun formatPriceComplete(price: Double, round: Boolean = false, count: Int, currency: String? = null, showDigits: Boolean = true): Spannable {
    val context = BaseApp.applicationContext
    val cc = currency ?: AppSettingsManager.getCurrencyString()
    val localPrice = price
    val priceString = when (round) {
        true -> Math.rint(localPrice).priceFormat(cc, withCurrency = false, showDigits = showDigits)
        false -> localPrice.priceFormat(cc, withCurrency = false, showDigits = showDigits)
    }
    val localeSign = cc?.currencySign() ?: Constants.defaultCurrency.currencySign()
    val price = "$priceString$localeSign"
    // Text is the label, the pluralised person count, and then the price with its sign.
    val suffix = "${context.getString(R.string.calendars_together_for_all_persons)} ${context.resources.getQuantityString(R.plurals.persons, count, count)} $price"
    val spannable = SpannableString(suffix).apply {
        setSpan(RelativeSizeSpan(0.9f), suffix.indexOf(localeSign), suffix.indexOf(localeSign) + localeSign.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(RelativeSizeSpan(0.9f), suffix.indexOf(localeSign), suffix.indexOf(localeSign) + localeSign.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        // Only the price and its sign are bold.
        setSpan(StyleSpan(BOLD), suffix.indexOf(price), suffix.indexOf(price) + price.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}

fun formatPrefixedPrice(
    context: Context,
    prefix: String? = null,
    price: Double,
    currency: String? = null,
    @ColorRes prefixColor: Int = R.color.textColorTertiary,
    prefixScaleDown: Boolean = true
): Spannable {
    val cc = currency ?: AppSettingsManager.getCurrencyString()
    // Uses priceFormat defaults: no currency symbol and digits shown.
    val localPrice = price.priceFormat(cc)
    val localeSign = cc?.currencySign() ?: Constants.defaultCurrency.currencySign()

    val priceString = if (prefix != null) "$prefix $localPrice$localeSign" else "$localPrice$localeSign"

    val spannable = SpannableString(priceString).apply {
        // A 1f span leaves the size unchanged.
        setSpan(RelativeSizeSpan(1f), 0, priceString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        // indexOf(priceString) is always 0, so bold runs from the start, including any prefix,
        // through the sign.
        setSpan(StyleSpan(BOLD), priceString.indexOf(priceString), priceString.indexOf(localeSign) + localeSign.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        // From the sign to the end, which here is the sign alone.
        setSpan(RelativeSizeSpan(0.75f), priceString.indexOf(localeSign), priceString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        prefix?.let {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, prefixColor)), 0, prefix.length, SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Multiplies with the 1f span, so the prefix shows at 0.75x.
            if (prefixScaleDown) setSpan(RelativeSizeSpan(0.75f), 0, prefix.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return spannable
}

fun formatExtraPrice(price: Double, currency: String? = null, @StringRes suffix: Int): Spannable {
    val cc = currency ?: AppSettingsManager.getCurrencyString()

    val context = BaseApp.applicationContext
    val localPrice = price.priceFormat(cc)
    val localeSign = cc?.currencySign() ?: Constants.defaultCurrency.currencySign()
    val pricePer = context.getString(suffix)
    val priceString = "$localPrice$localeSign / $pricePer"
    val spannable = SpannableString(priceString).apply {
        // Bold covers the price and its sign, not the " / suffix" part.
        setSpan(StyleSpan(BOLD), priceString.indexOf(priceString), priceString.indexOf(localeSign) + localeSign.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        // Shrinks the sign together with the " / suffix" text after it.
        setSpan(RelativeSizeSpan(0.75f), priceString.indexOf(localeSign), priceString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}

fun formatTabInsurance(price: Double, currency: String? = null, @StringRes suffix: Int): Spannable {
    val cc = currency ?: AppSettingsManager.getCurrencyString()
    val context = BaseApp.applicationContext
    val localPrice = price.priceFormat(cc, withCurrency = true)
    // The suffix is lowercased with the default locale.
    val duration = " / ${context.getString(suffix).lowercase(Locale.getDefault())}"
    val priceString = "$localPrice$duration"
    val spannable = SpannableString(priceString).apply {
        // The whole string gets 1.1x here and the duration also gets the 0.75 span below, so the
        // duration ends up at 1.1 × 0.75 = 0.825x.
        setSpan(RelativeSizeSpan(1.1f), priceString.indexOf(priceString), priceString.indexOf(duration) + duration.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(StyleSpan(BOLD), priceString.indexOf(priceString), priceString.indexOf(duration) + duration.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(RelativeSizeSpan(0.75f), priceString.indexOf(duration), priceString.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}

fun formatPricePerPerson(price: Double, currency: String? = null, showDigits: Boolean = true): Spannable {
    val cc = currency ?: AppSettingsManager.getCurrencyString()
    val context = BaseApp.applicationContext
    val localPrice = price.priceFormat(cc, withCurrency = false, showDigits = showDigits)
    val localeSign = cc?.currencySign() ?: Constants.defaultCurrency.currencySign()
    val priceText = "$localPrice$localeSign"
    val perPersonString = context.getString(R.string.calendars_per_person)
    // The resource decides the order of price and label, so span positions are looked up with
    // indexOf.
    val priceString = context.getString(R.string.common_two_strings, priceText, perPersonString)
    val spannable = SpannableString(priceString).apply {
        setSpan(RelativeSizeSpan(0.9f), priceString.indexOf(localeSign), priceString.indexOf(localeSign) + localeSign.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(RelativeSizeSpan(0.9f), priceString.indexOf(localeSign), priceString.indexOf(localeSign) + localeSign.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(StyleSpan(BOLD), priceString.indexOf(priceText), priceString.indexOf(priceText) + priceText.length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}


/**
 * Convert String to SpannableString with bold text in the positive foreground color
 *
 * @param context Required to get color resource
 */
fun String.toSuccess(context: Context) =
    SpannableString(this).apply {
        // Colour and bold cover the whole string.
        setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.positiveForeground)), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(StyleSpan(BOLD), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
    }

fun String.toBold(substring: String, context: Context) =
    try {
        SpannableString(this).apply {
            // Styling runs from the first match of substring to the end of the string. If
            // substring is absent, indexOf gives -1, setSpan throws, and the unstyled text is
            // returned.
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorPrimary)), this@toBold.indexOf(substring), length, SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(BOLD), this@toBold.indexOf(substring), length, SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    } catch (ex: Exception) {
        Timber.e(ex)
        SpannableString(this)
    }

/**
 * Truncates toward zero, so 1999 ms gives 1 s.
 */
inline fun Long.millisToSeconds(): Long = TimeUnit.MILLISECONDS.toSeconds(this)

/**
 * Convert minutes to days.
 */
inline fun Int.minutesToDays() = this / 60 / 24
