/*
 * Room access to the library_items table: read every row, insert or delete one row, and set one
 * row's reminder flag by id.
 */
package com.tellaren.nextflick.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface LibraryDao {
    @Query("SELECT * FROM library_items")
    fun getAllItems(): List<LibraryItemEntity>

    /**
     * Room's default conflict strategy aborts, so inserting an existing id throws.
     */
    @Insert
    fun insertItem(item: LibraryItemEntity)

    @Delete
    fun deleteItem(item: LibraryItemEntity)

    @Query("UPDATE library_items SET isReminderEnabled = :isReminderEnabled WHERE id = :id")
    fun updateReminder(id: Int, isReminderEnabled: Boolean)
}
