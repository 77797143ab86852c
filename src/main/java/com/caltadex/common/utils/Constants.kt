/*
 * Holds the app's fixed values in one place: bundle and intent argument keys, request and
 * permission codes, preference keys, refresh intervals, WebView JavaScript snippets and per-app
 * white-label ids. Most values live in companion objects of nested classes, so callers read them
 * as Constants.Xxx.name without creating an instance, and each companion builds its vals once, the
 * first time it is touched. The region ids declared in Pelipecky, Domolenky and Letenky are the
 * keys that tie the other tables together. Exponea.configurations is looked up first by package
 * name and then by region id, and the two URL host maps by region id alone. defaultCurrency and
 * currentPhonePrefix are worked out again on every read from AppSettingsManager, so they follow
 * setting changes with no reset step.
 */
package com.caltadex.common.utils

import android.location.Location
import com.exponea.sdk.models.ExponeaConfiguration
import com.caltadex.common.R
import java.util.Locale
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Serves only as a namespace: its companion and nested classes hold every value, and nothing here
 * reads or needs an instance of Constants.
 */
class Constants {
    /**
     * The const vals here are inlined at each use site at compile time. The plain vals are built
     * once, when the companion is first loaded.
     */
    companion object {
        const val animationDuration = 250L
        const val appType = "app_android"

        const val VERTICAL_PAGE_SIZE = 20
        const val TAB_POSITION_ARG = "key:TAB_POSITION_ARG"
        const val AVATAR_SIZE = 260

        const val CALL_ME_DIALOG = "CALL_ME_DIALOG"

        const val summaryExpandTime = 300L

        const val COUNTRY_CODE = "COUNTRY_CODE"

        const val BaggageWeight = 5.0
        const val UNLIMITED_BAGGAGE_PIECES = 999

        /**
         * A #RRGGBB hex color string in the form android.graphics.Color.parseColor accepts.
         */
        const val DEFAULT_ARTICLE_COLOR = "#ef6c00"

        const val SAVED_STATE_CURRENT_TAB_KEY = "CurrentTabKey"
        const val SAVED_STATE_CURRENT_CATEGORY_KEY = "CurrentCategoryKey"

        /**
         * Paired with IMAGE_HEIGHT, it gives a 4:3 ratio, since 1024 / 768 = 4 / 3.
         */
        const val IMAGE_WIDTH = 1024
        const val IMAGE_HEIGHT = 768

        const val defaultBirthDayOffsetInYears = 21

        /**
         * Tag strings. The five values are distinct, so a lookup by one tag never returns the
         * entry stored under another.
         */
        const val RATE_APP_DIALOG_TAG = "RATE_APP_DIALOG_TAG"
        const val RATE_ARTICLE_DIALOG_TAG = "RATE_ARTICLE_DIALOG_TAG"
        const val RATE_APP_NATIVE_DIALOG_TAG = "RATE_APP_NATIVE_DIALOG_TAG"
        const val NOTIFICATIONS_DIALOG_TAG = "NOTIFICATIONS_DIALOG_TAG"
        const val WIDGETS_ARTICLE_DIALOG_TAG = "WIDGETS_ARTICLE_DIALOG_TAG"

        const val codeChangeRegion = 1006

        const val formSpinnerTag = "formSpinnerTag"

        const val CALENDAR_GRID_SPAN = 3

        const val argUtm = "argUtm"
        const val argCurrency = "argCurrency"

        const val PROGRESSBAR_DURATION = 30000L

        const val defaultContactsPhone = "212345678"
        const val defaultContactsUrl = "https://www.travel-sk.example/sk/kontak"

        const val RELOAD_DATA_OFFSET_IN_MINUTES = 1L
        /**
         * This is converted once, when the companion loads: 12 hours is 12 × 3,600,000 =
         * 43,200,000 ms. These four are plain vals, not const vals, because a TimeUnit call is not
         * a compile-time constant.
         */
        val appSettingsMinFetchGap: Long = TimeUnit.HOURS.toMillis(12)
        /**
         * 3 minutes × 60,000 = 180,000 ms.
         */
        val minFetchGap: Long = TimeUnit.MINUTES.toMillis(3)
        /**
         * 24 hours is 86,400,000 ms, exactly twice appSettingsMinFetchGap.
         */
        val appSettingsFetchGap: Long = TimeUnit.HOURS.toMillis(24)
        /**
         * 30 minutes × 60,000 = 1,800,000 ms.
         */
        val minNotificationsFetchGap: Long = TimeUnit.MINUTES.toMillis(30)

        /*
        * Maximal vertical offset in pixels, summed over the scrolled items of a list,
        * up to which the list is scrolled smoothly.
        * */
        const val RECYCLER_MAX_VERTICAL_OFFEST_FOR_SMOOTH_SCROLLING = 30000L

        /**
         * Given in minutes, so a caller converting with TimeUnit.MINUTES.toMillis gets 20 × 60,000
         * = 1,200,000 ms.
         */
        const val SESSION_TIMEOUT_IN_MINUTES = 20L
        const val SESSION_TIMEOUT_IN_MINUTES_DEBUG = 20L

        /**
         * A getter, not a stored value: each read asks AppSettingsManager again, and only a null
         * answer produces "EUR".
         */
        val defaultCurrency: String
            get() = AppSettingsManager.getCurrencyString() ?: "EUR"

        /**
         * These are resource ids, turned into text only through a Context. Both premium-service
         * lists hold five entries, so any index valid in one is valid in the other.
         */
        val iataPremiumServiceStringRes = listOf(
            R.string.order_premium_service_benefit_1_iata,
            R.string.order_premium_service_benefit_2_iata,
            R.string.order_premium_service_benefit_3_iata,
            R.string.order_premium_service_benefit_4_iata,
            R.string.order_premium_service_benefit_5_iata
        )

        /**
         * The counterpart of iataPremiumServiceStringRes, with the same five positions.
         */
        val lcPremiumServiceStringRes = listOf(
            R.string.order_premium_service_benefit_1_lc,
            R.string.order_premium_service_benefit_2_lc,
            R.string.order_premium_service_benefit_3_lc,
            R.string.order_premium_service_benefit_4_lc,
            R.string.order_premium_service_benefit_5_lc
        )

        /**
         * Keyed by app package name, with a value type of String?. A get returns null both for
         * Letenky's explicit null entry and for any package not listed, so only containsKey can
         * tell those two cases apart.
         */
        val category_url_path = mapOf(
            Pelipecky.packageName to Pelipecky.url_path_category,
            Domolenky.packageName to Domolenky.url_path_category,
            Letenky.packageName to null
        )

        /**
         * Builds a new Location on every call, so a caller can change the returned object without
         * affecting later callers.
         */
        fun getDefaultLocation(): Location {
            val defaultLocation = Location("")
            defaultLocation.latitude = 50.10167
            defaultLocation.longitude = 14.28816
            return defaultLocation
        }

        //difference between latitude and longitude coordinates for 100km distance
        val latitudeDeltaFor100km = 0.6674
        val longitudeDeltaFor100km = 1.4062

        /**
         * Locale normalizes the language codes it is given, so this list evaluates to the two
         * codes "cs" and "sk".
         */
        val languages = listOf(Locale("cs").language, Locale("sk").language)

        //List of some departures and destinations codes
        val departureDestinationCodes = listOf("BTS", "VIE", "KSC", "PRG", "BRQ")

        //Domains which should be always opened in browser instead in WebView
        val domainsToOpenExternally = listOf(
            "facebook.com",
            "instagram.com",
            "twitter.com",
            "linkedin.com",
            "spotify.com"
        )

        /* the key is an ISO 3166-1 country code and the value is an international calling code */
        val phonePrefixes: Map<String, String> = mapOf(
            "AC" to "+247",
            "AD" to "+376",
            "AE" to "+971",
            "AF" to "+93",
            "AG" to "+1-268",
            "AI" to "+1-264",
            "AL" to "+355",
            "AM" to "+374",
            "AN" to "+599",
            "AO" to "+244",
            "AR" to "+54",
            "AS" to "+1-684",
            "AT" to "+43",
            "AU" to "+61",
            "AW" to "+297",
            "AX" to "+358-18",
            "AZ" to "+994",
            "BA" to "+387",
            "BB" to "+1-246",
            "BD" to "+880",
            "BE" to "+32",
            "BF" to "+226",
            "BG" to "+359",
            "BH" to "+973",
            "BI" to "+257",
            "BJ" to "+229",
            "BM" to "+1-441",
            "BN" to "+673",
            "BO" to "+591",
            "BR" to "+55",
            "BS" to "+1-242",
            "BT" to "+975",
            "BW" to "+267",
            "BY" to "+375",
            "BZ" to "+501",
            "CA" to "+1",
            "CC" to "+61",
            "CD" to "+243",
            "CF" to "+236",
            "CG" to "+242",
            "CH" to "+41",
            "CI" to "+225",
            "CK" to "+682",
            "CL" to "+56",
            "CM" to "+237",
            "CN" to "+86",
            "CO" to "+57",
            "CR" to "+506",
            "CS" to "+381",
            "CU" to "+53",
            "CV" to "+238",
            "CX" to "+61",
            "CY" to "+90-392",
            "CY" to "+357",
            "CZ" to "+420",
            "DE" to "+49",
            "DJ" to "+253",
            "DK" to "+45",
            "DM" to "+1-767",
            "DO" to "+1-809",
            "DZ" to "+213",
            "EC" to "+593",
            "EE" to "+372",
            "EG" to "+20",
            "EH" to "+212",
            "ER" to "+291",
            "ES" to "+34",
            "ET" to "+251",
            "FI" to "+358",
            "FJ" to "+679",
            "FK" to "+500",
            "FM" to "+691",
            "FO" to "+298",
            "FR" to "+33",
            "GA" to "+241",
            "GB" to "+44",
            "GD" to "+1-473",
            "GE" to "+995",
            "GF" to "+594",
            "GG" to "+44",
            "GH" to "+233",
            "GI" to "+350",
            "GL" to "+299",
            "GM" to "+220",
            "GN" to "+224",
            "GP" to "+590",
            "GQ" to "+240",
            "GR" to "+30",
            "GT" to "+502",
            "GU" to "+1-671",
            "GW" to "+245",
            "GY" to "+592",
            "HK" to "+852",
            "HN" to "+504",
            "HR" to "+385",
            "HT" to "+509",
            "HU" to "+36",
            "ID" to "+62",
            "IE" to "+353",
            "IL" to "+972",
            "IM" to "+44",
            "IN" to "+91",
            "IO" to "+246",
            "IQ" to "+964",
            "IR" to "+98",
            "IS" to "+354",
            "IT" to "+39",
            "JE" to "+44",
            "JM" to "+1-876",
            "JO" to "+962",
            "JP" to "+81",
            "KE" to "+254",
            "KG" to "+996",
            "KH" to "+855",
            "KI" to "+686",
            "KM" to "+269",
            "KN" to "+1-869",
            "KP" to "+850",
            "KR" to "+82",
            "KW" to "+965",
            "KY" to "+1-345",
            "KZ" to "+7",
            "LA" to "+856",
            "LB" to "+961",
            "LC" to "+1-758",
            "LI" to "+423",
            "LK" to "+94",
            "LR" to "+231",
            "LS" to "+266",
            "LT" to "+370",
            "LU" to "+352",
            "LV" to "+371",
            "LY" to "+218",
            "MA" to "+212",
            "MC" to "+377",
            "MD" to "+373-533",
            "MD" to "+373",
            "ME" to "+382",
            "MG" to "+261",
            "MH" to "+692",
            "MK" to "+389",
            "ML" to "+223",
            "MM" to "+95",
            "MN" to "+976",
            "MO" to "+853",
            "MP" to "+1-670",
            "MQ" to "+596",
            "MR" to "+222",
            "MS" to "+1-664",
            "MT" to "+356",
            "MU" to "+230",
            "MV" to "+960",
            "MW" to "+265",
            "MX" to "+52",
            "MY" to "+60",
            "MZ" to "+258",
            "NA" to "+264",
            "NC" to "+687",
            "NE" to "+227",
            "NF" to "+672",
            "NG" to "+234",
            "NI" to "+505",
            "NL" to "+31",
            "NO" to "+47",
            "NP" to "+977",
            "NR" to "+674",
            "NU" to "+683",
            "NZ" to "+64",
            "OM" to "+968",
            "PA" to "+507",
            "PE" to "+51",
            "PF" to "+689",
            "PG" to "+675",
            "PH" to "+63",
            "PK" to "+92",
            "PL" to "+48",
            "PM" to "+508",
            "PR" to "+1-787",
            "PS" to "+970",
            "PT" to "+351",
            "PW" to "+680",
            "PY" to "+595",
            "QA" to "+974",
            "RE" to "+262",
            "RO" to "+40",
            "RS" to "+381",
            "RU" to "+7",
            "RW" to "+250",
            "SA" to "+966",
            "SB" to "+677",
            "SC" to "+248",
            "SD" to "+249",
            "SE" to "+46",
            "SG" to "+65",
            "SH" to "+290",
            "SI" to "+386",
            "SJ" to "+47",
            "SK" to "+421",
            "SL" to "+232",
            "SM" to "+378",
            "SN" to "+221",
            "SO" to "+252",
            "SO" to "+252",
            "SR" to "+597",
            "ST" to "+239",
            "SV" to "+503",
            "SY" to "+963",
            "SZ" to "+268",
            "TA" to "+290",
            "TC" to "+1-649",
            "TD" to "+235",
            "TG" to "+228",
            "TH" to "+66",
            "TJ" to "+992",
            "TK" to "+690",
            "TL" to "+670",
            "TM" to "+993",
            "TN" to "+216",
            "TO" to "+676",
            "TR" to "+90",
            "TT" to "+1-868",
            "TV" to "+688",
            "TW" to "+886",
            "TZ" to "+255",
            "UA" to "+380",
            "UG" to "+256",
            "US" to "+1",
            "UY" to "+598",
            "UZ" to "+998",
            "VA" to "+379",
            "VC" to "+1-784",
            "VE" to "+58",
            "VG" to "+1-284",
            "VI" to "+1-340",
            "VN" to "+84",
            "VU" to "+678",
            "WF" to "+681",
            "WS" to "+685",
            "YE" to "+967",
            "YT" to "+262",
            "ZA" to "+27",
            "ZM" to "+260",
            "ZW" to "+263"
        )

            /* the key is a lowercase currency code and the value is its symbol */
        val currencyMap = mapOf(
            "eur" to "€",
            "huf" to "Ft",
            "czk" to "Kč",
            "pln" to "zł",
            "dol" to "$"
        )

        /**
         * Upper-cases the default language and uses it as the country key into phonePrefixes, so
         * "sk" becomes "SK" and then "+421". Czech "cs" is mapped to the country key "CZ". A null
         * language, or one with no entry, falls back to the "SK" prefix.
         */
        val currentPhonePrefix: String
            get() {
                // The string is upper-cased with the device's default locale. The remap step runs
                // only on a non-null language, and its order matters: without it, "cs" would
                // become "CS" and match that key's "+381" entry instead of the "CZ" one.
                val region =
                    com.caltadex.common.utils.AppSettingsManager.getDefaultLang()?.uppercase(locale = Locale.getDefault())
                        ?.let { if (it == "CS") "CZ" else it }
                // phonePrefixes was built with mapOf, where a repeated key keeps its last pair. So
                // "CY" yields "+357", "MD" yields "+373", and the doubled "SO" entry leaves one
                // value.
                val prefix = phonePrefixes.get(region) ?: phonePrefixes.get("SK")
                // The treeCount check skips building the concatenated log string when no Timber
                // tree is planted. The concatenation would otherwise run before Timber.w is even
                // called.
                if (Timber.treeCount() > 0) Timber.w("currentPhonePrefix " + region + " / " + prefix)
                // The elvis only satisfies the non-null String return type. phonePrefixes holds an
                // "SK" entry, so prefix is already non-null at this point.
                return prefix ?: ""
            }
    }

