/*
 * Supplies fixed development data: sample calendar trips, reservation identifiers, sample
 * passengers with contact details, mock notifications, and mock JSON read from app assets.
 * Everything lives in the companion object, so it is built once on first access and shared by
 * every caller. passengers() changes entries of that shared list in place, so a country set by one
 * call stays visible to later calls. loadMockData does not throw; if an asset cannot be read, it
 * returns an error JSON body instead.
 */
package com.pellatia.pelipecky.utils.develop

import com.caltadex.BaseApp
import com.caltadex.common.data.database.entity.NotificationEntity
import com.caltadex.common.data.database.entity.NotificationType
import com.caltadex.common.data.network.response.notification.Notification
import com.caltadex.common.data.network.response.notification.NotificationActions
import com.caltadex.common.domain.enums.Gender
import com.caltadex.common.utils.extensions.api
import com.caltadex.common.utils.extensions.parseDate
import com.pellatia.flight.data.database.entity.CountryEntity
import com.pellatia.flight.data.database.entity.PassengerEntity
import com.pellatia.flight.data.domain.models.ContactInfo
import timber.log.Timber
import java.util.Calendar
import java.util.Date

class Develop {
        /**
         * One sample trip. The passenger counts default to a single adult and nothing else. The
         * properties are var, so callers can edit entries of the shared list directly.
         */
        data class CalendarData(var name: String, var articleId: Int, var calendarId: String, var departureDate: Date, var arrivalDate: Date, var adtCount: Int = 1, var ythCount: Int = 0, var chdCount: Int = 0, var infCount: Int = 0) {
            override fun toString(): String {
                // Prints the name, both dates through api(), then the counts in the fixed order
                // adult, youth, child, infant. For example, the Bali entry ends with "[2, 0, 0,
                // 1]".
                return "$name - ${departureDate.api()} -> ${arrivalDate.api()} [$adtCount, $ythCount, $chdCount, $infCount]"
            }
        }

