/*
 * Stand-in server (see StandInServer.kt): flights. Geo data (airports with their cities and countries), airlines,
 * departure/arrival presets, search sessions, flight search over a weekly schedule (origin/destination by airport,
 * city or several codes, dates by weekday, travel class, prices per passenger, filters by airline and stops, sorting,
 * paging, widgets that filter by each airline found),
 * flight detail and fare rules of the found trips, and the price calendars of deals (list with filters, days with
 * prices, combinations, the trips of chosen days). Written from FlightsApiService and its response models.
 */
package standin

import standin.StandInServer.Companion.error
import standin.StandInServer.Companion.ok
import java.time.LocalDate
import java.time.LocalTime
import java.time.YearMonth
import java.util.UUID

object FlightsRoutes {
    private const val MONTHS = 4
    /** Infants fly on a lap for this share of the fare. */
    const val INFANT_SHARE = 0.1

    fun register(server: StandInServer) {
        val store = { server.store }

        server.route("GET", "api/v1/article/export/geo") { ok(mapOf("airports" to store().table("flights-airports"))) }

        server.route("GET", "api/v1/article/export/airline") {
            ok(mapOf("airlines" to store().table("flights-carriers").map { mapOf("code" to it["code"], "name" to it["name"]) }))
        }

        server.route("GET", "airport/auto-presets") {
            val presets = store().table("flights-presets")
            fun part(direction: String) = mapOf(
                "geo" to presets.filter { it["direction"] == direction && it["kind"] == "geo" }.map(::location),
                "predefined" to presets.filter { it["direction"] == direction && it["kind"] == "predefined" }.map(::location)
            )
            ok(mapOf("data" to mapOf("departures" to part("departures"), "arrivals" to part("arrivals"))))
        }

        server.route("GET", "admin/getsession") { request ->
            ok(mapOf("sessionToken" to UUID.randomUUID().toString(), "serverId" to "standin-${request.params["instance"]}"))
        }

        server.route("POST", "mobile/search") { request -> search(store(), request) }

        server.route("GET", "mobile/detail") { request ->
            val there = request.query["tt"]?.toLongOrNull()?.let { trip(store(), it) }
                ?: return@route error(404, "No such flight")
            val back = request.query["bt"]?.toLongOrNull()?.let { trip(store(), it) ?: return@route error(404, "No such flight") }
            ok(detail(store(), request.query["flight"] ?: "", there, back, request.query["tabIdentifier"]))
        }

        server.route("GET", "mobile/rulesfull2") { request ->
            val trip = request.query["flight"]?.toLongOrNull()?.let { trip(store(), it) } ?: return@route error(404, "No such flight")
            val carriers = schedule(store(), trip).legs().map { it["carrier"] ?: schedule(store(), trip)["carrier"] }.toSet()
            ok(mapOf("iata" to true, "ruleCategories" to store().table("flights-carriers").filter { it["code"] in carriers }.map { carrier ->
                (carrier["rules"] as List<*>).map { rule -> (rule as Map<*, *>).toMutableMap().also { it["name"] = "${carrier["name"]}: ${it["name"]}" } }
            }))
        }

        server.route("POST", "calendar/list") { request -> calendarList(store(), request) }

        server.route("GET", "calendar/{id}/days") { request ->
            val calendar = calendar(store(), request.params["id"]) ?: return@route error(404, "No such calendar")
            ok(days(store(), request, calendar, null, null))
        }

        server.route("GET", "calendar/{id}/combinations") { request ->
            val calendar = calendar(store(), request.params["id"]) ?: return@route error(404, "No such calendar")
            ok(days(store(), request, calendar, request.query["dateDeparture"]?.let(LocalDate::parse), request.query["dateReturn"]?.let(LocalDate::parse)))
        }

        server.route("POST", "calendar/{id}/select2") { request ->
            val calendar = calendar(store(), request.params["id"]) ?: return@route error(404, "No such calendar")
            val pax = (request.jsonObject()["passengerCount"] as? Map<*, *>) ?: emptyMap<String, Any?>()
            val departure = request.query["dateDeparture"]?.takeIf { it.isNotEmpty() }?.let(LocalDate::parse)
                ?: return@route error(400, "dateDeparture is missing")
            val back = request.query["dateReturn"]?.takeIf { it.isNotEmpty() }?.let(LocalDate::parse)
            val currency = currency(request)
            fun trips(from: String, to: String, date: LocalDate) = flightsOn(store(), from, to, date).map {
                tripJson(store(), newTrip(store(), it, date, pax, currency))
            }
            ok(mapOf(
                "tripsThere" to trips(calendar["from"] as String, calendar["to"] as String, departure),
                "tripsBack" to (back?.let { trips(calendar["to"] as String, calendar["from"] as String, it) } ?: emptyList())
            ))
        }

        server.route("POST", "calendar/{id}/{there}/{back}") { request ->
            val there = request.params["there"]?.toLongOrNull()?.let { trip(store(), it) } ?: return@route error(404, "No such flight")
            val back = request.params["back"]?.toLongOrNull()?.let { trip(store(), it) } ?: return@route error(404, "No such flight")
            ok(detail(store(), request.params["id"]!!, there, back, request.query["tabIdentifier"]))
        }

        server.route("POST", "calendar/{id}/{there}") { request ->
            val there = request.params["there"]?.toLongOrNull()?.let { trip(store(), it) } ?: return@route error(404, "No such flight")
            ok(detail(store(), request.params["id"]!!, there, null, request.query["tabIdentifier"]))
        }
    }

