/*
 * Stand-in server (see StandInServer.kt): reservations and what goes with them. The reservations of the seed
 * (reservations-orders.json) and those the app books (POST mobile/reservation) are found by code or variable symbol,
 * described as the reservations tab shows them, with the stand-in payment pages below the instance's web URL
 * (reservationManagementUrl = webUrl + orderManagementPath; they pay nothing: every order stays unpaid until a test
 * marks it paid with StandInServer.markPaid), and asked about for call-backs; the white-label's partner
 * products; the flight booking's baggage options and price calculation.
 */
package standin

import standin.StandInServer.Companion.error
import standin.StandInServer.Companion.html
import standin.StandInServer.Companion.ok
import standin.StandInServer.Companion.seed

object ReservationsRoutes {
    private const val ORDERS = "reservations-orders"

    fun register(server: StandInServer) {
        val store = { server.store }

        // Adding a reservation by its code (and last name) or by e-mail and variable symbol
        server.route("POST", "api/reservation/login") { request ->
            val body = request.jsonObject()
            val order = store().table(ORDERS).firstOrNull { row ->
                row["instance"] == request.params["instance"] && when (body["loginType"]) {
                    "NAME_RESERVATION" -> same(row["name"], body["name"]) && same(row["reservationCode"], body["reservationCode"])
                    "EMAIL_VARIABLE_SYMBOL" -> same(row["email"], body["email"]) && same(row["variableSymbol"], body["variableSymbol"])
                    else -> false
                }
            }
            order?.let { ok(mapOf("data" to mapOf("superOrderId" to it["superOrderId"]))) } ?: error(404, "No such reservation")
        }

        server.route("GET", "api/reservation/{id}/products") { request ->
            order(server, request)?.let { ok(mapOf("data" to products(it))) } ?: error(404, "No such reservation")
        }

        server.route("GET", "api/reservation/{id}/payments") { request ->
            order(server, request)?.let { order ->
                val notPaid = if (order["paid"] == true) emptyList() else listOf(
                    mapOf(
                        "paymentItemId" to "${order["orderId"]}-1", "paymentStatus" to "NOT_PAID", "expired" to false,
                        "paymentDate" to order["paymentDueDate"], "paymentMethod" to order["paymentMethod"],
                        "price" to order["price"], "title" to listOf("Reservation ${order["orderId"]}"),
                        "detailUrl" to "${webUrl(server, order)}${order["orderId"]}/${marketSettings(server, order)["thanksText"]}"
                    )
                )
                ok(mapOf("data" to mapOf("notPaid" to mapOf("paymentList" to notPaid))))
            } ?: error(404, "No such reservation")
        }

        server.route("GET", "api/reservation/{id}/async-notifications") { request ->
            order(server, request)?.let { order ->
                val notifications = (order["notifications"] as? List<*>).orEmpty().map { notification ->
                    (notification as Map<*, *>) + ("notificationActions" to mapOf("orderId" to order["superOrderId"]))
                }
                ok(mapOf("data" to mapOf("notifications" to notifications)))
            } ?: error(404, "No such reservation")
        }

        // Call-backs: the instance's line is there for its own reservations (and for deals, without one)
        server.route("GET", "api/rtw/v1/call-me/available") { request ->
            val orderId = request.query["orderId"]
            val known = orderId == null || store().table(ORDERS).any {
                it["instance"] == request.params["instance"] && it["superOrderId"] == orderId
            }
            val phone = market(server, request.params["instance"])?.get("phone")
            ok(mapOf("phone" to phone, "available" to known, "outOfOffice" to false))
        }

        server.route("POST", "api/rtw/v1/call-me") { request ->
            val body = request.jsonObject()
            val phone = (body["phone"] as? String)?.trim()
            if (phone.isNullOrEmpty()) return@route error(400, "Phone number required")
            store().table("reservations-callme") += mutableMapOf(
                "id" to store().newId(), "instance" to request.params["instance"], "phone" to phone,
                "orderId" to body["orderId"], "dealUrl" to body["dealUrl"]
            )
            ok(mapOf("error" to false, "data" to mapOf("messageSent" to true)))
        }

        // The white-label instance's partner products (sub-products name their parent)
        server.route("GET", "api/v1/article/whitelabel-instance/products") { request ->
            val products = store().table("reservations-products").filter { it["instance"] == request.params["instance"] }
            ok(mapOf("products" to ConfigRoutes.withServer(products.map { it - "instance" }, server)))
        }

        // Flight booking: checked baggage a passenger type may add, the price of the chosen options, the order
        server.route("GET", "mobile/v2/baggage/optionals/{id}") { request ->
            val paxType = request.params["id"]
            val bags = store().table("reservations-baggage")
            ok(mapOf(
                "sameBaggage" to true,
                "passengerBaggageData" to mapOf(
                    "checked" to bags.filter { it["kind"] == "checked" }.map { it - "kind" + ("baggageId" to "BAG-$paxType-${(it["pieces"] as Number).toInt()}") },
                    "cabin" to bags.filter { it["kind"] == "cabin" }.map { it - "kind" + ("baggageId" to "CAB-$paxType-${(it["pieces"] as Number).toInt()}") }
                )
            ))
        }

        server.route("POST", "mobile/priceCalculation") { request ->
            val trips = sessionTrips(server, request) ?: return@route error(404, "No flight priced in this session")
            ok(priceCalculation(server, trips, request.jsonObject()))
        }

        server.route("POST", "mobile/reservation") { request ->
            val trips = sessionTrips(server, request) ?: return@route error(404, "No flight priced in this session")
            val body = request.jsonObject()
            val passengers = (body["passengers"] as? List<*>).orEmpty().map { it as Map<*, *> }
            val billing = body["billing"] as? Map<*, *>
            if (passengers.isEmpty() || passengers.any { (it["firstName"] as? String).isNullOrBlank() || (it["surname"] as? String).isNullOrBlank() })
                return@route ok(mapOf("error" to "INVALID_PASSENGERS", "errors" to listOf(mapOf("msg" to "Every passenger needs a name", "errorType" to "PASSENGER"))))
            if ((billing?.get("email") as? String).isNullOrBlank())
                return@route ok(mapOf("error" to "INVALID_CONTACT", "errors" to listOf(mapOf("msg" to "E-mail required", "errorType" to "CONTACT"))))
            val price = priceCalculation(server, trips, body)["totalPrice"]
            val orderId = store().newId().toString()
            val letters = ('A'..'Z') + ('0'..'9')
            val places = trips.take(1).flatMap { tripPlaces(server, it) }
            val order = mutableMapOf<String, Any?>(
                "superOrderId" to java.util.UUID.randomUUID().toString().replace("-", "").take(22), "orderId" to orderId,
                "instance" to request.params["instance"], "name" to passengers.first()["surname"],
                "reservationCode" to (1..6).map { letters.random() }.joinToString(""), "email" to billing!!["email"],
                "variableSymbol" to orderId, "journeyType" to if (trips.size > 1) "RT" else "OW", "paxCount" to passengers.size,
                "price" to price, "paid" to false, "paymentMethod" to body["paymentMethod"],
                "beginDate" to tripDate(trips.first()), "finishDate" to tripDate(trips.last()), "paymentDueDate" to tripDate(trips.first()),
                "places" to places, "passengers" to passengers, "notifications" to emptyList<Any>()
            )
            store().table(ORDERS) += order
            ok(mapOf("orderId" to orderId, "superOrderId" to order["superOrderId"], "result" to "OK",
                "url" to "${webUrl(server, order)}$orderId/${marketSettings(server, order)["thanksText"]}"))
        }

        // Web pages below reservationManagementUrl: the order's management page, the payment page and the gateway's answers
        server.route("GET", "web/{language}/reservation/{id}", api = false) { request ->
            webOrder(server, request)?.let { order ->
                html(page("Reservation ${order["reservationCode"]}",
                    "<p>${order["name"]}: ${places(order)}</p><p>${if (order["paid"] == true) "Paid" else "Not paid"}</p>"))
            } ?: error(404, "No such reservation")
        }
        server.route("GET", "web/{language}/reservation/{id}/{thanks}", api = false) { request ->
            webOrder(server, request)?.takeIf { request.params["thanks"] == marketSettings(server, it)["thanksText"] }?.let { order ->
                val base = "${webUrl(server, order)}${order["orderId"]}/payment-cc/post-process"
                html(page("Payment ${order["orderId"]}",
                    "<p>${places(order)}: ${order["price"]}</p><a id=\"pay\" href=\"$base/success\">Pay</a> <a id=\"cancel\" href=\"$base/fail\">Cancel</a>"))
            } ?: error(404, "No such page")
        }
        server.route("GET", "web/{language}/reservation/{id}/payment-cc/post-process/{result}", api = false) { request ->
            webOrder(server, request)?.let { order ->
                val settings = marketSettings(server, order)
                StandInServer.Response(302, null).apply {
                    headers["Location"] = "${webUrl(server, order)}${order["orderId"]}/${settings["thanksText"]}/${settings["waitText"]}/cc-payment"
                }
            } ?: error(404, "No such reservation")
        }
        server.route("GET", "web/{language}/reservation/{id}/{thanks}/{wait}/cc-payment", api = false) { request ->
            webOrder(server, request)?.let { order ->
                html(page("Payment ${order["orderId"]}", if (order["paid"] == true) "<p>Paid, thank you</p>" else "<p>Not paid</p>"))
            } ?: error(404, "No such reservation")
        }
    }