    /**
     * Holds the package name and regional white-label ids of one app. The region ids are keys in
     * Exponea.pelipeckyConfigurations and in URL.articlesHostMap and URL.calendarHostMap.
     */
    class Pelipecky {
        companion object {
            /**
             * This string is a key in category_url_path and Exponea.configurations. It also equals
             * the first literal key in Firebase.minVersionCodes.
             */
            const val packageName = "com.pellatia.pelipecky"
            const val czUUID = "70056b22-b081-4b51-8d37-a3bb87481d10"

            const val skUUID = "cd203cc1-9d6c-4957-8ee1-8acb5dce9b7e"
            const val huUUID = "56356b85-b081-4b51-8d37-a3ca87475d22"
            const val plUUID = "cd203ad1-5d6d-4987-8aa1-8acb5dce9b7l"
            const val pelipeckyUUID = "085c5d76-f2b1-4289-b6ec-824d8213c582"
            /**
             * The file name at the end of this URL is the same id as pelipeckyUUID, so changing
             * one means changing the other.
             */
            const val pelipeckyConfigURL = "https://cdn.travel-sk.example/white-labels/085c5d76-f2b1-4289-b6ec-824d8213c582.json"

            const val defaultEndpoint = "https://www.travel-sk.example/gf1/api-sk/"

            /**
             * Read through category_url_path. It equals URL.path_category.
             */
            const val url_path_category = "category"
        }
    }