    private fun location(preset: Map<String, Any?>) =
        mapOf("city" to preset["city"], "cityCode" to preset["cityCode"], "country" to preset["country"])

    /** Prices of the seed are in EUR; the Czech instance sells in CZK. */
    private fun currency(request: StandInServer.Request) = if (request.params["instance"] == "cz") "CZK" else "EUR"
    private fun rate(currency: String) = if (currency == "CZK") 25.0 else 1.0

    private fun airport(store: Store, code: String?) = store.table("flights-airports").firstOrNull { it["code"] == code }
    private fun Map<String, Any?>.city() = this["city"] as Map<*, *>
    private fun Map<String, Any?>.legs() = (this["legs"] as List<*>).map { leg -> (leg as Map<*, *>).entries.associate { it.key.toString() to it.value } }

    /** An airport code matches a code of the request when that is the airport, its city or its country. */
    private fun matches(store: Store, codes: String, airportCode: Any?): Boolean {
        val airport = airport(store, airportCode as String?) ?: return false
        val city = airport.city()
        val country = city["country"] as Map<*, *>
        return codes.split(',').any { it == airport["code"] || it == city["code"] || it == country["code"] }
    }

    private fun cityCode(store: Store, airportCode: Any?) = airport(store, airportCode as String?)?.city()?.get("code")

    /** The scheduled flights from [from] to [to] (codes as [matches] reads them) that fly on [date]. */
    private fun flightsOn(store: Store, from: String, to: String, date: LocalDate) = store.table("flights-schedules").filter { schedule ->
        val legs = schedule.legs()
        date.dayOfWeek.value in (schedule["days"] as List<*>).map { (it as Number).toInt() } &&
            matches(store, from, legs.first()["from"]) && matches(store, to, legs.last()["to"])
    }

    private fun passengers(pax: Map<*, *>) = listOf("adt", "yth", "chd", "inf").associateWith { (pax[it] as? Number)?.toInt() ?: 0 }
        .let { if (it.values.sum() == 0) it + ("adt" to 1) else it }

    /** A trip found for a customer: a scheduled flight on a date, in a travel class, priced for all the passengers. */
    private fun newTrip(store: Store, schedule: Map<String, Any?>, date: LocalDate, pax: Map<*, *>, currency: String, travelClass: String = "economy"): Map<String, Any?> {
        val counts = passengers(pax)
        val unit = (schedule[if (travelClass == "business") "businessPrice" else "price"] as Number).toDouble() * rate(currency)
        val price = unit * (counts.getValue("adt") + counts.getValue("yth") + counts.getValue("chd")) + unit * INFANT_SHARE * counts.getValue("inf")
        val trip = mutableMapOf<String, Any?>("id" to store.newId(), "schedule" to schedule["id"], "date" to date.toString(),
            "passengers" to counts, "price" to price, "unitPrice" to unit, "currency" to currency, "travelClass" to travelClass)
        store.table("flights-trips") += trip
        return trip
    }