    /** The trips whose detail the app fetched in the request's search session (tabIdentifier). */
    private fun sessionTrips(server: StandInServer, request: StandInServer.Request) =
        server.store.table("flights-trips").filter { it["session"] != null && it["session"] == request.query["tabIdentifier"] }
            .sortedBy { it["date"].toString() }.takeIf { it.isNotEmpty() }

    private fun tripDate(trip: Map<String, Any?>) = trip["date"].toString().split('-').map { it.toInt() }

    /** The departure and arrival airports of a trip's scheduled legs. */
    private fun tripPlaces(server: StandInServer, trip: Map<String, Any?>): List<Map<String, Any?>> {
        val schedule = server.store.table("flights-schedules").first { it["id"] == trip["schedule"] }
        val legs = (schedule["legs"] as List<*>).map { it as Map<*, *> }
        return listOf(legs.first()["from"], legs.last()["to"]).map { code ->
            val airport = server.store.table("flights-airports").first { it["code"] == code }
            val city = airport["city"] as Map<*, *>
            mapOf("airportCode" to code, "cityCode" to city["code"], "airport" to airport["name"], "city" to city["name"])
        }
    }

    /**
     * The booking's price as the app's summary reads it: a line a traveller ("PAX#n", n the traveller's 0-based slot id + 1)
     * with the traveller's tickets (an infant pays a tenth of the fare), checked bag and per-traveller extras under it; the
     * extras chosen once an order by their names; the payment method's fee.
     */
    private fun priceCalculation(server: StandInServer, trips: List<Map<String, Any?>>, body: Map<String, Any?>): Map<String, Any?> {
        val bags = server.store.table("reservations-baggage")
        val (perTraveller, perOrder) = extras(server, trips, body).partition { it["perTraveller"] == true }
        fun line(extra: Map<String, Any?>) = mapOf("name" to extra["name"], "price" to (extra["price"] as Number).toDouble())
        val items = (body["passengers"] as? List<*>).orEmpty().mapIndexed { index, passenger ->
            passenger as Map<*, *>
            val tickets = trips.map { trip ->
                val places = tripPlaces(server, trip)
                mapOf("name" to "Ticket#${places[0]["airportCode"]}-${places[1]["airportCode"]}",
                    "price" to (trip["unitPrice"] as Number).toDouble() * if (passenger["type"] == "INF") FlightsRoutes.INFANT_SHARE else 1.0)
            }
            val pieces = (passenger["baggageId"] as? String)?.substringAfterLast('-')?.toIntOrNull()
            val bag = bags.filter { it["kind"] == "checked" && (it["pieces"] as Number).toInt() == pieces }
                .map { mapOf("name" to "Baggage", "price" to (it["price"] as Number).toDouble()) }
            val subItems = tickets + bag + perTraveller.map(::line)
            mapOf("name" to "PAX#${((passenger["id"] as? String)?.toIntOrNull() ?: index) + 1}", "price" to subItems.sumOf { it["price"] as Double },
                "quantity" to 1.0, "subItems" to subItems)
        } + perOrder.map { line(it) + ("quantity" to 1.0) }
        val withoutFee = items.sumOf { it["price"] as Double }
        val methods = listOf("CARD" to 0.0, "BANK_TRANSFER" to 0.0).mapIndexed { index, (type, fee) ->
            mapOf("type" to type, "fee" to fee, "total" to withoutFee + fee, "order" to index + 1, "predefined" to (index == 0))
        }
        val fee = methods.firstOrNull { it["type"] == body["paymentMethod"] }?.get("fee") as Double? ?: 0.0
        val content = mapOf("totalPrice" to withoutFee + fee, "totalPriceWithoutPaymentFee" to withoutFee, "items" to items,
            "paymentMethods" to methods, "acceptedDiscountCodes" to emptyList<String>())
        return content + mapOf("version" to "v1", "v1" to content)
    }