    /**
     * Has a single region id, skUUID, which is a key in domolenkyConfigurations and in both URL
     * host maps.
     */
    class Domolenky {
        companion object {
            const val packageName = "com.pellatia.domolenky"
            const val skUUID = "66e2b30a-b377-4b43-96b0-77b03afb1a06"
            const val domolenkyUUID = "f24f0b18-da52-4492-9dff-42bb2a9ef95e"
            /**
             * The file name at the end of this URL is the same id as domolenkyUUID.
             */
            const val domolenkyConfigURL = "https://cdn.travel-sk.example/white-labels/f24f0b18-da52-4492-9dff-42bb2a9ef95e.json"
            /**
             * Read through category_url_path, and it differs from URL.path_category.
             */
            const val url_path_category = "dovolenky"
        }
    }

    /**
     * Declares no url_path_category, which matches the null value category_url_path gives for this
     * package.
     */
    class Letenky {
        companion object {
            const val czUUID = "e5126bda-522a-49c4-945a-ec0d7a143ada"
            const val packageName = "cz.mobilesoft.letenky"
            const val letenkyUUID = "001c7585-c5d3-42bf-b7df-dd6a18262f7f"
            /**
             * The file name at the end of this URL is the same id as letenkyUUID.
             */
            const val letenkyConfigURL = "https://cdn.travel-sk.example/white-labels/001c7585-c5d3-42bf-b7df-dd6a18262f7f.json"
        }
    }