    private fun trip(store: Store, id: Long) = store.table("flights-trips").firstOrNull { (it["id"] as Number).toLong() == id }
    private fun schedule(store: Store, trip: Map<String, Any?>) = store.table("flights-schedules").first { it["id"] == trip["schedule"] }

    private fun dateTime(date: LocalDate, time: LocalTime) = listOf(date.year, date.monthValue, date.dayOfMonth, time.hour, time.minute)

    /** The legs of a trip on its date, each with its departure and arrival time. */
    private fun timedLegs(store: Store, trip: Map<String, Any?>): List<Triple<Map<String, Any?>, java.time.LocalDateTime, java.time.LocalDateTime>> {
        val date = LocalDate.parse(trip["date"] as String)
        var previousArrival: java.time.LocalDateTime? = null
        return schedule(store, trip).legs().map { leg ->
            var departure = date.atTime(LocalTime.parse(leg["departure"] as String))
            while (previousArrival != null && departure.isBefore(previousArrival)) departure = departure.plusDays(1)
            val arrival = departure.plusMinutes((leg["duration"] as Number).toLong())
            previousArrival = arrival
            Triple(leg, departure, arrival)
        }
    }

    private fun place(store: Store, code: Any?): Map<String, Any?> {
        val airport = airport(store, code as String?)!!
        val city = airport.city()
        val country = city["country"] as Map<*, *>
        return mapOf("airportCode" to airport["code"], "cityCode" to city["code"], "airport" to airport["name"],
            "city" to city["name"], "country" to country["name"], "countryCode" to country["code"])
    }

    private fun segments(store: Store, trip: Map<String, Any?>): List<Map<String, Any?>> {
        val schedule = schedule(store, trip)
        val carrier = mapOf("code" to schedule["carrier"], "name" to schedule["carrierName"])
        val legs = timedLegs(store, trip)
        return legs.mapIndexed { index, (leg, departure, arrival) ->
            val next = legs.getOrNull(index + 1)
            mapOf(
                "from" to place(store, leg["from"]), "to" to place(store, leg["to"]),
                "departureDateTime" to dateTime(departure.toLocalDate(), departure.toLocalTime()),
                "arrivalDateTime" to dateTime(arrival.toLocalDate(), arrival.toLocalTime()),
                "cabinBaggage" to listOf(mapOf("amount" to 1)),
                "checkedBaggage" to listOf(mapOf("amount" to schedule["checkedBaggage"])),
                "operatingCarrier" to carrier, "marketingCarrier" to carrier,
                "aircraft" to leg["aircraft"], "duration" to java.time.Duration.between(departure, arrival).toMillis(), "flightNumber" to leg["flightNumber"],
                "travelClass" to trip["travelClass"], "techStops" to (leg["techStops"] ?: emptyList<String>()), "ticketPos" to 1,
                "stop" to next?.let { mapOf("duration" to java.time.Duration.between(arrival, it.second).toMillis(), "airportChange" to false) }
            )
        }
    }

    private fun tripJson(store: Store, trip: Map<String, Any?>): Map<String, Any?> {
        val schedule = schedule(store, trip)
        val legs = timedLegs(store, trip)
        val departure = legs.first().second
        val arrival = legs.last().third
        return mapOf(
            "id" to trip["id"], "from" to legs.first().first["from"], "to" to legs.last().first["to"],
            "departureDateTime" to dateTime(departure.toLocalDate(), departure.toLocalTime()),
            "arrivalDateTime" to dateTime(arrival.toLocalDate(), arrival.toLocalTime()),
            "carrierCodes" to listOf(schedule["carrier"]),
            "dateOffset" to (arrival.toLocalDate().toEpochDay() - departure.toLocalDate().toEpochDay()),
            "changeCodes" to legs.drop(1).map { it.first["from"] },
            "duration" to java.time.Duration.between(departure, arrival).toMillis(),
            "travelClass" to trip["travelClass"], "travelClasses" to listOfNotNull("economy", schedule["businessPrice"]?.let { "business" }), "available" to true,
            "price" to trip["price"], "segments" to segments(store, trip)
        )
    }

