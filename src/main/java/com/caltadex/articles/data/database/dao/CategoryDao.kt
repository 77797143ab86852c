/*
 * Stores categories, with a full-table delete and an observed list of all rows.
 */
package com.caltadex.articles.data.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.caltadex.articles.data.database.entity.CategoryEntity
import com.caltadex.common.data.database.dao.BaseDao

@Dao
interface CategoryDao: BaseDao<CategoryEntity> {
    /**
     * This method is not suspending, so Room runs it on the calling thread and rejects the main
     * thread unless main-thread queries were allowed.
     */
    @Query("DELETE FROM categories")
    fun clear()

    @Query("SELECT * FROM categories")
    fun getAll(): LiveData<List<CategoryEntity>>
}