    /**
     * Display characters. The three arrows are written as Unicode escapes and point as a literal
     * character, and each value is a one-character String.
     */
    class Symbol {
        companion object {
            const val rightwardsArrow = "\u2192"
            const val leftwardsArrow = "\u2190"
            const val rightleftwardsArrow = "\u21C4"
            const val point = "•"
        }
    }

    class Transitions {
        companion object {
            //Put "_" symbol on end when you want to postfix article ID after that
            const val image = "thumb_transition_name_"
            const val title = "title_transition_name_"
            const val subtitle = "subtitle_transition_name_"

            /**
             * Complete names with no trailing underscore, for views that have no article id. They
             * never equal a prefixed name with an id appended: "thumb_transition_name_" plus 42
             * gives "thumb_transition_name_42", which still differs from image_default.
             */
            const val image_default = "thumb_transition_name"
            const val title_default = "title_transition_name"
            const val subtitle_default = "subtitle_transition_name"
        }
    }

    class Receivers {
        companion object {
            /**
             * A fixed string identifier: a sender and a receiver match only when both use this
             * exact value.
             */
            const val updateFilters = "com.pellatia.pelipecky.filters_update"
        }
    }

    class Menu {
        companion object {
            const val argCurrentItemId = "argCurrentItemId"
        }
    }

    class Category {
        companion object {
            const val pelipeckaId = 1
            const val flightsId = 2
            const val holidayId = 4
            const val newsId = 1830
            const val tipsId = 1856
            const val pelicastId = 2892
            const val videoId = 1864
            const val travelDocumentaryId = 102
            /**
             * allId and savedId, 6000 and 6001, differ from every other id in this class, so code
             * can tell them apart from the regular category ids.
             */
            const val allId = 6000
            const val savedId = 6001

            const val argCategory = "argCategory"
        }
    }

    class Calendar {
        companion object {
            const val argFilters = "argFilters"
            const val argCalendar = "argCalendar"
            const val argCalendarId = "argCalendarId"
            const val argCalendarStartDate = "argCalendarStartDate"
            const val argCalendarEndDate = "argCalendarEndDate"
            const val argRequest = "argRequest"
            const val argCalendarIsSingle = "argCalendarIsSingle"
            const val argBaggagePassenger = "argBaggagePassenger"

            const val argFlightCalendarSingle = "argFlightCalendarSingle"
            const val argFlightCalendarDeparture = "argFlightCalendarDepartureOnly"

            const val minPaxNum = 1
            const val maxPaxNum = 9

            const val argBaggage = "argBaggage"

            const val codeCalendarDetail = 1006

            const val sessionExpired = 6969

            const val argFilterViewType = "argFilterViewType"
            /**
             * The two Int values carried under argFilterViewType, 0 and 1. Any other Int falls
             * outside both cases.
             */
            const val argFilterViewTypeFlights = 0
            const val argFilterViewTypeUrl = 1

            const val argTitle = "argTitle"
            const val argUrl = "argUrl"
            const val argOpenedFromSearch = "argOpenedFromSearch"

            const val argDetailPassenger = "PASSENGER"
            const val argDetailBooking = "BOOKING"
        }
    }

