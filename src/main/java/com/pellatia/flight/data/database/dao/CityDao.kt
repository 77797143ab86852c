package com.pellatia.flight.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.common.data.database.dao.BaseDao
import com.caltadex.common.utils.Constants
import com.pellatia.flight.data.database.entity.CityEntity

@Dao
interface CityDao : BaseDao<CityEntity> {
    /**
     * A smaller positive priority ranks higher. Rows at 0 or below are never returned.
     */
    @Query("SELECT * FROM City WHERE priority > 0 ORDER BY priority ASC LIMIT :limit")
    suspend fun getMostPopular(limit: Int = 10): List<CityEntity>

    /**
     * Counts is-destination FlightObject rows per city code, limited to destinations, with the
     * most frequent first. Cities with no such rows are left out.
     */
    @Query(
        "SELECT city.*, count(*) AS ct FROM flight_object_table, city WHERE " +
                "flight_object_table.code=city.code AND `is-destination`=1 AND city.code IN (:destinations) " +
                "GROUP BY flight_object_table.code ORDER BY ct DESC LIMIT :limit"
    )
    /**
     * Defaults to the shared departure destination codes.
     */
    suspend fun getMostPopularForDestination(
        limit: Int = 10,
        destinations: List<String> = Constants.departureDestinationCodes
    ): List<CityEntity>

    @Query("SELECT * FROM City WHERE code = :code")
    suspend fun getByCode(code: String): CityEntity?

    @Query("DELETE FROM City")
    suspend fun clear()
}
