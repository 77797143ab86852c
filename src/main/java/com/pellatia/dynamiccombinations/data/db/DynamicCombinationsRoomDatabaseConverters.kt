/*
 * Turns the entity's nested objects and lists into JSON text so Room can keep each in one column,
 * and turns that text back again, using Moshi adapters built once from the inherited moshi
 * instance. Each stored type has a from/to pair that Room picks by parameter and return type. Null
 * or empty column text reads back as an empty list, a default PlaceContainer or null, and empty
 * lists or a null container are written as an empty string.
 */
package com.pellatia.dynamiccombinations.data.db

import androidx.room.TypeConverter
import com.caltadex.common.data.database.BaseDatabaseConverters
import com.caltadex.common.data.network.response.dynamicCombinations.reservation.ReservationRequest
import com.pellatia.dynamiccombinations.data.db.entity.DestinationItem
import com.pellatia.dynamiccombinations.data.db.entity.PlaceContainer
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types

class DynamicCombinationsRoomDatabaseConverters : BaseDatabaseConverters() {
    /**
     * MutableList is only the raw type given to Moshi; the adapter reads a JSON array into a List
     * of PlaceContainer.
     */
    private val codeNameListAdapter: JsonAdapter<List<PlaceContainer>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, PlaceContainer::class.java))
    private val reservationRequestAdapter: JsonAdapter<ReservationRequest> = moshi.adapter(ReservationRequest::class.java)
    private val destinationListAdapter: JsonAdapter<List<DestinationItem>> = moshi.adapter(Types.newParameterizedType(MutableList::class.java, DestinationItem::class.java))
    private val codeNameAdapter: JsonAdapter<PlaceContainer> = moshi.adapter(PlaceContainer::class.java)

    @TypeConverter
    fun fromDestinations(json: String?): List<DestinationItem> {
        return if (json.isNullOrEmpty()) {
            emptyList()
        } else {
            // A JSON null literal makes fromJson return null, so the elvis fallback keeps this
            // method's result non-null.
            destinationListAdapter.fromJson(json) ?: emptyList()
        }
    }

    @TypeConverter
    fun toDestinations(nestedData: List<DestinationItem>?): String {
        // An empty list is written as an empty string rather than an empty JSON array;
        // fromDestinations reads that back as an empty list, so a stored null list and an empty
        // list look the same after a round trip.
        return if (nestedData.isNullOrEmpty()) {
            ""
        } else {
            destinationListAdapter.toJson(nestedData)
        }
    }

    @TypeConverter
    fun fromReservationRequest(json: String?): ReservationRequest? {
        // Unlike the list converters, this pair keeps null: a null request is stored as SQL null
        // and read back as null.
        return if (json.isNullOrEmpty()) {
            null
        } else {
            reservationRequestAdapter.fromJson(json)
        }
    }

    @TypeConverter
    fun toReservationRequest(nestedData: ReservationRequest?): String? {
        return if (nestedData == null) {
            null
        } else {
            reservationRequestAdapter.toJson(nestedData)
        }
    }

    @TypeConverter
    fun fromCodeNames(json: String?): List<PlaceContainer> {
        return if (json.isNullOrEmpty()) {
            emptyList()
        } else {
            codeNameListAdapter.fromJson(json) ?: emptyList()
        }
    }

    @TypeConverter
    fun toCodeNames(nestedData: List<PlaceContainer>?): String {
        return if (nestedData.isNullOrEmpty()) {
            ""
        } else {
            codeNameListAdapter.toJson(nestedData)
        }
    }

    @TypeConverter
    fun fromCodeName(json: String?): PlaceContainer {
        // Missing text yields a default-constructed PlaceContainer instead of null, so callers
        // always get an object.
        return if (json.isNullOrEmpty()) {
            PlaceContainer()
        } else {
            codeNameAdapter.fromJson(json) ?: PlaceContainer()
        }
    }

    @TypeConverter
    fun toCodeName(nestedData: PlaceContainer?): String {
        // A null container becomes an empty string, which fromCodeName turns back into
        // PlaceContainer(), so null does not survive a round trip.
        return if (nestedData == null) {
            ""
        } else {
            codeNameAdapter.toJson(nestedData)
        }
    }

}
