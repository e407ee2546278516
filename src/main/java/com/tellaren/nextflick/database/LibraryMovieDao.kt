/*
 * Suspending Room access to library_movies: insert or delete one row, list all, empty the table,
 * and switch one row's reminder or every row's.
 */
package com.tellaren.nextflick.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface LibraryMovieDao {
    /**
     * The default abort strategy makes inserting a duplicate id fail.
     */
    @Insert
    suspend fun insertMovie(movie: LibraryMovieEntity)

    @Delete
    suspend fun deleteMovie(movie: LibraryMovieEntity)

    @Query("DELETE FROM library_movies")
    suspend fun clearAll()

    @Query("SELECT * FROM library_movies")
    suspend fun getAllMovies(): List<LibraryMovieEntity>

    @Query("UPDATE library_movies SET isReminderEnabled = :isEnabled WHERE id = :movieId")
    suspend fun updateReminder(movieId: Int, isEnabled: Boolean)

    /**
     * SQLite stores Boolean as 0 or 1, so this turns every reminder off.
     */
    @Query("UPDATE library_movies SET isReminderEnabled = 0")
    suspend fun clearAllReminders()
}
