/*
 * Stand-in server (see StandInServer.kt): flight + hotel deals (the app's DynamicCombinationsApiService). A deal
 * (dc-deals) has offers (dc-offers: dates, departure, flight segments, price per passenger); an offer's destination
 * cities have hotels (dc-hotels, priced per night). The app lists a deal's offers filtered and paged, reads an offer
 * and its hotels, prices a choice of passengers and hotels, and sends an offline reservation (kept in
 * dc-reservations). Photo URLs in the seeds point at images/dc/..., served here as small solid PNGs.
 */
package standin

import standin.ConfigRoutes.withServer
import standin.StandInServer.Companion.error
import standin.StandInServer.Companion.ok
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

object DynamicCombinationsRoutes {
    fun register(server: StandInServer) {
        val store = { server.store }
        fun deal(url: String?) = store().table("dc-deals").firstOrNull { it["dealUrl"] == url }
        fun offer(key: String?) = store().table("dc-offers").firstOrNull { it["offerKey"] == key }

        server.route("GET", "api/rtw/v1/calendar/detail/{dealUrl}") { request ->
            val deal = deal(request.params["dealUrl"]) ?: return@route error(404, "No such deal")
            ok(withServer(deal - "dealUrl", server))
        }

        server.route("POST", "api/rtw/v1/calendar/detail/{dealUrl}/offers") { request ->
            deal(request.params["dealUrl"]) ?: return@route error(404, "No such deal")
            val body = request.jsonObject()
            val airports = strings(body["airports"])
            val tags = strings(body["tags"])
            val month = (body["month"] as? String).orEmpty()
            val all = store().table("dc-offers").filter { it["dealUrl"] == request.params["dealUrl"] }
            val found = all.filter { offer ->
                (airports.isEmpty() || airportCode(offer) in airports) &&
                    (month.isEmpty() || monthOf(offer) == month) &&
                    (tags.isEmpty() || tagCodes(offer).containsAll(tags))
            }.sortedBy { thereDate(it) }
            val size = (body["size"] as? Double)?.toInt() ?: 25
            val page = (body["page"] as? Double)?.toInt() ?: 0
            val filters = mapOf(
                "months" to all.groupBy { monthOf(it) }.toSortedMap().map { (code, offers) ->
                    filterValue(code, code, code == month, offers)
                },
                "airports" to all.groupBy { airportCode(it) }.map { (code, offers) ->
                    filterValue(code, airportName(offers.first()), code in airports, offers)
                },
                "tags" to all.flatMap { offer -> tagList(offer).map { it to offer } }.groupBy { it.first["code"] }.map { (code, pairs) ->
                    filterValue(code as String?, pairs.first().first["name"] as String?, code in tags, pairs.map { it.second })
                },
                "departureDays" to emptyList<Any>()
            )
            val results = found.drop(page * size).take(size).map { offer ->
                mapOf(
                    "offerKey" to offer["offerKey"], "departure" to offer["departure"], "tags" to tagList(offer),
                    "dates" to offer["dates"], "stayLength" to offer["stayLength"], "pricePerPax" to offer["pricePerPax"],
                    "itinerary" to (offer["destinationCity"] as List<*>).map { mapOf("code" to it) },
                    "segmentsThere" to offer["segmentsThere"], "segmentsBack" to offer["segmentsBack"]
                )
            }
            ok(mapOf("error" to false, "data" to mapOf("filters" to filters, "stopFilters" to emptyList<Any>(), "results" to results, "total" to found.size)))
        }

        server.route("GET", "api/rtw/v1/offer/{offerId}") { request ->
            val offer = offer(request.params["offerId"]) ?: return@route error(404, "No such offer")
            val durations = ((offer["segmentsThere"] as List<*>) + (offer["segmentsBack"] as List<*>)).sumOf { ((it as Map<*, *>)["duration"] as Double) }
            ok(mapOf(
                "error" to false,
                "segmentsData" to mapOf("thereSegments" to offer["segmentsThere"], "backSegments" to offer["segmentsBack"]),
                "searchResult" to mapOf("price" to offer["pricePerPax"], "durationTotal" to durations, "destinationCity" to offer["destinationCity"])
            ))
        }

        server.route("GET", "api/rtw/v1/offer/{offerId}/accommodations") { request ->
            val offer = offer(request.params["offerId"]) ?: return@route error(404, "No such offer")
            val persons = listOf("adt", "chd", "yth").sumOf { request.query[it]?.toIntOrNull() ?: 0 }.coerceAtLeast(1)
            val roomBasis = request.query["roomBasis"]
            val hotelData = (offer["destinationCity"] as List<*>).map { city ->
                mapOf("cityCode" to city, "hotels" to store().table("dc-hotels")
                    .filter { it["cityCode"] == city && (roomBasis == null || it["roomBasis"] == roomBasis) }
                    .map { hotelFor(it, offer, persons, server) })
            }
            ok(mapOf("hotelData" to hotelData))
        }

        server.route("POST", "api/rtw/v1/calendar/reservation-summary/{offerId}") { request ->
            val offer = offer(request.params["offerId"]) ?: return@route error(404, "No such offer")
            val body = request.jsonObject()
            val pax = body["paxTypes"] as? Map<*, *> ?: emptyMap<String, Any>()
            val payingPax = listOf("adt", "yth", "chd").sumOf { (pax[it] as? Double)?.toInt() ?: 0 }
            val persons = payingPax.coerceAtLeast(1)
            val flightPrice = (offer["pricePerPax"] as Double) * (payingPax + ((pax["inf"] as? Double)?.toInt() ?: 0))
            val hotels = strings(body["hotels"]).mapNotNull { id -> store().table("dc-hotels").firstOrNull { it["hotelEsId"] == id } }
                .filter { it["cityCode"] in (offer["destinationCity"] as List<*>) }
                .map { mapOf("hotelId" to it["hotelEsId"], "price" to hotelFor(it, offer, persons, server)["price"]) }
            val accommodation = hotels.sumOf { it["price"] as Double }
            ok(mapOf(
                "flightPrice" to flightPrice, "totalPrice" to flightPrice + accommodation,
                "accommodation" to mapOf("totalPrice" to accommodation, "hotels" to hotels)
            ))
        }

        server.route("POST", "api/rtw/v1/calendar/offline-reservation") { request ->
            val body = request.jsonObject()
            val offer = offer(body["offerKey"] as? String) ?: return@route error(404, "No such offer")
            val billing = body["billing"] as? Map<*, *> ?: emptyMap<String, Any>()
            val passengers = body["passengers"] as? List<*> ?: emptyList<Any>()
            val orderId = store().newId().toString()
            val hotels = strings(body["hotels"]).mapNotNull { id -> store().table("dc-hotels").firstOrNull { it["hotelEsId"] == id } }
                .map { hotelFor(it, offer, passengers.size.coerceAtLeast(1), server) }
            val reservationRequest = mapOf(
                "dealUrl" to body["dealUrl"], "offerName" to deal(body["dealUrl"] as? String)?.get("dealName"),
                "clientName" to billing["name"],
                "phoneNumber" to billing["phone"], "emailAddress" to billing["email"], "offerKey" to offer["offerKey"],
                "orderId" to orderId, "passengers" to passengers, "billing" to billing, "notes" to body["notes"],
                "hotels" to strings(body["hotels"]), "passengerCount" to mapOf("adt" to passengers.size)
            )
            store().table("dc-reservations").add(mutableMapOf(
                "orderId" to orderId, "status" to "NEW", "instance" to request.instance, "snapshot" to body["snapshot"],
                "reservationRequest" to reservationRequest
            ))
            ok(mapOf("error" to false, "data" to mapOf(
                "status" to "NEW", "orderId" to orderId, "reservationRequest" to reservationRequest, "hotels" to hotels,
                "segmentsData" to mapOf("thereSegments" to offer["segmentsThere"], "backSegments" to offer["segmentsBack"])
            )))
        }

        server.route("GET", "images/dc/{name}", api = false) { request ->
            StandInServer.Response(200, null, "image/png", solidPng(request.params["name"].hashCode()))
        }
    }