    private fun search(store: Store, request: StandInServer.Request): StandInServer.Response {
        val body = request.jsonObject()
        val there = body["there"] as? Map<*, *> ?: return error(400, "there is missing")
        val back = body["back"] as? Map<*, *>
        val pax = body["passengerCount"] as? Map<*, *> ?: emptyMap<String, Any?>()
        val currency = currency(request)
        val travelClass = (body["travelClass"] as? String)?.lowercase() ?: "economy"
        fun code(leg: Map<*, *>, point: String) = (leg[point] as Map<*, *>)["code"] as String
        fun date(leg: Map<*, *>) = (leg["date"] as List<*>).map { (it as Number).toInt() }.let { LocalDate.of(it[0], it[1], it[2]) }
        // The flights that sell the class asked for: economy on each, business where the schedule prices it
        fun trips(leg: Map<*, *>) = flightsOn(store, code(leg, "from"), code(leg, "to"), date(leg))
            .filter { travelClass == "economy" || it["${travelClass}Price"] != null }

        // Every outbound flight with every return flight: one offer each, priced per passenger (the trips hold the total)
        val offers = trips(there).flatMap { thereFlight ->
            (if (back == null) listOf(null) else trips(back)).map { backFlight ->
                val thereTrip = newTrip(store, thereFlight, date(there), pax, currency, travelClass)
                val backTrip = backFlight?.let { newTrip(store, it, date(back!!), pax, currency, travelClass) }
                val offer = mutableMapOf<String, Any?>("id" to store.newId(), "there" to thereTrip["id"], "back" to backTrip?.get("id"),
                    "price" to ((thereTrip["price"] as Double) + ((backTrip?.get("price") as Double?) ?: 0.0)) / passengers(pax).values.sum())
                store.table("flights-offers") += offer
                Triple(offer, thereTrip, backTrip)
            }
        }

        fun airline(offer: Triple<Map<String, Any?>, Map<String, Any?>, Map<String, Any?>?>) = schedule(store, offer.second)["carrier"] as String
        fun stops(offer: Triple<Map<String, Any?>, Map<String, Any?>, Map<String, Any?>?>) = (schedule(store, offer.second).legs().size - 1).toString()
        fun stopsBack(offer: Triple<Map<String, Any?>, Map<String, Any?>, Map<String, Any?>?>) = offer.third?.let { (schedule(store, it).legs().size - 1).toString() }
        fun duration(offer: Triple<Map<String, Any?>, Map<String, Any?>, Map<String, Any?>?>) =
            listOfNotNull(offer.second, offer.third).sumOf { trip -> timedLegs(store, trip).let { java.time.Duration.between(it.first().second, it.last().third).toMinutes() } }
        // Filters of one direction come in pairs (outbound and return), as the app pairs them
        val attributes = mapOf<String, (Triple<Map<String, Any?>, Map<String, Any?>, Map<String, Any?>?>) -> String?>(
            "AIRLINE_FLIGHT" to ::airline, "STOPS_THERE_FLIGHT" to ::stops, "STOPS_BACK_FLIGHT" to ::stopsBack)
        val directions = mapOf("STOPS_THERE_FLIGHT" to "THERE", "STOPS_BACK_FLIGHT" to "BACK")

        // Filters: the checked values of each filter, an offer must have one of them
        val filterQuery = body["filterQuery"] as? Map<*, *>
        val checked = (filterQuery?.get("filters") as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }.associate { filter ->
            filter["name"] as String? to (filter["values"] as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }
                .filter { it["checked"] == true }.map { it["code"] as String? }.toSet()
        }.filterValues { it.isNotEmpty() }
        val filtered = offers.filter { offer -> checked.all { (name, codes) -> attributes[name]?.invoke(offer)?.let { it in codes } ?: true } }

        val carriers = store.table("flights-carriers")
        val facets = attributes.map { (name, attribute) ->
            mapOf("name" to name, "journeyDirection" to directions[name], "values" to offers.filter { attribute(it) != null }.groupBy { attribute(it)!! }.toSortedMap().map { (code, group) ->
                mapOf("code" to code, "name" to (if (name == "AIRLINE_FLIGHT") carriers.firstOrNull { it["code"] == code }?.get("name") ?: code else code),
                    "count" to filtered.count { attribute(it) == code }, "minPrice" to group.minOf { it.first["price"] as Double },
                    "checked" to (code in checked[name].orEmpty()))
            })
        }

        val sortBy = filterQuery?.get("sortBy") as? String ?: "RECOMMENDED"
        val sorted = when (sortBy) {
            "PRICE" -> filtered.sortedBy { it.first["price"] as Double }
            "DURATION" -> filtered.sortedBy(::duration)
            // Recommended: cheap and short together
            else -> filtered.sortedBy { (it.first["price"] as Double) / rate(currency) + duration(it) / 2.0 }
        }
        val limit = request.query["limit"]?.toIntOrNull() ?: 10
        val offset = request.query["offset"]?.toIntOrNull() ?: 0
        val page = sorted.drop(offset).take(limit)

        val from = airport(store, trips(there).firstOrNull()?.legs()?.first()?.get("from") as String?)
        val to = airport(store, trips(there).firstOrNull()?.legs()?.last()?.get("to") as String?)
        return ok(mapOf(
            "flights" to page.map { (offer, thereTrip, backTrip) ->
                mapOf("id" to offer["id"], "price" to offer["price"], "hasBaggage" to ((schedule(store, thereTrip)["checkedBaggage"] as Number).toInt() > 0),
                    "thereTrips" to listOf(tripJson(store, thereTrip)), "backTrips" to listOfNotNull(backTrip?.let { tripJson(store, it) }))
            },
            "gaData" to mapOf("fields" to mapOf("currency" to currency, "from" to from?.city()?.get("name"), "to" to to?.city()?.get("name"),
                "from_short" to code(there, "from"), "to_short" to code(there, "to"), "round_trip" to (back != null).toString())),
            "facets" to mapOf("terms" to facets),
            "sorts" to listOf("RECOMMENDED" to sorted, "PRICE" to filtered.sortedBy { it.first["price"] as Double }, "DURATION" to filtered.sortedBy(::duration))
                .map { (type, list) ->
                    mapOf("name" to type, "sortType" to type, "minPrice" to list.firstOrNull()?.first?.get("price"),
                        "minDuration" to list.firstOrNull()?.let(::duration)?.times(60000), "count" to list.size)
                },
            // On the first page, when the offers come from more than one airline: one widget each, to keep only its flights
            "widgets" to (if (offset > 0) emptyList() else filtered.groupBy(::airline).takeIf { it.size > 1 }.orEmpty().entries.mapIndexed { index, (code, group) ->
                mapOf("id" to "airline-$code", "exponeaId" to index + 1, "action" to "FILTER", "widgetType" to "DYNAMIC_WIDGET",
                    "title" to (carriers.firstOrNull { it["code"] == code }?.get("name") ?: code), "count" to group.size,
                    "price" to group.minOf { it.first["price"] as Double }, "actionData" to mapOf("filterFacet" to "AIRLINE_FLIGHT", "code" to code), "tags" to emptyList<Any>())
            })
        ))
    }

