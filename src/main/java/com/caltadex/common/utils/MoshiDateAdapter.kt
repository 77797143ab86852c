/*
 * Converts Date to and from JSON as epoch milliseconds: toJson writes Date.time as a number, and
 * fromJson reads the token as text and parses it as a Long.
 */
package com.caltadex.common.utils

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.util.Date

class MoshiDateAdapter : JsonAdapter<Date>() {
    @FromJson
    override fun fromJson(reader: JsonReader): Date? {
        var date: Date? = null
        try {
            // A JSON null is consumed and returned as null.
            if (reader.peek() == JsonReader.Token.NULL) return reader.nextNull()
            val stringDate = reader.nextString()
            // "1000" gives Date(1000). Non-integer text such as "1.5" makes toLong throw, and the
            // catch turns that into a null result.
            val type = stringDate.toLong()
            date = Date(type)
        } catch (ignored: Exception) {
        }
        return date
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: Date?) {
        if (value != null) {
            writer.value(value.time)
        } else {
            writer.nullValue()
        }
    }
}
