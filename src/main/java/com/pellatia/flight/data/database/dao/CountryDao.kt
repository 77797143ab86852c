/*
 * Fetches one country by code, returning null when none matches, and empties the country table.
 */
package com.pellatia.flight.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.flight.data.database.entity.CountryEntity

@Dao
interface CountryDao : BaseDao<CountryEntity> {
    @Query("SELECT * FROM country WHERE code = :code")
    suspend fun getByCode(code: String): CountryEntity?

    @Query("DELETE FROM country")
    suspend fun clear()
}
