/*
 * Maps ReservationType to and from its integer value for Room columns; null passes through
 * unchanged in both directions.
 */
package com.pellatia.products.database

import androidx.room.TypeConverter
import com.caltadex.common.data.database.BaseDatabaseConverters
import com.pellatia.products.domian.enums.ReservationType

class ProductsRoomRoomDatabaseConverters : BaseDatabaseConverters() {
    @TypeConverter
    fun fromReservationType(value: Int?) = value?.let { ReservationType.fromValue(it) }

    @TypeConverter
    fun toReservationType(type: ReservationType?) = type?.value
}
