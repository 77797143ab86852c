/*
 * Looks up airports by text prefix, alias, country or coordinates, and counts or clears the table.
 * The text searches come in pairs: one query reads the English columns and the other reads the
 * simple_name columns. findAllAsync and findAllAsyncByCountry choose between them by the device
 * language. Each text query lowercases the column but not the argument, so callers must pass a
 * lower-case query.
 */
package com.pellatia.flight.data.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.common.data.database.dao.BaseDao
import com.caltadex.common.utils.extensions.isDeviceLanguageEnglish
import com.pellatia.flight.data.database.entity.AirportEntity

@Dao
interface AirportDao : BaseDao<AirportEntity> {
    /**
     * Prefix matches of the lower-case query (name, city or code; an alias after a ';'). Popular
     * airports come first, at most 200 of them.
     */
    @Query("SELECT * FROM airport WHERE LOWER(nameEn) LIKE :query || '%' OR LOWER(city_nameEn) LIKE :query || '%' OR LOWER(code) LIKE :query ||'%' ORDER BY priority DESC LIMIT 200")
    suspend fun findAllAsyncEn(query: String): List<AirportEntity>

    @Query("SELECT * FROM airport WHERE LOWER(simple_name) LIKE :query || '%' OR LOWER(city_simple_name) LIKE :query || '%' OR LOWER(code) LIKE :query ||'%' ORDER BY priority DESC LIMIT 200")
    suspend fun findAllAsyncSimpleName(query: String): List<AirportEntity>

    /**
     * The '%;' prefix means a match must start right after a semicolon somewhere in aliases. The
     * first alias therefore matches only if the stored string begins with ';'.
     */
    @Query("SELECT * FROM airport WHERE LOWER(aliases) LIKE '%;' || :query || '%' ORDER BY priority DESC LIMIT 200")
    suspend fun findAllAsyncByAlias(query: String): List<AirportEntity>

    /**
     * Unlike the name searches, the country searches have no LIMIT and return every airport in the
     * matching countries.
     */
    @Query("SELECT * FROM airport WHERE LOWER(city_country_nameEn) LIKE :query || '%' ORDER BY priority DESC")
    suspend fun findAllAsyncByCountryEn(query: String): List<AirportEntity>

    suspend fun findAllAsync(query: String): List<AirportEntity> {
        return if (isDeviceLanguageEnglish()) {
            findAllAsyncEn(query)
        } else {
            findAllAsyncSimpleName(query)
        }
    }

    @Query("SELECT * FROM airport WHERE LOWER(city_country_simple_name) LIKE :query || '%' ORDER BY priority DESC")
    suspend fun findAllAsyncByCountrySimpleName(query: String): List<AirportEntity>

    suspend fun findAllAsyncByCountry(query: String): List<AirportEntity> {
        return if (isDeviceLanguageEnglish()) {
            findAllAsyncByCountryEn(query)
        } else {
            findAllAsyncByCountrySimpleName(query)
        }
    }

    @Query("SELECT * FROM Airport WHERE code = :code")
    suspend fun getByCode(code: String): AirportEntity?

    @Query("SELECT COUNT(*) FROM Airport")
    suspend fun getCount(): Int

    /**
     * Orders by squared distance in degrees and skips the square root, since the root would not
     * change the order. From (0, 0), an airport at (1, 2) scores 1 + 4 = 5 and comes before one at
     * (3, 4), which scores 9 + 16 = 25.
     */
    @Query(
        "SELECT *, " +
                "((:latitude - latitude) * (:latitude - latitude) + " +
                "(:longitude - longitude) * (:longitude - longitude))" +
                "AS distance FROM airport ORDER BY distance ASC LIMIT :limit"
    )
    suspend fun getClosest(latitude: Double, longitude: Double, limit: Int = 200): List<AirportEntity>

    /**
     * Keeps airports inside the box, bounds included. There is no ORDER BY, so which rows survive
     * the LIMIT is left to SQLite.
     */
    @Query("SELECT * FROM airport WHERE latitude>=:minLatitude AND latitude<=:maxLatitude AND " +
            "longitude>=:minLongitude AND longitude<=:maxLongitude LIMIT :limit")
    suspend fun getClosestWith(minLatitude: Double, maxLatitude: Double, minLongitude: Double,
                               maxLongitude: Double, limit: Int = 200): List<AirportEntity>

    @Query("DELETE FROM Airport")
    suspend fun clear()
}
