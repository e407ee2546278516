package com.tellaren.nextflick

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.tellaren.nextflick.database.AppDatabase
import com.tellaren.nextflick.database.LibraryMovieEntity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.TmdbStub
import java.time.Duration

/**
 * Runs the app's screens under Robolectric against the TMDB stand-in, with the real Room database.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val context get() = RuntimeEnvironment.getApplication()
    val dao get() = AppDatabase.getDatabase(context).libraryMovieDao()

    @Before
    fun startTmdb() {
        // ApiClient keeps its first Retrofit for the whole run, so the stand-in starts once.
        synchronized(System.getProperties()) {
            if (System.getProperty("tmdb.base.url") == null) {
                val server = TmdbStub().start()
                System.setProperty("tmdb.base.url", "http://127.0.0.1:${server.address.port}/3/")
            }
        }
    }

    @After
    fun closeDatabase() {
        // Each test has its own files, so the next one opens its own database.
        val field = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(context, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Runs the main looper until the condition holds: responses and database work come from other threads. */
    fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(5)
        }
    }

    fun rows() = runBlocking { dao.getAllMovies() }

    fun save(vararg rows: LibraryMovieEntity) = runBlocking { rows.forEach { dao.insertMovie(it) } }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

    fun Intent.opens(type: Class<*>, extra: String): Int {
        check(component?.className == type.name) { "opens $component" }
        return getIntExtra(extra, -1)
    }
}