    /** The extras that every trip of a booking offers (the flight detail lists them, the price calculation prices them). */
    fun offered(store: Store, trips: List<Map<String, Any?>>) =
        store.table("reservations-extras").filter { extra -> trips.all { trip -> trip["schedule"] in extra["flights"] as List<*> } }

    /** The extras chosen in [body] (by their ids) that every trip offers. */
    private fun extras(server: StandInServer, trips: List<Map<String, Any?>>, body: Map<String, Any?>): List<Map<String, Any?>> {
        val chosen = mapOf("priorityBoarding" to "priorityBoardingId", "seatLocation" to "seatLocationId", "seatType" to "seatTypeId",
            "insurance" to "insuranceId", "customerPackage" to "customerPackageId")
        return offered(server.store, trips).filter { extra -> (body[chosen[extra["kind"]]] as? String).equals(extra["id"] as String, ignoreCase = true) }
    }

    private fun same(a: Any?, b: Any?) = a is String && b is String && a.trim().equals(b.trim(), ignoreCase = true)

    /** The order of the request's instance with the path's id, a super order id or an order id. */
    private fun order(server: StandInServer, request: StandInServer.Request) = server.store.table(ORDERS).firstOrNull {
        it["instance"] == request.params["instance"] && (it["superOrderId"] == request.params["id"] || it["orderId"] == request.params["id"])
    }

