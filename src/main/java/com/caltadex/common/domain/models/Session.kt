/*
 * Pairs a network session token and server id with a local creation time, which opens a fixed
 * twenty-minute validity window checked against the device clock.
 */
package com.caltadex.common.domain.models

import com.caltadex.common.data.network.response.calendar.SessionResponse
import org.threeten.bp.LocalDateTime
import org.threeten.bp.temporal.ChronoUnit
import java.io.Serializable

/**
 * Model class describing a single session
 */
data class Session(
    val sessionToken: String?,
    val serverId: String?,
    var createdDt: LocalDateTime
) : Serializable {

    companion object {
        /**
         * createdDt is stamped at mapping time, not taken from the response.
         */
        fun fromApi(item: SessionResponse) = Session(
            item.sessionToken,
            item.serverId,
            LocalDateTime.now()
        )
    }

    fun getValidUntil(): LocalDateTime{
        // A session created at 10:00 is valid until 10:20.
        return LocalDateTime.from(createdDt).plusMinutes(20)
    }

    fun isValid(): Boolean {
        // isAfter is strict, so at exactly the valid-until instant the session already counts as
        // invalid.
        return getValidUntil().isAfter(LocalDateTime.now())
    }

    override fun toString(): String {
        // Each now() call reads the clock separately, so the printed times can differ slightly.
        return "Session[token: ${sessionToken}, \n created: ${createdDt}\n valid until: ${getValidUntil()} \n now: ${LocalDateTime.now()},\n" +
                " isValid: ${isValid()}\n" +
                " seconds: ${LocalDateTime.now().until(getValidUntil(), ChronoUnit.SECONDS)}]"
    }
}