    private fun strings(value: Any?) = (value as? List<*>)?.filterIsInstance<String>() ?: emptyList()
    private fun airportCode(offer: Map<String, Any?>) = ((offer["departure"] as Map<*, *>)["airport"] as Map<*, *>)["code"] as String
    private fun airportName(offer: Map<String, Any?>) = ((offer["departure"] as Map<*, *>)["airport"] as Map<*, *>)["name"] as String
    private fun thereDate(offer: Map<String, Any?>) = (offer["dates"] as Map<*, *>)["there"] as String
    private fun monthOf(offer: Map<String, Any?>) = thereDate(offer).take(7)
    private fun tagList(offer: Map<String, Any?>) = (offer["tags"] as List<*>).map { it as Map<*, *> }
    private fun tagCodes(offer: Map<String, Any?>) = tagList(offer).map { it["code"] }

    private fun filterValue(code: String?, name: String?, checked: Boolean, offers: List<Map<String, Any?>>) = mapOf(
        "code" to code, "name" to name, "checked" to checked, "count" to offers.size,
        "minPrice" to offers.minOf { it["pricePerPax"] as Double }
    )

    /** A hotel of the seed as the app reads it, priced for the offer's nights and the persons staying. */
    private fun hotelFor(hotel: Map<String, Any?>, offer: Map<String, Any?>, persons: Int, server: StandInServer): Map<String, Any?> {
        val nights = (offer["stayLength"] as Double).toInt()
        return mapOf(
            "hotelEsId" to hotel["hotelEsId"], "price" to (hotel["pricePerNight"] as Double) * nights * persons,
            "roomBasis" to hotel["roomBasis"], "name" to (hotel["hotelInfo"] as Map<*, *>)["name"], "nights" to nights,
            "supplierType" to hotel["supplierType"], "hotelInfo" to withServer(hotel["hotelInfo"], server)
        )
    }

    /** A 16x16 PNG of one colour (from [seed]), written out in full: signature, IHDR, IDAT, IEND. */
    private fun solidPng(seed: Int): ByteArray {
        val rgb = byteArrayOf((seed shr 16).toByte(), (seed shr 8).toByte(), seed.toByte())
        val raw = ByteArrayOutputStream()
        repeat(16) { raw.write(0); repeat(16) { raw.write(rgb) } }
        val pixels = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(raw.toByteArray()) } }.toByteArray()
        val png = ByteArrayOutputStream()
        val data = DataOutputStream(png)
        data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        fun chunk(type: String, content: ByteArray) {
            data.writeInt(content.size)
            val typed = type.toByteArray() + content
            data.write(typed)
            data.writeInt(CRC32().apply { update(typed) }.value.toInt())
        }
        chunk("IHDR", ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(16); writeInt(16); write(byteArrayOf(8, 2, 0, 0, 0)) } }.toByteArray())
        chunk("IDAT", pixels)
        chunk("IEND", ByteArray(0))
        return png.toByteArray()
    }
}