    class WebView {
        companion object {
            /**
             * argUrl and argTitle hold the same strings as Calendar.argUrl and Calendar.argTitle,
             * so a bundle read with either constant finds the same entry.
             */
            const val argUrl = "argUrl"
            const val argTitle = "argTitle"
            const val argOrderId = "argOrderId"

            /*
            Hides the table of contents present in some articles.
            * */
            const val hideTableOfContentsJS = "document.getElementById('ez-toc-container').style.display='none';"

            /**
             * Adds the instagram-media class to every blockquote that has a data-instgrm-permalink
             * attribute, then calls instgrm.Embeds.process(). The last call needs the page to have
             * already loaded the instgrm global; if it has not, the script throws inside the page.
             */
            const val instagramFixJS = "const embeds = document.querySelectorAll('blockquote[data-instgrm-permalink]'); for (let embed of embeds) { embed.classList.add('instagram-media');};instgrm.Embeds.process();"

            /**
             * Drops the first character of name and builds a script that looks up the element with
             * the remaining id and returns its offsetTop when it exists. For "#intro", the id
             * looked up is "intro". An empty name makes substring(1) throw.
             */
            fun getJSForAnchor(name: String): String {
                val anchor = name.substring(1) //anchor is without #

                // The pieces are joined with no newlines, so the leading spaces only pad the
                // script text.
                return "const anchorTarget = document.getElementById('" + anchor + "');" +
                        "        if (anchorTarget) {" +
                        "            return anchorTarget.offsetTop" +
                        "        }"
            }
        }
    }

    class Reservation {
        companion object {
            /**
             * Request codes in the 1001 to 1007 range, all distinct from one another within this
             * class.
             */
            const val codeLogin = 1004
            const val codePayment = 1005
            const val codeSelect = 1006
            const val codeUpdate = 1001
            const val codeAdd = 1002
            const val codeComaprsion = 1003
            const val codePremiumServices = 1007

            const val paidStatus = "PAID"
            const val notPaidStatus = "NOT_PAID"
            const val expiredStatus = "RESERVATION_EXPIRED"

            const val creditCardId = "CREDIT_CARD"

            const val insurance = "INSURANCE"

            const val seatingTogether = "TOGETHER"
            const val seatingTypePremium = "PREMIUM"
            const val seatingTypePriority = "PRIORITY"
            const val seatingTypeXl = "XL"
            const val seatingAisle = "AISLE"
            const val seatingWindow = "WINDOW"

            const val argFormFields = "argFormFields"
            const val argRequest = "argRequest"
            const val argPassengers = "argPassengers"
            const val argPassenger = "argPassenger"

            const val paxPrefix = "PAX#"

            const val argInsuranceId = "argInsuranceId"
            const val argInsuranceProducts = "argInsuranceProducts"
            const val argInsuranceProduct = "argInsuranceProduct"
            const val argInsuranceCurrency = "argInsuranceCurrency"
            const val argInsuranceCancel = "CAN_AND_CURT"
            const val argInsuranceIstota = "SAFE_TRIP_PACKAGE"

            const val argSessionStart = "argSessionStart"

            /**
             * flight and flightProductType hold the same "FLIGHT", and deal and dealProductType
             * the same "DEAL". A value matched against one of a pair also matches the other.
             */
            const val flight = "FLIGHT"
            const val deal = "DEAL"
            const val unknownType = "UNKNOWN"
            const val flightProductType = "FLIGHT"
            const val voucherProductType = "VOUCHER"
            const val dealProductType = "DEAL"

            /**
             * Upper-case tags that differ from one another, so each names a separate saved item.
             */
            const val argSaveReservation = "RESERVATION"
            const val argSavePlaces = "PLACES"
            const val argSaveProductViews = "PRODUCT_VIEWS"
            const val argSaveDestinations = "DESTINATIONS"

            const val argSwitchToReservations = "argSwitchToReservations"
            const val argValidateOnEntry = "argValidateOnEntry"

            const val successUrlPart = ""

            const val paymentTypeTransfer = "TRANSFER"

            /**
             * The two login-type values, compared as exact strings.
             */
            const val loginTypeReservation = "NAME_RESERVATION"
            const val loginTypeVariable = "EMAIL_VARIABLE_SYMBOL"

            /**
             * Permission request codes 2001 and 2002, outside the 1001 to 1007 range of the
             * request codes above.
             */
            const val permissionCalendarRead = 2001
            const val permissionCalendarWrite = 2002
        }

        /**
         * Trip-type codes kept as short strings. voucher equals voucherProductType, so either can
         * be matched against the same value.
         */
        class Type {
            companion object {
                const val voucher = "VOUCHER"
                const val openJaw = "OJ"
                const val returnWay = "RT"
                const val oneWay = "OW"
            }
        }
    }

    class Keyword {
        companion object {
            const val argKeyword = "argKeyword"

            /**
             * The stored value keywordIsFromSearch differs from the constant's name; only the
             * value counts as a key.
             */
            const val isFromSearch = "keywordIsFromSearch"
        }
    }

    class Article {
        companion object {
            const val all = "ALL"
            const val pecka = "PECKA_DNA"
            const val sale = "ZLAVY"
            const val news = "NOVINKY"
            const val flights = "LETENKY"
            const val holiday = "DOVOLENKY"
            const val video = "VIDEO"
            const val tips = "TIPY"
            const val pelicast = "PELICAST"
            const val travelDocumentary = "CESTOPISY"
            const val special = "SPECIAL_CATEGORY"
            const val pelipecka = "PELIPECKA"
            const val saved = "SAVED"

            const val argArticleId = "argArticleId"
            const val argArticleOpenedFrom = "argArticleOpenedFrom"
            const val argArticle = "argArticle"
            const val argIsForAuthor = "argIsForAuthor"
            /**
             * An Int, unlike the String keys beside it.
             */
            const val argDetailPosition = 6969
            const val argAuthor = "argAuthor"
        }
    }

    class Search {
        companion object {
            const val argQuery = "argQuery"
        }
    }

