/*
 * Room DAO for the combination table, adding to the inherited base operations a full read sorted
 * by sortDate, oldest first, plus lookup and delete by the generated id.
 */
package com.pellatia.dynamiccombinations.data.db.dao

import androidx.room.Dao
import androidx.room.Query
import com.caltadex.common.data.database.dao.BaseDao
import com.pellatia.dynamiccombinations.data.db.entity.DYNAMIC_COMBINATION_TABLE_NAME
import com.pellatia.dynamiccombinations.data.db.entity.DynamicCombinationEntity

@Dao
interface DynamicCombinationDao: BaseDao<DynamicCombinationEntity> {
    @Query(value = "SELECT * FROM $DYNAMIC_COMBINATION_TABLE_NAME ORDER BY sortDate ASC")
    suspend fun getAll(): List<DynamicCombinationEntity>
    @Query(value = "DELETE FROM $DYNAMIC_COMBINATION_TABLE_NAME WHERE id = :id")
    suspend fun deleteById(id: Int)
    /**
     * Returns null when no row has this id; deleteById on such an id removes nothing and raises no
     * error.
     */
    @Query(value = "SELECT * FROM $DYNAMIC_COMBINATION_TABLE_NAME WHERE id = :id")
    suspend fun getById(id: Int): DynamicCombinationEntity?
}
