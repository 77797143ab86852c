/*
 * Stores a chosen flight place (title, subtitle, code and city flag) as a Room row, built from a
 * domain FlightObject and turned back into a LastSelected. fromFlightObject stamps the row with
 * the current time and marks it as destination or default. updateWithFlightObjectData later
 * refreshes only the text fields, so code, flags, id and timestamp keep their stored values.
 */
package com.pellatia.flight.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.pellatia.flight.data.domain.models.FlightObject
import com.pellatia.flight.data.domain.models.LastSelected
import org.threeten.bp.LocalDateTime

@Entity(tableName = "flight_object_table")
data class FlightObjectEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,

    @ColumnInfo(name = "title")
    var title: String,

    @ColumnInfo(name = "subtitle")
    var subtitle: String,

    @ColumnInfo(name = "code")
    var code: String,

    @ColumnInfo(name = "is-city")
    var isCity: Boolean = false,

    @ColumnInfo(name = "is-destination")
    var isDestination: Boolean = false,

    @ColumnInfo(name = "is-default")
    var isDefault: Boolean = false,

    @ColumnInfo(name = "timestamp")
    var timestamp: LocalDateTime
) {
    companion object {
        /**
         * A null subtitle is stored as an empty string because the column is non-null, and id
         * stays 0 so Room generates it on insert.
         */
        fun fromFlightObject(
            item: FlightObject,
            destination: Boolean = false,
            isDefault: Boolean = false
        ) = FlightObjectEntity(
            title = item.title,
            subtitle = item.subtitle ?: "",
            code = item.code,
            isCity = item.isCity,
            isDestination = destination,
            isDefault = isDefault,
            timestamp = LocalDateTime.now()
        )
    }

    fun toLastSelected() =
        LastSelected(
            id = id,
            title = title,
            subtitle = subtitle,
            code = code,
            isCity = isCity
        )

    fun updateWithFlightObjectData(flightObject: FlightObject) {
        title = flightObject.title
        subtitle = flightObject.subtitle ?: ""
    }

    /**
     * Gives the display text: title Paris and code PAR produce "Paris (PAR)".
     */
    override fun toString(): String {
        return "$title ($code)"
    }
}