    class Prefs {
        companion object {
            /**
             * Every other key in Prefs starts with this value followed by a dot, so new keys
             * should follow the same pattern. Changing an existing string leaves anything saved
             * under the old string out of reach.
             */
            const val name = "com.caltadex.common.prefs"
            const val userData = "com.caltadex.common.prefs.user_data"
            const val profile = "com.caltadex.common.prefs.profile"
            const val location_latitude = "com.caltadex.common.prefs.location_latitude"
            const val location_longitude = "com.caltadex.common.prefs.location_longitude"
            const val location_provider = "com.caltadex.common.prefs.location_provider"
            const val isFirstLaunch = "com.caltadex.common.prefs.isFirstLaunch"
            const val geoDataLastUpdate = "com.caltadex.common.prefs.geodataLastUpdate"
            const val presetLastUpdate = "com.caltadex.common.prefs.presetLastUpdate"
            const val carriersLastUpdate = "com.caltadex.common.prefs.carriersLastUpdate"
            const val defaultAirportsLastChange = "com.caltadex.common.prefs.defaultAirportsLastChange"
            const val userLoggedInEmail = "com.caltadex.common.prefs.userLoggedInEmail"
            const val userLoggedInId = "com.caltadex.common.prefs.userLoggedInId"
            const val appSettings = "com.caltadex.common.prefs.appSettings"
            const val lastProductsFetchTime = "com.caltadex.common.prefs.lastProductsFetchTime"
            const val lastArticlesFetchTime = "com.caltadex.common.prefs.lastArticlesFetchTime"
            const val lastHotpeckyFetchTime = "com.caltadex.common.prefs.lastHotpeckyFetchTime"
            const val lastDealsFetchTime = "com.caltadex.common.prefs.lastDealsFetchTime"
            const val appSettingsFetch = "com.caltadex.common.prefs.appSettingsFetch"
            const val instanceSettings = "com.caltadex.common.prefs.instanceSettings"
            /**
             * This key uses an underscore suffix while its neighbours use camel case. Lookups
             * depend only on the exact string.
             */
            const val refreshToken = "com.caltadex.common.prefs.refresh_token"
            const val accessToken = "com.caltadex.common.prefs.accessToken"
            const val themeSettings = "com.caltadex.common.prefs.themeSettings"
            const val darkTheme = "com.caltadex.common.prefs.darkTheme"
            const val rateAppDialogLastShowed = "com.caltadex.common.prefs.rateAppDialogLastShowed"
            const val articlesReadSicneLastDialogShown = "com.caltadex.common.prefs.articlesReadSicneLastDialogShown"
            const val dialogDeniedByUser = "com.caltadex.common.prefs.dialogDeniedByUser"
            const val notificationsLastBadgeClicked = "com.caltadex.common.prefs.notificationsLastBadgeClicked"
            const val selectedAppInstance = "com.caltadex.common.prefs.selectedAppInstance"
            const val staleConfig = "com.caltadex.common.prefs.staleConfig"
            const val notificationsLastFetchTime = "com.caltadex.common.prefs.notificationsLastFetchTime"
            const val nativeDialogShown = "com.caltadex.common.prefs.nativeDialogShown"
            const val referralChecked = "com.caltadex.common.prefs.referralChecked"
            const val region = "com.caltadex.common.prefs.region"
        }
    }

    class Flights {
        companion object {

            //CodesForResultCallbacks
            const val codeDepartureFrom = 9001
            /**
             * Result callback codes in the 9001 to 9009 range.
             */
            const val codeDepartureTo = 9002
            const val codeReturnFrom = 9003
            const val codeReturnTo = 9004
            const val codeDepartureDate = 9005
            const val codeArrivalDate = 9006
            const val codePassenger = 9007
            const val codeFilter = 9008

            const val codeInvalidateFlight = 9007

            const val codeFavorite = 9009

            // Maximum number of results to show by default
            const val maximumNumberOfResults = 5
            /**
             * Default travel class and sort order, sent as exact upper-case strings.
             */
            const val defaultTravelClass = "ECONOMY"
            const val defaultFlightSortBy = "RECOMMENDED"

            const val searchArgAirport = "AIRPORT"
            //Args for search function
            const val searchArgCity = "CITY"

            /**
             * The three search argument values, AIRPORT, CITY and MULTI_CITY, are distinct, so
             * each selects a separate kind of search.
             */
            const val searchArgMultiCity = "MULTI_CITY"

            //SearchLimit
            const val searchLimit = 10

            //Closest airport limit
            const val closestAirportLimit = 10

            //Departures with destinations limit
            const val trendingRowLimit = 10

            //Scope definitions for DI
            const val scopeName = "FlightSearchScope"
            const val viewModelScopeName = "FlightSearchViewModel"
            const val defaultScopeId = "defaultScopeId"
            const val widgetScopeId = "widgetScopeId"

            /**
             * Filter ids matched as exact strings. A contains check succeeds only for these two
             * values.
             */
            val ignoredFilters = listOf("FLIGHT_STOPS", "DURATION_TOTAL_FLIGHT")

            /**
             * hashMapOf returns a mutable HashMap shared through the companion, so a put or remove
             * by any caller changes the pairs every other caller sees. Each key maps to its paired
             * filter id; for example, "ORIGIN_ARPT_CODE" gives "DEST_ARPT_CODE". Looking up in the
             * other direction needs a search over the values.
             */
            val backFilterPairs = hashMapOf(
                "DAYS_THERE_FLIGHT" to "DAYS_BACK_FLIGHT",
                "ORIGIN_ARPT_CODE" to "DEST_ARPT_CODE",
                "CONNECTION_ARPT_THERE" to "CONNECTION_ARPT_BACK",
                "TIME_OF_DAY_THERE_FLIGHT" to "TIME_OF_DAY_BACK_FLIGHT",
                "DURATION_THERE_FLIGHT" to "DURATION_BACK_FLIGHT",
                "STOPS_THERE_FLIGHT" to "STOPS_BACK_FLIGHT"
            )

            /**
             * Several keys here share their strings with other classes. For example, argRequest
             * matches Calendar.argRequest and Reservation.argRequest, and argFilters matches
             * Calendar.argFilters, so a bundle written with one is readable with the others.
             */
            const val argScopeId = "argScopeId"
            const val argSessionId = "argSessionId"
            const val argFilters = "argFilters"
            const val argDefault = "argDefault"
            const val argSelected = "argSelected"
            const val argSelectedFilter = "argSelectedFilter"
            const val argFiltersScreen = "argFiltersScreen"
            const val argFlightId = "argFlightId"
            const val argFormData = "argFormData"
            const val argValidateCount = "argValidateCount"
            const val argPassengers = "argPassengers"
            const val argNumberOfOther = "argNumberOfOther"
            const val argOooText = "argOooText"
            const val argRequest = "argRequest"
            const val argResponse = "argResponse"
            const val argOrderId = "argOrderId"
            const val argPhone = "argPhone"
            const val argCheckAge = "argCheckAge"
            const val argDealUrl = "argDealUrl"
            const val argDestination = "argDestination"
        }
    }