    /** The detail of the trips [there] and [back], which the search session [session] now holds for booking. */
    private fun detail(store: Store, id: String, there: MutableMap<String, Any?>, back: MutableMap<String, Any?>?, session: String?): Map<String, Any?> {
        val trips = listOfNotNull(there, back)
        trips.forEach { it["session"] = session }
        val counts = there["passengers"] as Map<*, *>
        val total = trips.sumOf { it["price"] as Double }
        val carriers = trips.map { schedule(store, it) }.map { schedule -> store.table("flights-carriers").first { it["code"] == schedule["carrier"] } }
        val baggage = trips.all { (schedule(store, it)["checkedBaggage"] as Number).toInt() > 0 }
        fun bags(trip: Map<String, Any?>?) = trip?.let {
            val pieces = (schedule(store, it)["checkedBaggage"] as Number).toInt()
            val perPassenger = mapOf("cabin" to listOf(mapOf("pieces" to 1, "weight" to 10.0, "unitWeight" to "kg")),
                "checked" to listOf(mapOf("pieces" to pieces, "weight" to 23.0 * pieces, "unitWeight" to "kg")))
            mapOf("ADT" to perPassenger, "YTH" to perPassenger, "CNN" to perPassenger, "INF" to null)
        }
        var paxId = 0
        // The extras that every flight of the booking offers, priced for its travellers (or once an order)
        val travellers = counts.values.sumOf { (it as Number).toInt() }
        fun offered(kind: String) = ReservationsRoutes.offered(store, trips).filter { it["kind"] == kind }
        fun price(extra: Map<String, Any?>) = (extra["price"] as Number).toDouble() * if (extra["perTraveller"] == true) travellers else 1
        return mapOf(
            "detailId" to id,
            "thereSegments" to segments(store, there),
            "backSegments" to back?.let { segments(store, it) },
            "thereDateOffset" to tripJson(store, there)["dateOffset"], "backDateOffset" to (back?.let { tripJson(store, it)["dateOffset"] } ?: 0),
            "hasBaggage" to baggage,
            "baggageInfo" to mapOf("sameBaggage" to (back == null || bags(there) == bags(back)), "there" to bags(there), "back" to bags(back)),
            "lowCostBaggage" to emptyList<Any>(),
            "verificationHash" to trips.joinToString("-") { it["id"].toString() },
            "formFields" to mapOf("birthDay" to true, "nationality" to true, "passportNumber" to !carriers.all { it["lowCost"] == true },
                "passportCountryOfIssue" to false, "passportExpiryDate" to false, "note" to true, "discount" to false, "button" to "RESERVE"),
            // One slot a traveller
            "paxTypes" to listOf("ADT" to (12 to 99), "YTH" to (12 to 15), "CNN" to (2 to 11), "INF" to (0 to 1))
                .flatMap { (type, bounds) -> List((counts[if (type == "CNN") "chd" else type.lowercase()] as Number?)?.toInt() ?: 0) {
                    mapOf("id" to ++paxId, "type" to type, "boundaryFrom" to bounds.first, "boundaryTo" to bounds.second, "hasBaggageOptions" to !baggage) } },
            "priorityBoardingOptions" to offered("priorityBoarding").map { mapOf("id" to it["id"], "unitPrice" to it["price"], "totalPrice" to price(it)) },
            "seatLocationOptions" to offered("seatLocation").map { mapOf("id" to it["id"], "seatLocation" to it["seatLocation"], "unitPrice" to it["price"], "totalPrice" to price(it)) },
            "seatTypeOptions" to offered("seatType").map { mapOf("id" to it["id"], "seatType" to it["seatType"], "unitPrice" to it["price"], "totalPrice" to price(it)) },
            "optionals" to listOf("insurance", "customerPackage").associateWith { kind ->
                offered(kind).map { mapOf("id" to it["id"], "unitPrice" to it["price"], "totalPrice" to price(it)) }.takeIf { it.isNotEmpty() }?.let { mapOf("variations" to it) }
            },
            "rules" to carriers.distinct().flatMap { carrier ->
                (carrier["rules"] as List<*>).map { it as Map<*, *> }.map { rule ->
                    mapOf("name" to rule["name"], "description" to rule["freeText"], "icon" to "ic_hint", "ruleType" to rule["code"],
                        "rulePosition" to "BOOKING", "ruleWarningType" to if (rule["freeText"].toString().contains("nevratn")) "WARNING" else "INFO")
                }
            },
            "priceCalculation" to mapOf("version" to "v1", "totalPrice" to total, "totalPriceWithoutPaymentFee" to total,
                "paymentMethods" to listOf("CARD", "BANK_TRANSFER").mapIndexed { index, type -> mapOf("type" to type, "fee" to 0.0, "total" to total, "order" to index + 1) },
                "items" to trips.map { trip ->
                    val legs = schedule(store, trip).legs()
                    mapOf("name" to "${legs.first()["from"]} - ${legs.last()["to"]}", "price" to trip["price"],
                        "quantity" to (trip["passengers"] as Map<*, *>).values.sumOf { (it as Number).toInt() }.toDouble())
                })
        )
    }

