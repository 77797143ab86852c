/*
 * Stand-in server (see StandInServer.kt): the web account of the app's users — registration, log-in on the session
 * cookie, the user's data (contact and billing details, password change), password reset by an e-mailed link, the
 * user's saved passengers — and the app feedback. Written from FlightsApiService and MainBottomMenuActivityViewModel
 * and their request/response models. Passwords are kept as salted PBKDF2 hashes: compared, never sent back.
 */
package standin

import standin.StandInServer.Companion.error
import standin.StandInServer.Companion.noContent
import standin.StandInServer.Companion.ok
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec

object ProfileRoutes {
    /** Fields of a user that the app may change with PUT api/registeredusers/web (UserInfoRequest). */
    private val editable = listOf(
        "billingCity", "billingCompanyId", "billingCountryCode", "billingIsCompany", "billingIsPrivatePerson", "billingName",
        "billingStreet", "billingTaxId", "billingVatId", "billingZip", "deliveryEmail", "deliveryName", "deliveryPersonName",
        "isVatPayer", "userContactPerson", "userFirstName", "userLastName", "userPhone", "userPhoneDial"
    )
    /** Kept on the server only. */
    private val secret = listOf("passwordHash", "passwordSalt", "userPasswordResetHash")
    private const val MIN_PASSWORD = 8

    fun register(server: StandInServer) {
        val users = { server.store.table("profile-users") }
        val passengers = { server.store.table("profile-passengers") }
        fun userOf(request: StandInServer.Request) = request.session.userId?.let { id -> users().firstOrNull { id(it) == id } }
        fun byEmail(email: Any?) = users().firstOrNull { (it["userEmail"] as String).equals(email as? String, ignoreCase = true) }
        fun passengersOf(userId: Long) = passengers().filter { id(it["userId"]) == userId }.map(::passengerDto)

        server.route("POST", "api/registeredusers/web/login") { request ->
            val body = request.jsonObject()
            val user = byEmail(body["login"])
            if (user == null || !matches(user, body["password"] as? String)) return@route error(400, "Bad e-mail or password")
            request.session.userId = id(user)
            ok(mapOf("email" to user["userEmail"]))
        }
        server.route("GET", "api/registeredusers/web/user") { request ->
            val user = userOf(request) ?: return@route error(401, "Not logged in")
            ok(user.filterKeys { it !in secret } + mapOf("id" to id(user), "passengers" to passengersOf(id(user))))
        }
        server.route("POST", "api/registeredusers/web") { request ->
            val body = request.jsonObject()
            val email = (body["userEmail"] as? String)?.trim()
            val password = body["userPassword"] as? String
            when {
                email.isNullOrEmpty() || !email.contains('@') -> ok(mapOf("error" to "EMAIL_INVALID"))
                byEmail(email) != null -> ok(mapOf("error" to "EMAIL_EXISTS"))
                password == null || password.length < MIN_PASSWORD -> ok(mapOf("error" to "NEW_PASSWORD_SIZE"))
                else -> {
                    users() += mutableMapOf<String, Any?>(
                        "id" to server.store.newId(), "userEmail" to email, "userActive" to true,
                        "userFirstName" to body["userFirstName"], "userLastName" to body["userLastName"]
                    ).also { setPassword(it, password) }
                    ok(mapOf("email" to email))
                }
            }
        }
        server.route("PUT", "api/registeredusers/web") { request ->
            val user = userOf(request) ?: return@route error(401, "Not logged in")
            val body = request.jsonObject()
            val newPassword = body["newPassword"] as? String
            if (!newPassword.isNullOrEmpty()) {
                val oldPassword = body["oldPassword"] as? String
                when {
                    oldPassword.isNullOrEmpty() -> return@route ok(mapOf("error" to "OLD_PASSWORD_MISSING"))
                    !matches(user, oldPassword) -> return@route ok(mapOf("error" to "OLD_PASSWORD_MISMATCH"))
                    newPassword.length < MIN_PASSWORD -> return@route ok(mapOf("error" to "NEW_PASSWORD_SIZE"))
                }
                setPassword(user, newPassword)
            }
            // The request is the whole editable record (the app leaves out the fields it has no value for)
            editable.forEach { user[it] = body[it] }
            ok(mapOf("email" to user["userEmail"]))
        }

        server.route("POST", "security/web/reset-email") { request ->
            val user = byEmail(request.jsonObject()["email"]) ?: return@route ok(mapOf("status" to "NOT_FOUND"))
            // The link of the e-mail carries the address and this hash
            user["userPasswordResetHash"] = UUID.randomUUID().toString().replace("-", "")
            ok(mapOf("status" to "OK", "text" to "A link to set a new password was sent to ${user["userEmail"]}"))
        }
        server.route("PUT", "security/web/reset-password") { request ->
            val body = request.jsonObject()
            val user = byEmail(body["email"])
            val password = body["password"] as? String
            when {
                user == null || user["userPasswordResetHash"] == null || user["userPasswordResetHash"] != body["hash"] ->
                    error(400, "The link is not valid")
                password == null || password.length < MIN_PASSWORD -> error(400, "The password is too short")
                else -> {
                    setPassword(user, password)
                    user["userPasswordResetHash"] = null
                    ok(mapOf("error" to false))
                }
            }
        }

        server.route("GET", "api/registeredusers/web/passengers") { request ->
            val user = userOf(request) ?: return@route error(401, "Not logged in")
            ok(passengersOf(id(user)))
        }
        server.route("POST", "api/registeredusers/web/passenger") { request ->
            val user = userOf(request) ?: return@route error(401, "Not logged in")
            val row = mutableMapOf<String, Any?>("id" to server.store.newId(), "userId" to id(user))
            passengerFields(request.jsonObject(), row)
            passengers() += row
            ok(passengerDto(row))
        }
        server.route("PUT", "api/registeredusers/web/passenger") { request ->
            val user = userOf(request) ?: return@route error(401, "Not logged in")
            val body = request.jsonObject()
            val row = passengers().firstOrNull { id(it) == id(body["id"]) && id(it["userId"]) == id(user) }
                ?: return@route error(404, "No such passenger")
            passengerFields(body, row)
            ok(passengerDto(row))
        }
        server.route("DELETE", "api/registeredusers/web/passenger/{id}") { request ->
            val user = userOf(request) ?: return@route error(401, "Not logged in")
            val removed = passengers().removeIf { id(it) == request.params["id"]!!.toLong() && id(it["userId"]) == id(user) }
            if (removed) noContent() else error(404, "No such passenger")
        }

        server.route("POST", "api/v1/article/feedback") { request ->
            val body = request.jsonObject()
            if ((body["text"] as? String).isNullOrBlank()) return@route error(400, "No feedback text")
            server.store.table("profile-feedback") += body.toMutableMap().apply {
                put("id", server.store.newId())
                put("instance", request.params["instance"])
                put("userId", request.session.userId)
            }
            ok(mapOf("error" to false))
        }
    }