    class Validation {
        companion object {
            /**
             * Compared as exact strings. Some values differ from their constant names:
             * OLD_PASSWORD_MISSMATCH holds "OLD_PASSWORD_MISMATCH", and EMAIL_RESPONSE_ERROR holds
             * "EMAIL_EXISTS".
             */
            const val NEW_PASSWORD_INVALID = "NEW_PASSWORD_INVALID"
            const val NEW_PASSWORD_SIZE = "NEW_PASSWORD_SIZE"
            const val OLD_PASSWORD_MISSING = "OLD_PASSWORD_MISSING"
            const val OLD_PASSWORD_MISSMATCH = "OLD_PASSWORD_MISMATCH"
            const val EMAIL_RESPONSE_ERROR = "EMAIL_EXISTS"
            /**
             * Mixed case with a space, unlike the other codes here, so it matches only that exact
             * text.
             */
            const val BAD_REQUEST = "Bad request"

            const val PASSWORD_RESET_OK = "OK"
        }
    }

    class Firebase {
        companion object {
            const val whiteLabelId = "whiteLabelId"

            /**
             * These prefixes end with an underscore, so appending a suffix forms a full key.
             * REGIONS has no trailing underscore and is used as a whole key.
             */
            const val BRANDING = "branding_"
            const val CONTACT = "contact_"
            const val FORMAT = "format_"
            const val CURRENCY = "currency_"
            const val API_URLS = "api_urls_"
            const val MARKET_URL = "urls_"
            const val IN_APP_LINKS = "in_app_links_"
            const val REGIONS = "regions"

            const val MIN_SUPPORTED_VERSION = "android_min_supported_version_code"
            const val MIN_SUPPORTED_VERSION_DOMOLENKY = "android_min_supported_version_code_domolenky"
            const val MIN_SUPPORTED_VERSION_LETENKY = "android_min_supported_version_code_letenky"

            /**
             * The keys repeat the packageName literals of Pelipecky, Domolenky and Letenky instead
             * of referring to those constants, so renaming a package means updating both places. A
             * lookup by an unlisted package returns null.
             */
            val minVersionCodes = mapOf(
                "com.pellatia.pelipecky" to MIN_SUPPORTED_VERSION,
                "com.pellatia.domolenky" to MIN_SUPPORTED_VERSION_DOMOLENKY,
                "cz.mobilesoft.letenky" to MIN_SUPPORTED_VERSION_LETENKY
            )
        }
    }

