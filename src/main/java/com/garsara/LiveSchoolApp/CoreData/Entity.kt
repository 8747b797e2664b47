/*
 * Room table row holding one string identifier; a null id lets Room generate the key on insert.
 */
package com.garsara.LiveSchoolApp.CoreData

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

@androidx.room.Entity(tableName = "entity")
data class Entity(
    @PrimaryKey(autoGenerate = true)
    var id: Int? = null,

    @ColumnInfo(name = "entityID")
    var entityID: String = ""
)