    private fun id(row: Map<String, Any?>) = id(row["id"])
    private fun id(value: Any?) = (value as Number).toLong()

    private fun passengerFields(body: Map<String, Any?>, row: MutableMap<String, Any?>) {
        listOf("firstName", "lastName", "sex").forEach { row[it] = body[it] }
        row["birthDate"] = (body["birthDate"] as? List<*>)?.map { (it as Number).toInt() }
    }

    private fun passengerDto(row: Map<String, Any?>) = mapOf(
        "id" to id(row), "firstName" to row["firstName"], "lastName" to row["lastName"], "sex" to row["sex"],
        "birthDate" to (row["birthDate"] as? List<*>)?.map { (it as Number).toInt() }
    )

    private fun hash(password: String, salt: String): String {
        val spec = PBEKeySpec(password.toCharArray(), hex(salt), 10000, 256)
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).encoded.joinToString("") { "%02x".format(it) }
    }

    private fun hex(value: String) = ByteArray(value.length / 2) { value.substring(it * 2, it * 2 + 2).toInt(16).toByte() }

    private fun matches(user: Map<String, Any?>, password: String?) =
        password != null && hash(password, user["passwordSalt"] as String) == user["passwordHash"]

    private fun setPassword(user: MutableMap<String, Any?>, password: String) {
        val salt = ByteArray(8).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        user["passwordSalt"] = salt
        user["passwordHash"] = hash(password, salt)
    }
}
