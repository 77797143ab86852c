/*
 * Models a flight search response read from JSON through Moshi `@Json` names: the flights with
 * their outbound and return trips, analytics fields, filter facets, sort options and widgets.
 * Every class is `Serializable`. Facets, Filter and Value are mutable plain classes with
 * hand-written deep copies and equality, so a changed `checked` flag makes the objects compare
 * unequal. Selection state lives in each Value's `checked` flag and each Filter's
 * `selectedBackCount`. `Filter.allSelectedCount` adds these two, and `Facets.checkedAll` sums that
 * over all filters. `Value.formatedName` turns a value into a styled label, choosing its
 * formatting from `filterName`.
 */
package com.caltadex.common.data.network.response.flight

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import androidx.core.content.ContextCompat
import com.caltadex.BaseApp
import com.caltadex.common.R
import com.caltadex.common.data.network.response.calendar.iterinary.TripResponse
import com.caltadex.common.utils.extensions.getStringResourceByName
import com.caltadex.common.utils.extensions.nameFormater
import com.caltadex.common.utils.extensions.praseLocalDate
import com.caltadex.common.utils.extensions.toDayShortName
import com.caltadex.common.utils.extensions.toMediumFormat
import com.caltadex.common.utils.extensions.toText
import com.squareup.moshi.Json
import java.io.Serializable
import java.util.Objects
import org.threeten.bp.Duration
import timber.log.Timber

/**
 * Root of the response. Only `widgets` has a default, an empty list; the other properties are
 * nullable and have no default.
 */