        /**
         * These members belong to the companion, so they are reached through the class name as
         * Develop.list, Develop.passengers(country) and so on, without creating an instance.
         */
        companion object {
            /**
             * Declared as a val fixed at false, so it can only be changed by editing this line,
             * not at runtime.
             */
            val MOCKUP_FLIGHTS_SEARCH_RESPONSE_ENABLED = false

            /**
             * Six reservation identifiers kept as opaque strings. Because this is a var, the whole
             * list can be replaced at runtime.
             */
            var RESERVATIONS = listOf(
                    "imsnCu6OSzqbVyA4kLGAbw",
                    "c-iiXCr9TQeDs0fjEGjvFA",
                    "wS9LJhiXQUysqibgdneKTQ",
                    "tY8AYu9JR_uKYjYJ4zTr_g",
                    "b-aDm0CFQJ-WjyMul8j7pg",
                    "myZ95j5zR4WJ4eSNGRbS4Q"
            )

            /**
             * Four sample trips, each parsed with the same pattern. Each parseDate result is
             * forced with !!, so a string that fails to parse throws while the companion is being
             * initialised.
             */
            var list = mutableListOf(
                    CalendarData(
                            name = "Kuala Lumpur",
                            articleId = 1255825,
                            calendarId = "G-11763",
                            departureDate = "2020-03-21".parseDate("yyyy-MM-dd")!!,
                            arrivalDate = "2020-04-01".parseDate("yyyy-MM-dd")!!,
                            adtCount = 2
                    ),
                    CalendarData(
                            name = "Bali",
                            articleId = 1252358,
                            calendarId = "G-10433",
                            departureDate = "2020-02-15".parseDate("yyyy-MM-dd")!!,
                            arrivalDate = "2020-02-27".parseDate("yyyy-MM-dd")!!,
                            adtCount = 2,
                            infCount = 1
                    ),
                    CalendarData(
                            name = "Australie",
                            articleId = 1240905,
                            calendarId = "G-10409",
                            departureDate = "2019-12-03".parseDate("yyyy-MM-dd")!!,
                            arrivalDate = "2019-12-11".parseDate("yyyy-MM-dd")!!,
                            adtCount = 2,
                            infCount = 1
                    ),
                    CalendarData(
                            name = "Rim-Vienna",
                            articleId = 967591,
                            calendarId = "LCC-226",
                            departureDate = "2019-12-04".parseDate("yyyy-MM-dd")!!,
                            arrivalDate = "2020-01-12".parseDate("yyyy-MM-dd")!!,
                            adtCount = 2,
                            infCount = 1
                    )
            )

            /**
             * Each birth date starts from Calendar.getInstance() and sets only year, month and
             * day. The time of day therefore comes from the moment the companion is initialised.
             * Calendar months are zero-based, so 0 is the first month and 7 the eighth. The first
             * two entries are given a ContactInfo; the last two use PassengerEntity's default for
             * info.
             */
            var passengers = listOf(
                    PassengerEntity(
                            0L,
                            gender = Gender.Male,
                            firstName = "Tomas",
                            lastName = "Dvorak",
                            birthDate = Calendar.getInstance().apply {
                                set(Calendar.YEAR, 1983)
                                set(Calendar.MONTH, 0)
                                set(Calendar.DAY_OF_MONTH, 2)
                            }.time,
                            info = ContactInfo(
                                    email = "dvorak@mail.example",
                                    phoneCountryCode = "+420",
                                    phoneNumber = "700000000",
                                    company = "Company Name ltd.",
                                    street = "Lipova 100",
                                    city = "Dolni Lhota",
                                    postalCode = "11100"
                            )
                    ),
                    PassengerEntity(
                            0L,
                            gender = Gender.Female,
                            firstName = "Eva",
                            lastName = "Dvorakova",
                            birthDate = Calendar.getInstance().apply {
                                set(Calendar.YEAR, 1993)
                                set(Calendar.MONTH, 7)
                                set(Calendar.DAY_OF_MONTH, 26)
                            }.time,
                            info = ContactInfo(
                                    email = "info@mail.example",
                                    phoneCountryCode = "+420",
                                    phoneNumber = "700000000",
                                    street = "Javorova 200",
                                    city = "Horni Lhota",
                                    postalCode = "22200"
                            )
                    ),
                    PassengerEntity(
                            0L,
                            gender = Gender.Female,
                            firstName = "Anna",
                            lastName = "Dvorakova",
                            birthDate = Calendar.getInstance().apply {
                                set(Calendar.YEAR, 2008)
                                set(Calendar.MONTH, 3)
                                set(Calendar.DAY_OF_MONTH, 5)
                            }.time
                    ),
                    PassengerEntity(
                            0L,
                            gender = Gender.Male,
                            firstName = "Karel",
                            lastName = "Maly",
                            birthDate = Calendar.getInstance().apply {
                                set(Calendar.YEAR, 2019)
                                set(Calendar.MONTH, 3)
                                set(Calendar.DAY_OF_MONTH, 5)
                            }.time
                    )
            )

        /**
         * Takes an optional country and returns the shared sample passengers.
         */
        fun passengers(country: CountryEntity?): List<PassengerEntity> {
            // With a null country nothing is changed, so any country set by an earlier call is
            // kept.
            country?.let { countryEntity ->
                passengers.forEach {
                    // The country is written into each passenger's existing info object. The safe
                    // call skips any passenger whose info is null.
                    it.info?.country = countryEntity.toCountry()
                }
            }
            // Returns the same list object held in passengers, not a copy, so edits by the caller
            // affect every later caller.
            return passengers
        }

        /**
         * Reads a mock response from the app's assets by name.
         */
        fun loadMockData(file_name: String): String {
            try {
                // The asset path is relative to the assets root. use closes the reader even if
                // readText fails.
                return BaseApp.applicationContext.assets.open(file_name).bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                // Any exception ends up here, not only a missing file, yet the returned message
                // always says the file was not found.
                Timber.e(e)
                // The first line starts at column zero, so trimIndent finds no common indent and
                // the inner lines keep their leading spaces. JSON parsers ignore that whitespace.
                return """{
                  "error": true,
                  "errorMsg": "missing mock file",
                  "validationErrors":[
                    { "message": "${file_name} file not found." }
                  ]
                }""".trimIndent()
            }
        }


        /**
         * Builds two API-style notifications that differ only in title. Both carry the given order
         * id and the same "sk" argument to fromApi. Each call returns a new list.
         */
        fun getMockNotificationsForOrder(superOrderId: String): List<NotificationEntity> {
            val notifications = mutableListOf<NotificationEntity>()

            notifications.add(NotificationEntity.fromApi(
                    Notification(
                            title = "Testovaci notifikace 1",
                            notificationActions = NotificationActions(orderId = superOrderId)
                    ), "sk")
            )

            notifications.add(NotificationEntity.fromApi(
                    Notification(
                            title = "Testovaci notifikace 2",
                            notificationActions = NotificationActions(orderId = superOrderId)
                    ), "sk")
            )

            return notifications

        }

        /**
         * One entry per type: ARTICLE, TOPPECKY, WEB, RESERVATION, CALENDAR. Only the ARTICLE and
         * CALENDAR entries carry a non-empty itemId, and only the WEB entry has a url. Each timestamp
         * is read separately at build time, so they can differ by a few milliseconds.
         */
        fun getMockNotifications(): List<NotificationEntity> {

            // Builds a fresh list on every call, so marking an entry read in one result does not
            // affect later results.
            val notifications = mutableListOf<NotificationEntity>()

            notifications.add(NotificationEntity(
                    itemId = "1257874",
                    title = "Je to tragedie, ale Oktoberfest se rusi",
                    timestamp = System.currentTimeMillis(),
                    read = false,
                    type = NotificationType.ARTICLE
            ))

            notifications.add(NotificationEntity(
                    itemId = "",
                    title = "Tyhle Pecky jsou zhavejsi nez kugelblitz!",
                    timestamp = System.currentTimeMillis(),
                    read = false,
                    type = NotificationType.TOPPECKY
            ))

            // This is the only entry built with a url. The others use NotificationEntity's default
            // for it.
            notifications.add(NotificationEntity(
                    itemId = "",
                    title = "Co ze to je ten kugelblitz? Odpoved zde.",
                    timestamp = System.currentTimeMillis(),
                    read = false,
                    type = NotificationType.WEB,
                    url = "https://en.wikipedia.org/wiki/Kugelblitz_(astrophysics)"
            ))

            notifications.add(NotificationEntity(
                    itemId = "",
                    title = "Podivejte se na svuj seznam rezervaci",
                    timestamp = System.currentTimeMillis(),
                    read = false,
                    type = NotificationType.RESERVATION
            ))

            // Like the ARTICLE entry, this one has a non-empty itemId, here in the same "G-" form
            // as the calendarId values in list.
            notifications.add(NotificationEntity(
                    itemId = "G-11295",
                    title = "Z prahy do Barcelony za 69 Euro",
                    timestamp = System.currentTimeMillis(),
                    read = false,
                    type = NotificationType.CALENDAR
            ))

            return notifications
        }
    }
}
