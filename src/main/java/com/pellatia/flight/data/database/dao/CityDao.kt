package com.pellatia.flight.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.common.data.database.dao.BaseDao
import com.caltadex.common.utils.Constants
import com.pellatia.flight.data.database.entity.CityEntity

@Dao
interface CityDao : BaseDao<CityEntity> {
    /**
     * A smaller positive is_popular ranks higher. Rows at 0 or below are never returned.
     */
    @Query("SELECT * FROM City WHERE is_popular > 0 ORDER BY is_popular ASC LIMIT :limit")
    suspend fun getMostPopular(limit: Int = 10): List<CityEntity>

    /**
     * Counts type-2 FlightObject rows per city code, limited to destinations, with the most
     * frequent first. Cities with no such rows are left out.
     */
    @Query(
        "SELECT city.*, count(*) AS ct FROM flight_object, city WHERE " +
                "flight_object.code=city.code AND type=2 AND city.code IN (:destinations) " +
                "GROUP BY flight_object.code ORDER BY ct DESC LIMIT :limit"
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
