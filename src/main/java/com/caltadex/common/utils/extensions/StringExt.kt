/*
 * String and Uri extension helpers for hashing, validating emails, phone numbers and passwords,
 * turning text into HTML and spannable labels, and classifying or rewriting URLs. htmlBase64 wraps
 * the receiver with wrapHtmlLikeOnApple and then Base64-encodes the page. asSearch chains into
 * removeAccents, and the calendar matchers rely on the list-based contains overload at the end.
 * Several helpers read app-wide state through BaseApp.applicationContext, AppSettingsManager and
 * Constants, so results depend on those being initialised.
 */
package com.caltadex.common.utils.extensions

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.util.Patterns

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.data.network.response.flight.FilterNameFormater
import com.caltadex.common.utils.AppSettingsManager
import com.caltadex.common.utils.Constants

import java.math.BigInteger
import java.security.MessageDigest
import java.text.Normalizer
import java.util.Date
import java.util.Locale

import org.threeten.bp.LocalDate

import timber.log.Timber

fun String.md5(): String {
    val md = MessageDigest.getInstance("MD5")
    // BigInteger with signum 1 reads the 16-byte digest as positive, and toString(16) drops
    // leading zero digits, so padStart restores the full 32 hex characters. A digest starting with
    // byte 0x0a would otherwise yield 31.
    return BigInteger(1, md.digest(toByteArray())).toString(16).padStart(32, '0')
}

fun String.isValidEmail(): Boolean {
    // An empty string returns false before the pattern runs.
    return this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Resolves the region whose entry in the phone prefix table matches [prefix]
 * and validates the number against that region.
 */
fun String.isValidPhoneNumber(prefix: String) = try {
    // Reverse lookup of the region key whose prefix value equals prefix; with several matches the
    // first in map order wins. With no match the region is null, and libphonenumber then accepts
    // only numbers written in international "+" form. Any parse error becomes false via the catch.
    val countryCode = Constants.phonePrefixes.filter { it.value == prefix }.keys.firstOrNull()
    val phoneUtil = PhoneNumberUtil.getInstance()
    val phoneSh = phoneUtil.parse(this, countryCode)
    phoneUtil.isValidNumber(phoneSh)
} catch (e: Exception) {
    false
}

/**
 * The code is lowercased with Locale.ROOT so "EUR" and "eur" hit the same key; an unknown code is
 * returned unchanged.
 */
fun String.currencySign() = Constants.currencyMap[lowercase(Locale.ROOT)] ?: this

/**
 * Only true wraps the text in a CDATA section; false and null pass it through as is. The trailing
 * !! asserts that the parsed Spanned is non-null.
 */
fun String.toHtml(withCdata: Boolean? = false) = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(
            if (withCdata == true) {
                "<![CDATA[$this]]>"
            } else if (withCdata == false) {
                this
            } else {
                this
            }, HtmlCompat.FROM_HTML_MODE_LEGACY
    )
    else -> Html.fromHtml(
            if (withCdata == true) {
                "<![CDATA[$this]]>"
            } else if (withCdata == false) {
                this
            } else {
                this
            }
    )
}!!

fun String.htmlBase64(asDark: Boolean, context: Context) = wrapHtmlLikeOnApple(
        asDark, context
).toByteArray().let {
    // NO_PADDING drops trailing '=' only; without NO_WRAP the Android encoder still inserts line
    // breaks into long output.
    Base64.encodeToString(it, Base64.NO_PADDING)
}

fun String.getQueryParam(param: String): String? {
    // Returns null when the URL has no such query parameter.
    return UrlQuerySanitizer(this).getValue(param)
}

