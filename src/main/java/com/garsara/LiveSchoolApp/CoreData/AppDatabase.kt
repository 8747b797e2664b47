/*
 * Declares the Room database, with the single entity table at schema version 1, and exposes its
 * DataDao.
 */
package com.garsara.LiveSchoolApp.CoreData

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = arrayOf(Entity::class), version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun dataDao(): DataDao
}
