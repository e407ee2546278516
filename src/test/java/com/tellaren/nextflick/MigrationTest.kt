/*
 * Checks that a database file left at version 2, built with raw SQL before Room opens it, upgrades
 * to version 3 and that its old row then reads back with type "movie".
 */
package com.tellaren.nextflick

import android.database.sqlite.SQLiteDatabase
import com.tellaren.nextflick.database.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Test

class MigrationTest : AppTest() {
    @Test
    fun aVersion2DatabaseOpensAtVersion3WithMovieRows() {
        val file = context.getDatabasePath("library_database").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE library_movies (id INTEGER NOT NULL PRIMARY KEY, title TEXT NOT NULL, " +
                "releaseDate TEXT NOT NULL, posterPath TEXT, isReminderEnabled INTEGER NOT NULL)")
            db.execSQL("INSERT INTO library_movies VALUES (?, ?, ?, ?, ?)", arrayOf(1, "Starlight Harbor", "2019-06-14", null, 0))
            // Setting the version before closing makes Room find a version 2 file and upgrade it
            // on the first open through rows().
            db.version = 2
        }

        assertEquals(listOf("Starlight Harbor" to "movie"), rows().map { it.title to it.type })
        assertEquals(3, AppDatabase.getDatabase(context).openHelper.readableDatabase.version)
    }
}