    private fun calendar(store: Store, id: String?) = store.table("flights-calendars").firstOrNull { it["calendarId"] == id }

    private fun cityPlace(store: Store, cityCode: Any?): Map<String, Any?> {
        val airport = store.table("flights-airports").filter { it.city()["code"] == cityCode }.maxByOrNull { (it["priority"] as Number).toInt() }!!
        val city = airport.city()
        val country = city["country"] as Map<*, *>
        return mapOf("airport" to airport["name"], "airportCode" to airport["code"], "city" to city["name"], "cityCode" to city["code"],
            "country" to country["name"], "region" to (country["region"] as Map<*, *>)["code"], "tags" to null)
    }

    /** The days of the next months on which the flights of a direction fly, from [first] to [last]. */
    private fun months(store: Store, from: String, to: String, first: LocalDate, last: LocalDate, currency: String): List<Map<String, Any?>> {
        val start = YearMonth.from(LocalDate.now())
        return (0 until MONTHS).map { start.plusMonths(it.toLong()) }.map { month ->
            mapOf("id" to month.toString(), "month" to month.monthValue, "year" to month.year, "maxDays" to month.lengthOfMonth(),
                "weekDay" to month.atDay(1).dayOfWeek.value,
                "days" to (1..month.lengthOfMonth()).map { month.atDay(it) }.map { day ->
                    val flights = if (day.isBefore(first) || day.isAfter(last)) emptyList() else flightsOn(store, from, to, day)
                    mapOf("value" to day.dayOfMonth.toString(), "date" to day.toString(), "hash" to "$from$to$day",
                        "available" to flights.isNotEmpty(), "count" to flights.size,
                        "minPrice" to flights.minOfOrNull { (it["price"] as Number).toDouble() * rate(currency) })
                })
        }
    }

