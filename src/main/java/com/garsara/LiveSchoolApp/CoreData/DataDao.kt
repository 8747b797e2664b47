/*
 * Room data access for the entity table: reads every row, looks one row up by its entityID column,
 * and inserts or deletes rows.
 */
package com.garsara.LiveSchoolApp.CoreData

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface DataDao {
    @Query("SELECT * FROM entity")
    fun getAll(): List<Entity>

    /**
     * In SQLite, LIKE compares ASCII letters case-insensitively, and any % or _ in id works as a
     * wildcard.
     */
    @Query("SELECT * FROM entity WHERE entityID LIKE :id")
    fun getItem(id:String): Entity

    @Insert
    fun insert(item: Entity)

    @Delete
    fun delete(item: Entity)
}