    class Exponea {
        companion object {
            /**
             * Event and property names, recorded as these exact strings, so changing a value
             * changes the name under which data is tracked.
             */
            const val utm = "utm"
            const val EMAIL_ID = "email_id"

            /**
             * changed_region and region_changed are two distinct strings, each its own name.
             */
            const val changed_region = "changed_region"
            const val region_changed = "region_changed"
            const val original_region = "original_region"

            const val ARTICLE_CLICKED = "article_clicked"
            const val ARTICLE_SAVED = "article_saved"
            const val ARTICLE_ID = "articleID"
            const val ARTICLE_CATEGORY = "article_category"
            const val ARTICLE_TAGS = "article_tags"
            const val ARTICLE_LOCATION = "location"
            const val ARTICLE_COUNTRY = "article_country"
            const val ARTICLE_REFERRAL = "referral"
            const val email = "email"

            const val booking_confirmation_waitscreen = "booking_confirmation_waitscreen"
            const val first_name = "first_name"
            const val reservaiton_load = "reservaiton_load"
            const val paymentMethod = "paymentMethod"

            const val orderID = "orderID"
            const val status = "status"
            const val waitTime = "waitTime"
            const val push_clicked = "push_clicked"
            const val FIRST_APP_SESSION = "first_app_session"

            const val web_wersion = "web_wersion"
            const val double_opt_in = "double_opt_in"

            const val consent_list = "consent_list"

            const val REFERRAL_ARTICLES = "app_articles"
            const val REFERRAL_HOTPECKY = "app_hotpecky"

            /**
             * Exponea configurations keyed by white-label region id,
             * grouped by app package name in [configurations].
             */
            val pelipeckyConfigurations = mapOf(
                Pelipecky.skUUID to ExponeaConfiguration().apply {
                    // Each map entry gets its own ExponeaConfiguration, built once when the
                    // companion loads. Its properties are vars set through apply, so a caller that
                    // changes one changes it for every later reader. All six configurations share
                    // this baseURL and set both automatic flags to true.
                    authorization = "Token AUTH_TOKEN_1"
                    projectToken = "PROJECT_TOKEN_1"
                    baseURL = "https://api-analytics.shop.example"
                    automaticPushNotification = true
                    automaticSessionTracking = true
                },
                Pelipecky.plUUID to ExponeaConfiguration().apply {
                    authorization = "Token AUTH_TOKEN_2"
                    projectToken = "PROJECT_TOKEN_2"
                    baseURL = "https://api-analytics.shop.example"
                    automaticPushNotification = true
                    automaticSessionTracking = true
                },
                Pelipecky.czUUID to ExponeaConfiguration().apply {
                    authorization = "Token AUTH_TOKEN_3"
                    projectToken = "PROJECT_TOKEN_3"
                    baseURL = "https://api-analytics.shop.example"
                    automaticPushNotification = true
                    automaticSessionTracking = true
                },
                Pelipecky.huUUID to ExponeaConfiguration().apply {
                    authorization = "Token AUTH_TOKEN_4"
                    projectToken = "PROJECT_TOKEN_4"
                    baseURL = "https://api-analytics.shop.example"
                    automaticPushNotification = true
                    automaticSessionTracking = true
                }
            )

            /**
             * Holds one region, Domolenky.skUUID.
             */
            val domolenkyConfigurations = mapOf(
                Domolenky.skUUID to ExponeaConfiguration().apply {
                    authorization = "Token AUTH_TOKEN_5"
                    projectToken = "PROJECT_TOKEN_5"
                    baseURL = "https://api-analytics.shop.example"
                    automaticPushNotification = true
                    automaticSessionTracking = true
                }
            )

            /**
             * Holds one region, Letenky.czUUID.
             */
            val letenkyConfigurations = mapOf(
                Letenky.czUUID to ExponeaConfiguration().apply {
                    authorization = "Token AUTH_TOKEN_6"
                    projectToken = "PROJECT_TOKEN_6"
                    baseURL = "https://api-analytics.shop.example"
                    automaticPushNotification = true
                    automaticSessionTracking = true
                }
            )

            /**
             * A two-level lookup: configurations[packageName] gives a region map, and that map
             * keyed by region id gives the configuration. For example,
             * configurations[Letenky.packageName]?.get(Letenky.czUUID) is the only Letenky entry.
             * Either step returns null for an unlisted key.
             */
            val configurations = mapOf(
                Pelipecky.packageName to pelipeckyConfigurations,
                Domolenky.packageName to domolenkyConfigurations,
                Letenky.packageName to letenkyConfigurations
            )
        }
    }

    class User {
        companion object {
            /**
             * PERSON and COMPANY, and VAT_PAYER and NOT_VAT_PAYER, both reuse 0 and 1. A stored
             * Int is only meaningful once it is known which pair it belongs to.
             */
            const val PERSON = 0
            const val COMPANY = 1
            const val VAT_PAYER = 0
            const val NOT_VAT_PAYER = 1
        }
    }

    class URL {
        companion object {
            /**
             * The same string as Pelipecky.url_path_category.
             */
            const val path_category = "category"

            const val param_email = "email"
            const val param_hash = "hash"

            /**
             * Keyed by region id, and an unlisted id gives null. Pelipecky.czUUID and
             * Letenky.czUUID map to the same host here and in calendarHostMap. Pelipecky.skUUID
             * and Domolenky.skUUID share a calendar host but have different hosts here.
             */
            val articlesHostMap = mapOf(
                Pelipecky.skUUID to "articles-sk.example",
                Domolenky.skUUID to "holidays-sk.example",
                Pelipecky.czUUID to "articles-cz.example",
                Letenky.czUUID to "articles-cz.example",
                Pelipecky.huUUID to "articles-hu.example",
                Pelipecky.plUUID to "articles-pl.example",
            )

            val calendarHostMap = mapOf(
                Pelipecky.skUUID to "travel-sk.example",
                Domolenky.skUUID to "travel-sk.example",
                Pelipecky.czUUID to "travel-cz.example",
                Letenky.czUUID to "travel-cz.example",
                Pelipecky.huUUID to "travel-hu.example",
                Pelipecky.plUUID to "travel-pl.example",
            )

            /**
             * Plain path segments matched exactly as written. calendarPaths and
             * calendarFilterPaths each hold four entries.
             */
            val calendarPaths = listOf(
                "akciova-letenka",
                "akcni-letenka",
                "akcios-repulojegy",
                "bilety-lotnicze",
            )

            val calendarFilterPaths = listOf(
                "akciove-letenky",
                "akcni-letenky",
                "akcios-repulojegyek",
                "tanie-loty",
            )
        }
    }

    class Main {
        companion object {
            const val argShowSuccess = "argShowSuccess"
        }
    }

    class ContactDetailFormData {
        companion object {
            const val phone = "phone"
            const val phoneCountryCode = "phoneCountryCode"
        }
    }

    class Products {
        companion object {
            const val argSubProducts = "argSubProducts"
        }
    }

    class Hotels {
        companion object {
            const val argHotelSelected = "argHotelSelected"
            const val argHotelDTO = "argHotelDTO"
            const val argReviewsDTO = "argReviewsDTO"
            const val argHotelId = "argHotelId"
            const val codeHotelDetail = 69
        }
    }

    class Widget {
        companion object {
            const val argWidgets = "argWidgets"
            const val argPosition = "argPosition"
        }
    }

    class DynamicCombinations {
        companion object {
            const val argOfferId = "argOfferId"
            /**
             * Holds the same string as Flights.argDealUrl, so either constant reads the same
             * bundle entry.
             */
            const val argDealUrl = "argDealUrl"
        }
    }
}