    private fun days(store: Store, request: StandInServer.Request, calendar: Map<String, Any?>, departure: LocalDate?, back: LocalDate?): Map<String, Any?> {
        val currency = currency(request)
        val from = calendar["from"] as String
        val to = calendar["to"] as String
        val tomorrow = LocalDate.now().plusDays(1)
        val end = YearMonth.from(LocalDate.now()).plusMonths(MONTHS - 1L).atEndOfMonth()
        val there = months(store, from, to, tomorrow, back ?: end, currency)
        val backMonths = months(store, to, from, departure ?: tomorrow, end, currency)
        val prices = (there + backMonths).flatMap { it["days"] as List<*> }.mapNotNull { (it as Map<*, *>)["minPrice"] as Double? }
        val carriers = store.table("flights-schedules").filter { schedule ->
            val legs = schedule.legs()
            (matches(store, from, legs.first()["from"]) && matches(store, to, legs.last()["to"])) ||
                (matches(store, to, legs.first()["from"]) && matches(store, from, legs.last()["to"]))
        }.map { it["carrier"] }.toSet()
        return mapOf(
            "airlines" to store.table("flights-carriers").filter { it["code"] in carriers }.map { mapOf("code" to it["code"], "name" to it["name"]) },
            "allowOneWay" to true, "showPrices" to true, "maxPaxNum" to 9, "minPaxNum" to 1,
            "departure" to cityPlace(store, from), "destination" to cityPlace(store, to),
            "departureBack" to cityPlace(store, to), "destinationBack" to cityPlace(store, from),
            "paxTypes" to mapOf("adt" to range(1, 9, 16, 99), "yth" to range(0, 9, 12, 15), "chd" to range(0, 9, 2, 11), "inf" to range(0, 9, 0, 1)),
            "days" to mapOf("minPrice" to prices.minOrNull(), "maxPrice" to prices.maxOrNull(), "price" to prices.minOrNull(),
                "monthsThere" to there, "monthsBack" to backMonths),
            "prices" to mapOf<String, Any?>("name" to currency, "intervalList" to if (prices.isEmpty()) emptyList<Map<String, Any?>>() else {
                val low = prices.minOrNull()!!
                val step = (prices.maxOrNull()!! - low) / 3
                (0 until 3).map { i -> low + step * i to if (i == 2) prices.maxOrNull()!! else low + step * (i + 1) }.map { (a, b) ->
                    mapOf("from" to a, "to" to b, "count" to prices.count { it >= a && it <= b })
                }
            }),
            "redirectCalendarId" to null
        )
    }

    private fun range(from: Int, to: Int, showFrom: Int, showTo: Int) = mapOf("from" to from, "to" to to, "showFrom" to showFrom, "showTo" to showTo)