fun String.wrapHtmlLikeOnApple(asDark: Boolean, context: Context): String {
    // True selects the near-white value and false the near-black one; the value is used as the
    // body text colour below.
    val backgroundColor = if (asDark) "rgb(250, 250, 250)" else "rgb(5, 5, 5)"
    // Masking with 0xFFFFFF strips the alpha byte so only the RGB part is written as hex.
    val colorLinks = "#" + Integer.toHexString(ContextCompat.getColor(context, R.color.secondaryColor) and 0xFFFFFF)
    val result = buildString {
        // The page head includes a viewport meta tag that fixes the scale and disables user zoom.
        append("<!doctype html><!--[if lt IE 7]> <html class=\"no-js lt-ie10 lt-ie9 lt-ie8 lt-ie7\"> <![endif]--><!--[if IE 7]>   <html class=\"no-js lt-ie10 lt-ie9 lt-ie8 ie7\"> <![endif]--><!--[if IE 8]>    <html class=\"no-js lt-ie10 lt-ie9 ie8\"> <![endif]--><!--[if IE 9]>    <html class=\"no-js lt-ie10 ie9\"> <![endif]--><!--[if gt IE 9]> <html class=\"no-js gt-ie9\"> <![endif]--> <!--[if !IE] <![IGNORE[--><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=0\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">")
        append(
                "<style>" +
                    "@font-face { font-family: 'Lato';font-weight: normal;src: url('file:///android_res/font/lato_regular.ttf'); }" +
                    "@font-face { font-family: 'Lato';font-weight: bold;src: url('file:///android_res/font/lato_bold.ttf'); }" +
                    "@font-face { font-family: 'Lato';font-weight: 300;src: url('file:///android_res/font/lato_light.ttf'); }" +
                    "@font-face { font-family: 'Lato';font-weight: 500;src: url('file:///android_res/font/lato_semibold.ttf'); }" +
                    "figure { margin: 0; }" +
                    "img { max-width: 100%;" +
                        "height: auto !important;" +
                        "width: auto !important; }" +
                    "figure iframe { border-width: 0px; border-style:none;background-color: #f5f5f5; }" +
                    ":root {" +
                        "color-scheme: light dark; }" +
                    "video {" +
                        "width: 100% !important; " +
                        "height: auto !important;" +
                    "}"
        )
        append(":root { }")
        append(
                "a { " +
                    "color: $colorLinks; }" +
                        "iframe {" +
                            "display: block;" +
                            " margin-left: auto;" +
                            "margin-right: auto;" +
                    "}"
        )
        // The text colour comes from asDark, while the background is taken from the CSS variable
        // --background-color.
        append("body {" +
                "color: $backgroundColor;" +
                "background-color: var(--background-color);" +
                "}</style>")
        // The Instagram embed script loads asynchronously so that embedded posts in the content
        // can render; this needs network access.
        append("<script async src=\"https://www.instagram.com/embed.js\"></script>")
        append("</head><body style=\"font-family: 'Lato'; font-weight: normal; font-size: 16;\">")
        // The receiver is inserted into the body as raw HTML.
        append(this@wrapHtmlLikeOnApple)
        append("</body></html>")
    }
    return result
}

/**
 * Without a date the whole prefix text is bold. With a date the result is prefix, newline,
 * medium-formatted date, and only the date is enlarged by 1.05 and bolded. For a 10-character
 * prefix and an 11-character date, sub is 22 characters long and both spans cover 11..22.
 */
fun twoLine(@StringRes prefix: Int, date: LocalDate? = null): SpannableString {
    if (date == null) {
        val date = BaseApp.applicationContext.getString(prefix)
        return SpannableString(date).apply {
            setSpan(StyleSpan(Typeface.BOLD), 0, date.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    } else {
        val sub = BaseApp.applicationContext.getString(prefix) + "\n" + date.toMediumFormat()
        return SpannableString(sub).apply {
            setSpan(RelativeSizeSpan(1.05f), sub.length - date.toMediumFormat().length, sub.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), sub.length - date.toMediumFormat().length, sub.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

/**
 * A null departing date yields an empty label. Bold and primary colour span from the end of the
 * departing day name to just before the returning day name; for 3-character day names and
 * 20-character content, that is 3..17.
 */
fun fromDepartureToReturn(departing: Date?, returning: Date?, context: Context): SpannableString {
    return if (departing == null) {
        SpannableString("")
    } else {
        val depatingDayName = departing.toDayName()
        val depatingDate = departing.toDayMonth()
        val returningDayName = returning?.toDayName()
        val returningDate = returning?.toDayMonth()
        var content = "${depatingDayName} $depatingDate"
        if (returning != null) {
            content += "— $returningDate $returningDayName"
        }
        SpannableString(content).apply {
            setSpan(StyleSpan(Typeface.BOLD), depatingDayName.length, content.length - (returningDayName?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorPrimary)), depatingDayName.length, content.length - (returningDayName?.length ?: 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}

/**
 * Each THERE/BACK pair of filter keys maps to the same formatter kind, and any other key falls
 * back to Custom.
 */
fun String.nameFormater() = when (this) {
    "DAYS_THERE_FLIGHT",
    "DAYS_BACK_FLIGHT" -> FilterNameFormater.Date
    "STAY_LENGTH" -> FilterNameFormater.Days
    "STOPS_BACK_FLIGHT",
    "STOPS_THERE_FLIGHT" -> FilterNameFormater.Stops
    "TIME_OF_DAY_THERE_FLIGHT",
    "TIME_OF_DAY_BACK_FLIGHT" -> FilterNameFormater.Localize
    "DURATION_BACK_FLIGHT",
    "DURATION_THERE_FLIGHT" -> FilterNameFormater.Duration
    else -> FilterNameFormater.Custom
}

/**
 * Extracts numbers from the string
 *
 * @return String after extracting numbers or null
 */
fun String.onlyNumbers(): String? {
    // Every character other than ASCII 0-9 is removed, so "+1 (23)" becomes "123". A result with
    // no digits, such as from "abc", is null rather than empty.
    val str = replace("[^0-9]".toRegex(), "")
    return if (str.isEmpty()) null else str
}

/**
 * Removes accent marks from the characters of the string
 *
 * @return the same String without accent marks
 */
fun String.removeAccents(): String {
    val regex = "\\p{InCombiningDiacriticalMarks}+".toRegex()
    // NFD splits an accented letter into its base letter plus a combining mark, which the regex
    // then deletes, so "é" becomes "e".
    val temp = Normalizer.normalize(this, Normalizer.Form.NFD)
    return regex.replace(temp, "")
}

/**
 * Only decomposes the text; combining marks remain, so it compares equal only to other
 * NFD-normalised strings.
 */
fun String.removeAccentsForSearch(): String = Normalizer.normalize(this, Normalizer.Form.NFD)

/**
 * The reservation base (argument, or settings when null), then the receiver, then a fixed query;
 * the receiver should carry no query of its own because "?" is appended.
 */
fun String.getOrderPaymentUrl(reservationUrl: String? = null) = "${reservationUrl ?: AppSettingsManager.getReservationUrl()}$this?source=app_android&simpleView=true"

fun String?.UrlEnglishIfDevice(): String? = this?.let { url ->
    var result = url
    // Holds the last three characters. On English devices "…/de" becomes "…/en" and "…/de/"
    // becomes "…/de/en"; any other ending, or a non-English device, leaves the URL unchanged.
    val lastTwo = url.takeLast(3)
    if (isDeviceLanguageEnglish()) {
        if (lastTwo.matches(Regex("^/[A-Za-z]{2}"))) {
            result = url.dropLast(2) + "en"
        } else if (lastTwo.matches(Regex("^[A-Za-z]{2}/"))) {
            result = "$url" + "en"
        }
    }
    result
}

fun Uri.containsFileDownload(): Boolean {
    // Both substrings must appear in the path; the query string is not inspected.
    if (path?.contains("api/reservation") == true)
        if (path?.contains("downloads") == true)
            return true
    return false
}

fun Uri.containsPdf(): Boolean {
    // Checks the whole URI string, including its query, case-insensitively.
    return toString().contains(".pdf", ignoreCase = true) ||
            toString().contains("application/pdf", ignoreCase = true)
}

fun Uri.paymentSuccess(): Boolean {
    return path?.contains("payment-cc/post-process/success") == true
}

fun Uri.paymentFailed(): Boolean {
    return path?.contains("payment-cc/post-process/fail") == true
}

fun Uri.paymentProcessed(): Boolean = path?.contains(AppSettingsManager.getProcessedPaymentPartUrl()) == true

/**
 * Localize summary text
 */
fun String.summaryTextLocalization(): String {
    // Spaces become underscores and the text is lowercased, so "Total Price" is looked up as
    // "order_total_price". Any text containing "ticket#" uses one fixed resource instead.
    val stringResourceName = this.replace(" ", "_").lowercase(Locale.ROOT)
    return if (stringResourceName.contains("ticket#")) BaseApp.applicationContext.getString(R.string.order_ticket)
    else "order_$stringResourceName".getStringResourceByName()
}

/**
 * Clean string of possible marks in query search
 * make it lower case
 */
fun String?.asSearch(): String? {
    // Lowercases with the device locale before stripping accents; null stays null.
    return this?.lowercase(Locale.getDefault())
        ?.removeAccents()
}

/**
 * True only when "article-id" is present and the text holds exactly one colon, as in
 * "article-id:42".
 */
fun String.isArticleLink() = contains("article-id") && split(":").size == 2

fun String.getArticleId() = try {
    // A non-numeric second segment is logged and yields null.
    split(":")[1].toInt()
} catch (exception: Exception) {
    Timber.e(exception)
    null
}

/**
 * The lookaheads require at least one ASCII digit, one lowercase and one uppercase letter
 * anywhere; length is not checked.
 */
fun String.validatePasswordStrength() = "(?=.*\\d)(?=.*[a-z])(?=.*[A-Z])".toRegex().containsMatchIn(this)

/**
 * Requires a known calendar path plus one of the segments "/G-", "/LCC-" or "/C-".
 */
fun String.matchesCalendarIdFormat() = this.contains(Constants.URL.calendarPaths, ignoreCase = true) && "/(G-|LCC-|C-)".toRegex().containsMatchIn(this)
fun String.matchesCalendarFilterFormat() = this.contains(Constants.URL.calendarFilterPaths, ignoreCase = true)

fun String.contains(others: List<String>, ignoreCase: Boolean = false): Boolean {
    // Returns true from the function at the first list entry found in this string; an empty list
    // gives false.
    others.forEach { other ->
        if (this.contains(other, ignoreCase = ignoreCase)) {
            return true
        }
    }
    return false
}
