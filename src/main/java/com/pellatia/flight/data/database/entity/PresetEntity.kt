package com.pellatia.flight.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.caltadex.common.data.network.response.preset.AutoPresetData
import com.pellatia.flight.data.domain.models.Preset
import org.threeten.bp.LocalDateTime

@Entity(tableName = "preset")
data class PresetEntity(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var name: String,
    var country: String,
    var code: String,
    var timestamp: LocalDateTime,
    @ColumnInfo(name = "is_geo_based")
    var isGeoBased: Boolean, //this is user location
    @ColumnInfo(name = "is_destination")
    var isDestination: Boolean,
    var order: Int = 0
) {
    /**
     * Timestamp, flags and order are dropped here; the last Preset argument is always true for
     * values built from a row.
     */
    val asPreset: Preset
        get() = Preset(this.id, this.name, this.country, this.code, true)

    /**
     * fromLocation leaves id at 0 and stamps the current local time at the moment of the call.
     */
    companion object {
        /**
         * @param item Object of type Common:LocationResponse
         * @param order Order of the local presets
         * @param isDestination Flag for destination location
         * @param isGeoBased Flag for user's location
         */
        fun fromLocation(
            item: AutoPresetData.LocationResponse,
            order: Int,
            isDestination: Boolean = false,
            isGeoBased: Boolean = false
        ): PresetEntity = PresetEntity(
            name = item.city, country = item.country, code = item.cityCode,
            timestamp = LocalDateTime.now(), isGeoBased = isGeoBased, isDestination = isDestination, order = order
        )
    }
}