data class FlightResponse (
    @Json(name = "flights") var flights: List<Flight>?,
    @Json(name = "gaData") var gaData: GaData?,
    @Json(name = "facets") var facets: Facets?,
    @Json(name = "sorts") var sorts: List<Sort>?,
    @Json(name = "widgets") var widgets: List<Widget>? = emptyList()

) : Serializable {

    /**
     * One offer. `thereTrips` and `backTrips` hold the outbound and return legs and default to
     * empty lists; `hasBaggage` defaults to false.
     */
    data class Flight(
        @Json(name = "thereTrips") var thereTrips: List<TripResponse>? = emptyList(),
        @Json(name = "backTrips") var backTrips: List<TripResponse>? = emptyList(),
        @Json(name = "price") var price: Double?,
        @Json(name = "hasBaggage") var hasBaggage: Boolean? = false,
        @Json(name = "id") var id: Int?) : Serializable
    data class Widget(
        var id: String?,
        var exponeaId: Int,
        var action: String?,
        var widgetType: String?,
        var bigImage: String?,

        var title: String?,
        var description: String?,
        var rating: Double?,

        var count: Int?,
        var price: Double?,
        var actionData: ActionData,

        var tags: List<Tag> = emptyList()
    ) : Serializable

    data class Tag(
        var name: String?
    ) : Serializable

    data class ActionData(
        var linkUrl: String?,
        var filterFacet: String?,
        var code: String?
    ) : Serializable


    /**
     * Holds analytics values in `fields`, which may be null.
     */
    data class GaData (
        @Json(name = "fields") var fields: Fields?
    ) : Serializable {

        /**
         * Every field is a nullable String, including the numeric ones such as prices, years and
         * passenger counts. Note the JSON key `pax+in`, which maps to `paxin`.
         */
        data class Fields (
            @Json(name = "to") var to: String?,
            @Json(name = "departure_day") var departureDay: String?,
            @Json(name = "arrival_year") var arrivalYear: String?,
            @Json(name = "from") var from: String?,
            @Json(name = "to_short") var toShort: String?,
            @Json(name = "from_short") var fromShort: String?,
            @Json(name = "currency") var currency: String?,
            @Json(name = "time_to_fly") var timeToFly: String?,
            @Json(name = "round_trip") var roundTrip: String?,
            @Json(name = "page_category") var pageCategory: String?,
            @Json(name = "product_category") var productCategory: String?,
            @Json(name = "pax") var pax: String?,
            @Json(name = "quantity") var quantity: String?,
            @Json(name = "pax_yo") var paxYo: String?,
            @Json(name = "pref_airline") var prefAirline: String?,
            @Json(name = "server_id") var serverId: String?,
            @Json(name = "stay") var stay: String?,
            @Json(name = "arrival_day") var arrivalDay: String?,
            @Json(name = "arrival_month") var arrivalMonth: String?,
            @Json(name = "departure_month") var departureMonth: String?,
            @Json(name = "country") var country: String?,
            @Json(name = "pax_ad") var paxAd: String?,
            @Json(name = "pax+in") var paxin: String?,
            @Json(name = "pax_ch") var paxCh: String?,
            @Json(name = "source") var source: String?,
            @Json(name = "seo_url") var seoUrl: String?,
            @Json(name = "departure_year") var departureYear: String?,
            @Json(name = "page_type") var pageType: String?,
            @Json(name = "price_1") var price1: String?,
            @Json(name = "price_4") var price4: String?,
            @Json(name = "price_5") var price5: String?,
            @Json(name = "price_2") var price2: String?,
            @Json(name = "price_3") var price3: String?
        ) : Serializable
    }

    /**
     * A plain class rather than a data class, so `copy`, `equals` and `hashCode` are written by
     * hand below.
     */
    class Facets: Serializable {
        @Json(name="terms")
        var terms: List<Filter>? = null

        /**
         * Makes a deep copy: each Filter and each of its Values is copied, so checking values in
         * the copy leaves this instance untouched. A null `terms` stays null.
         */
        fun copy(): Facets {
            val copy = Facets()
            copy.terms = terms?.map { it.copy() }
            return copy
        }

        /**
         * Resets every selection. Each value is unchecked and each `selectedBackCount` returns to
         * 0, so `checkedAll` gives 0 afterwards. Does nothing when `terms` is null.
         */
        fun uncheckAll(): Unit {
            terms?.forEach { t ->
                t.values.forEach{
                    it.checked = false
                }

                t.selectedBackCount = 0
            }
        }

        fun checkedAll(): Int {
            // Sums `allSelectedCount` over all filters and returns 0 when `terms` is null.
            // Example: a filter with 2 checked values and `selectedBackCount` 1 adds 3, and a
            // second filter with 1 checked value makes the total 4.
            return terms?.sumBy { val c = it.allSelectedCount; c } ?: 0
        }

        override fun hashCode(): Int {
            // Hashes the string form of the list of filter hash codes; a null `terms` hashes the
            // string "null". Equal `terms` lists give equal hashes, which keeps this consistent
            // with `equals`.
            return Objects.hash(terms?.map { it.hashCode() }.toString())
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Facets

            // List equality, which calls `Filter.equals` on each pair of elements in order.
            if (terms != other.terms) return false

            return true
        }


        class Filter: Serializable {
            @Json(name="name")
            var name: String? = null

            @Json(name = "journeyDirection")
            var journeyDirection: String? = null

            var selectedBackCount: Int = 0

            @Json(name="values")
            var values: List<Value> = emptyList()

            override fun toString(): String {
                return "Filter[name=$name,journeyDirection=$journeyDirection, values=($values)]"
            }

            /**
             * Counts the values whose `count` is above zero; see `Value.enabled`.
             */
            val enabledCount: Int
                get() = values.count { it.enabled }

            fun copy(): Filter {
                val copy = Filter()
                copy.name = name
                copy.journeyDirection = journeyDirection
                // Copies each Value, so the copy's list shares no Value objects with this filter.
                // `selectedBackCount` is not assigned here, so the copy keeps its default of 0.
                copy.values = values.map { it.copy() }

                return copy
            }

            fun getLocalizedName() : String {
                // A null name becomes an empty string before the resource lookup.
                return (name ?: "").getStringResourceByName()
            }

            fun getIconName() : String {
                // Maps a filter name to an icon resource name. The two airport filters share
                // `ic_runway`, and a null or unlisted name gets `ic_empty`.
                return when(name) {
                    "ORIGIN_ARPT_CODE" -> "ic_runway"
                    "CONNECTION_ARPT_THERE" -> "ic_runway"
                    "DURATION_THERE_FLIGHT" -> "ic_time"
                    "TIME_OF_DAY_THERE_FLIGHT" -> "ic_night"
                    "DAYS_THERE_FLIGHT" -> "ic_date_span"
                    "STOPS_THERE_FLIGHT" -> "ic_itinerary"
                    "AIRLINE_FLIGHT" -> "ic_boarding_pass"
                    "TAG_ID" -> "ic_hint"
                    "STAY_LENGTH" -> "ic_stay_lenght"
                    else -> "ic_empty"
                }
            }

            val selectedCount: Int
                get() = values.filter { it.checked }.count()

            /**
             * Example: 2 checked values plus a `selectedBackCount` of 1 gives 3.
             */
            val allSelectedCount: Int
                get() = selectedCount + selectedBackCount

            class Value: Serializable {
                @Json(name="code")
                var code: String? = null

                @Json(name="name")
                var name: String? = null

                @Json(name = "count")
                var count: Int? = null

                @Json(name = "minPrice")
                var minPrice = 0.0

                @Json(name = "checked")
                var checked = false

                @Json(name = "photoUrl")
                var photoUrl: String? = null

                @Json(name = "topHits")
                var topHits: String? = null

                var isHeader: Boolean = false

                var filterName: String? = null

                override fun toString(): String {
                    return "Value[name=$name,checked=$checked]"
                }

                val enabled: Boolean
                    get() {return (count ?: 0) > 0}

                /**
                 * Copies all nine properties. The nullable properties are references, so the copy
                 * shares those objects with the original.
                 */
                fun copy(): Value {
                    val copy = Value()
                    copy.code = code
                    copy.name = name
                    copy.count= count
                    copy.minPrice = minPrice
                    copy.checked = checked
                    copy.photoUrl = photoUrl
                    copy.topHits = topHits
                    copy.isHeader = isHeader
                    copy.filterName = filterName
                    return copy
                }

                fun formatedDay(): String? {
                    // Returns null when `name` is null. A parse failure is logged and also yields
                    // null instead of throwing.
                    return try {
                        name?.praseLocalDate()?.toDayShortName()
                    } catch (e: Exception) {
                        Timber.e("parse format date $name -> EEE")
                        null
                    }
                }

                fun formatedName(context: Context): Spannable {

                    // When `filterName` is null, `f` is null and the `when` below falls to `else`,
                    // which shows the raw name.
                    val f = filterName?.nameFormater()

                    val nicename =
                        when(f) {
                            FilterNameFormater.Localize -> name?.getStringResourceByName()
                            // If the date fails to parse, the error is logged and the unformatted
                            // name is shown.
                            FilterNameFormater.Date -> try {
                                name?.praseLocalDate()?.toMediumFormat()
                            } catch (e: Exception) {
                                Timber.e("parse format date $name -> yyyy-MM-dd")
                                name
                            }
                            // `name` must be an integer string, because a `toInt` failure is not
                            // caught here. The number both picks the plural form and fills its
                            // placeholder. It reads resources through `BaseApp`, not through the
                            // `context` argument.
                            FilterNameFormater.Days -> name?.toInt()?.let { BaseApp.applicationContext.resources.getQuantityString(R.plurals.days, it, it) }
                            FilterNameFormater.Stops -> name?.toInt()?.let { BaseApp.applicationContext.resources.getQuantityString(R.plurals.flight_stops, it, it) }
                            // `name` is a number of minutes: "135" becomes a 2 h 15 min Duration
                            // rendered by `toText`. A parse failure is logged and yields null.
                            FilterNameFormater.Duration -> name?.let { value ->
                            try {
                                Duration.ofMinutes(value.toLong()).toText()
                            } catch (e: Exception) {
                                Timber.e(e)
                                null
                            }
                        }
                            else ->  name
                        }

                    // Null parts print as "null". Example: a name of "Prague" and a count of 12
                    // give "Prague (12)".
                    val textWithCount = "${nicename} (${count})"
                    val span = SpannableString(textWithCount)
                    // The range is the first occurrence of "(count)". In "Prague (12)" that runs
                    // from index 7 to 11, because "Prague" plus the space takes 7 characters and
                    // "(12)" is 4 long. The count suffix is shrunk to 87.5% of the text size.
                    span.setSpan(RelativeSizeSpan(0.875f), textWithCount.indexOf("($count)"), textWithCount.indexOf("($count)") + "($count)".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Gives the same range the tertiary text color from the passed `context`.
                    span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.textColorTertiary)), textWithCount.indexOf("($count)"), textWithCount.indexOf("($count)") + "($count)".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    return span
                }

                override fun hashCode(): Int {
                    // Hashes only `code`, `name`, `count` and `checked`. `equals` compares more
                    // fields, but equal objects always share these four, so the two stay
                    // consistent. A warning is logged on every call.
                    val text = "$code|$name|$count|$checked"
                    Timber.w("hash: $text")
                    return Objects.hash(text)
                }

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false

                    other as Value

                    if (code != other.code) return false
                    if (name != other.name) return false
                    if (count != other.count) return false
                    if (minPrice != other.minPrice) return false
                    if (checked != other.checked) return false
                    if (photoUrl != other.photoUrl) return false
                    if (topHits != other.topHits) return false
                    if (isHeader != other.isHeader) return false
                    if (filterName != other.filterName) return false

                    return true
                }
            }

            override fun hashCode(): Int {
                // Includes the name, the direction, the values' `toString` and their hash codes.
                // `selectedBackCount` is left out, which still keeps equal filters hashing alike.
                // A warning is logged on every call.
                var text = "$name|$journeyDirection|$values[" + values.map { it.hashCode() } + "]"
                Timber.w("hashCode: $text")
                return Objects.hash(text)
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Filter

                if (name != other.name) return false
                if (journeyDirection != other.journeyDirection) return false
                if (values != other.values) return false
                // Back-direction selections count toward equality, so two filters differing only
                // in `selectedBackCount` are unequal.
                if (selectedBackCount != other.selectedBackCount) return false

                return true
            }

        }
    }

    /**
     * A sort option with its best price and durations. `count` is declared `Any?`, so callers must
     * check its runtime type before using it.
     */
    data class Sort (
        @Json(name = "name") var name: String? = null,
        @Json(name = "sortType") var sortType: String? = null,
        @Json(name = "minPrice") var minPrice: Double? = null,
        @Json(name = "minDuration") var minDuration: Int? = null,
        @Json(name = "minDurationThere") var minDurationThere: Int? = null,
        @Json(name = "minDurationBack") var minDurationBack: Int? = null,
        @Json(name = "count") var count: Any? = null
    ) : Serializable


}