    /** The order of a web page's path; the page's language segment (the market's, or "en" on English devices) may be any. */
    private fun webOrder(server: StandInServer, request: StandInServer.Request) = server.store.table(ORDERS).firstOrNull {
        it["superOrderId"] == request.params["id"] || it["orderId"] == request.params["id"]
    }

    private fun market(server: StandInServer, instance: String?) =
        ((seed("market-settings.json") as Map<*, *>)[instance] as? Map<*, *>)?.get("staticDataDto") as? Map<*, *>

    private fun marketSettings(server: StandInServer, order: Map<String, Any?>) = market(server, order["instance"] as String).orEmpty()

    private fun webUrl(server: StandInServer, order: Map<String, Any?>) =
        ConfigRoutes.withServer(marketSettings(server, order)["webUrl"], server) as String + marketSettings(server, order)["orderManagementPath"]

    private fun places(order: Map<String, Any?>) = (order["places"] as List<*>).joinToString(" - ") { (it as Map<*, *>)["city"].toString() }

    private fun page(title: String, body: String) =
        "<!DOCTYPE html><html><head><title>$title</title></head><body><h1>$title</h1>$body</body></html>"

    /** The reservation as the app's reservations tab shows it: its route, dates, travellers and payment. */
    private fun products(order: Map<String, Any?>): Map<String, Any?> {
        val places = order["places"] as List<*>
        val paid = order["paid"] == true
        val paymentStatus = mapOf(
            "status" to if (paid) "PAID" else "NOT_PAID", "caption" to if (paid) "Paid" else "Waiting for payment",
            "paymentDate" to if (paid) order["paymentDate"] else order["paymentDueDate"], "expired" to false,
            "paymentMethodType" to order["paymentMethod"]
        )
        val itemStatus = mapOf("status" to "CONFIRMED")
        val destination = places.last() as Map<*, *>
        return mapOf(
            "headerStrip" to mapOf("caption" to places(order), "places" to places),
            "header" to mapOf(
                "places" to listOf(
                    mapOf(
                        "city" to destination["city"], "beginDate" to order["beginDate"], "finishDate" to order["finishDate"],
                        "paxCount" to order["paxCount"], "journeyType" to order["journeyType"],
                        "journeyTypeCaption" to if (order["journeyType"] == "RT") "Return" else "One way", "caption" to places(order)
                    )
                )
            ),
            "productViews" to listOf(
                mapOf(
                    "productType" to "FLIGHT", "name" to "Flight ${places(order)}", "journeyType" to order["journeyType"],
                    "paxCount" to order["paxCount"], "price" to order["price"], "places" to places,
                    "products" to listOf(mapOf("productType" to "FLIGHT", "paymentStatus" to paymentStatus, "productItemStatus" to itemStatus)),
                    "paymentStatus" to paymentStatus, "productItemStatus" to itemStatus
                )
            )
        )
    }
}
