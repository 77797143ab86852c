/*
 * Stores ContactInfo columns as JSON text, using a Moshi adapter built once from the inherited
 * moshi instance.
 */
package com.pellatia.flight.data.database

import androidx.room.TypeConverter
import com.caltadex.common.data.database.BaseDatabaseConverters
import com.pellatia.flight.data.domain.models.ContactInfo
import com.squareup.moshi.JsonAdapter
import java.io.IOException

class FlightsRoomRoomDatabaseConverters : BaseDatabaseConverters() {
    private val contactInfoAdapter: JsonAdapter<ContactInfo> = moshi.adapter(
        ContactInfo::class.java
    )

    @TypeConverter
    fun toPassengerInfo(value: ContactInfo?): String? {
        return value?.let { contactInfoAdapter.toJson(it) }
    }

    /**
     * Null maps to null in both directions. Text that is not valid JSON for ContactInfo makes
     * fromJson throw instead of returning a value.
     */
    @TypeConverter
    @Throws(IOException::class)
    fun fromPassengerInfo(value: String?): ContactInfo? {
        return value?.let { contactInfoAdapter.fromJson(it) }
    }
}