    private fun calendarList(store: Store, request: StandInServer.Request): StandInServer.Response {
        val currency = currency(request)
        val filterQuery = request.jsonObject()["filterQuery"] as? Map<*, *>
        val checked = (filterQuery?.get("filters") as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }.associate { filter ->
            filter["name"] as String? to (filter["values"] as? List<*>).orEmpty().mapNotNull { it as? Map<*, *> }
                .filter { it["checked"] == true }.map { it["code"].toString() }.toSet()
        }.filterValues { it.isNotEmpty() }

        val start = LocalDate.now().plusDays(1)
        val end = YearMonth.from(LocalDate.now()).plusMonths(MONTHS - 1L).atEndOfMonth()
        val results = store.table("flights-calendars").map { calendar ->
            val from = calendar["from"] as String
            val to = calendar["to"] as String
            val days = generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }
            val flights = days.flatMap { day -> flightsOn(store, from, to, day).map { day to it } }.toList()
            val months = flights.map { YearMonth.from(it.first).toString() }.toSet()
            val airlines = flights.map { it.second["carrier"] as String }.toSet()
            val destination = cityPlace(store, to)
            val attributes = mapOf(
                "ORIGIN_CITY_CODE_1" to setOf(from), "DEST_CITY_CODE_1" to setOf(to), "DEST_REGION_CODE_1" to setOf(destination["region"].toString()),
                "DEST_COUNTRY_CODE_1" to setOf(airport(store, destination["airportCode"] as String?)!!.city().let { (it["country"] as Map<*, *>)["code"].toString() }),
                "AIRLINE_FLIGHT" to airlines, "MONTH_THERE" to months,
                "TAG_ID" to (calendar["tags"] as List<*>).map { ((it as Map<*, *>)["id"] as Number).toInt().toString() }.toSet())
            Triple(calendar, attributes, mapOf(
                "calendarId" to calendar["calendarId"], "departure" to cityPlace(store, from), "destination" to destination,
                "departureBack" to destination, "destinationBack" to cityPlace(store, from),
                "airlines" to airlines.toList(), "minPrice" to flights.minOfOrNull { (it.second["price"] as Number).toDouble() * rate(currency) },
                "tags" to calendar["tags"], "calendarUrl" to "https://${host(request)}/kalendar/${calendar["calendarId"]}",
                "vendors" to store.table("flights-carriers").filter { it["code"] in airlines }.map { mapOf("code" to it["code"], "name" to it["name"]) }
            ))
        }
        val matching = results.filter { (_, attributes, _) -> checked.all { (name, codes) -> attributes[name]?.any { it in codes } ?: true } }
        val sorted = when (filterQuery?.get("sortBy")) {
            "PRICE" -> matching.sortedBy { it.third["minPrice"] as Double? ?: Double.MAX_VALUE }
            "FRESHEST" -> matching.sortedByDescending { it.first["added"] as String }
            "FURTHEST" -> matching.sortedByDescending { (it.first["distance"] as Number).toInt() }
            else -> matching.sortedWith(compareBy({ -(it.first["tags"] as List<*>).size }, { it.third["minPrice"] as Double? ?: Double.MAX_VALUE }))
        }
        val names = mapOf("AIRLINE_FLIGHT" to store.table("flights-carriers").associate { it["code"] to it["name"] })
        val facets = listOf("ORIGIN_CITY_CODE_1", "DEST_CITY_CODE_1", "DEST_COUNTRY_CODE_1", "AIRLINE_FLIGHT", "TAG_ID", "MONTH_THERE").map { name ->
            mapOf("name" to name, "values" to results.flatMap { it.second[name].orEmpty() }.toSortedSet().map { code ->
                val having = matching.filter { code in it.second[name].orEmpty() }
                mapOf("code" to code, "name" to (names[name]?.get(code) ?: if (name.startsWith("ORIGIN") || name.startsWith("DEST_CITY")) cityPlace(store, code)["city"] else code),
                    "count" to having.size, "minPrice" to (having.mapNotNull { it.third["minPrice"] as Double? }.minOrNull() ?: 0.0),
                    "checked" to (code in checked[name].orEmpty()))
            })
        }
        return ok(mapOf("facets" to mapOf("terms" to facets), "results" to sorted.map { it.third }))
    }

    private fun host(request: StandInServer.Request) = if (request.params["instance"] == "cz") "travel-cz.example" else "travel-sk.example"
}
