/*
 * Keeps one shared Room database that holds the library_movies table and builds it from the
 * application context the first time it is asked for. Callers get the movie DAO from that
 * instance. Opening a version 2 file runs the 2-to-3 migration first.
 */
package com.tellaren.nextflick.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

@Database(entities = [LibraryMovieEntity::class], version = 3, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun libraryMovieDao(): LibraryMovieDao

    companion object {
        /**
         * Volatile, so a thread reading INSTANCE outside the lock sees an instance another thread
         * assigned inside it.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * The column needs the default because adding a NOT NULL column to a table that already
         * has rows requires one.
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Adds the type column, defaulting to 'movie'
                database.execSQL("ALTER TABLE library_movies ADD COLUMN type TEXT DEFAULT 'movie' NOT NULL")
            }
        }

        fun getDatabase(context: android.content.Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "library_database"
                )
                    .addMigrations(MIGRATION_2_3)
                    .build()

                INSTANCE = instance
                instance
            }
        }
    }
}
