/*
 * Shared Room type converters that turn dates, lists, enums, a country and a location into column
 * values and back. Most pairs map null to null, and the list readers fall back to an empty list
 * when Moshi returns null. All JSON formats come from one Moshi instance in the companion object,
 * which exists before any instance adapter is built. The class is abstract so that a
 * database-specific subclass can add its own converters.
 */
package com.caltadex.common.data.database

import android.location.Location
import androidx.room.TypeConverter
import com.caltadex.common.domain.enums.Gender
import com.caltadex.common.domain.enums.PassengerType
import com.caltadex.common.domain.models.Country
import com.caltadex.common.domain.models.calendar.Calendar
import com.caltadex.common.utils.extensions.toLocalDateTime
import com.caltadex.common.utils.extensions.toMillis
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.Date
import org.threeten.bp.LocalDateTime

abstract class BaseDatabaseConverters {

    /**
     * Adapters are built once per converter instance and reused by every call.
     */
    val jsonCalendarListAdapter: JsonAdapter<List<Calendar>> = moshi.adapter(Types.newParameterizedType(List::class.java, Calendar::class.java))
    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java))
    private val countryAdapter: JsonAdapter<Country> = moshi.adapter(Country::class.java)

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun fromTimestampToLocalDate(value: Long?): LocalDateTime? {
        return value?.toLocalDateTime()
    }

    @TypeConverter
    fun localDateToTimestamp(date: LocalDateTime?): Long? {
        return date?.toMillis()
    }

    @TypeConverter
    fun fromCalendars(json: String): List<Calendar> {
        // A JSON null decodes to null here and is turned into an empty list.
        return jsonCalendarListAdapter.fromJson(json) ?: listOf()
    }

    @TypeConverter
    fun toCalendars(nestedData: List<Calendar>): String {
        return jsonCalendarListAdapter.toJson(nestedData)
    }

    @TypeConverter
    fun fromString(json: String?): List<String> {
        return stringListAdapter.fromJson(json) ?: listOf()
    }

    @TypeConverter
    fun toString(strings: List<String>): String {
        return stringListAdapter.toJson(strings)
    }

    @TypeConverter
    fun fromListInt(json: String?): List<Int>? {
        // An empty string means an empty list, since splitting it would give one empty piece that
        // toInt cannot parse; null stays null.
        if (json?.isEmpty() == true) return listOf()
        // Reads the comma-separated form written by toListInt, e.g. "3,7,12" becomes [3, 7, 12].
        return json?.split(",")?.map { it.toInt() }
    }

    @TypeConverter
    fun toListInt(nestedData: List<Int>?): String? {
        return nestedData?.joinToString(",")
    }

    @TypeConverter
    fun fromGender(value: String?): Gender? {
        return value?.let {
            Gender.fromValue(it)
        }
    }

    @TypeConverter
    fun toGender(gender: Gender?): String? {
        return gender?.value
    }

    @TypeConverter
    fun fromPassengerType(value: String?): PassengerType? {
        return value?.let {
            PassengerType.fromString(it)
        }
    }

    @TypeConverter
    fun toPassengerType(gender: PassengerType?): String? {
        return gender?.value
    }

    @TypeConverter
    fun toCountry(value: Country): String? = countryAdapter.toJson(value)

    @TypeConverter
    fun fromCountry(value: String?): Country? = value?.let { countryAdapter.fromJson(value) }

    /**
     * Stores only latitude and longitude as "lat,lng", e.g. 52.1,4.3; all other Location fields
     * are dropped.
     */
    @TypeConverter
    fun fromLocation(value: Location? = null): String? =
        if (value != null) "${value.latitude},${value.longitude}" else null

    @TypeConverter
    fun toLocation(value: String? = null): Location? =
        value?.split(",")?.let {
            // Any string that does not split into exactly two pieces yields null rather than a
            // partial location.
            if (it.size == 2) {
                Location("fused").apply {
                    latitude = it[0].toDouble()
                    longitude = it[1].toDouble()
                }
            } else null
        }

    companion object {
        val moshi: Moshi = com.caltadex.common.di.moshi()
    }
}
