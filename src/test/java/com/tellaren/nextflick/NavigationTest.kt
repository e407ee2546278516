/*
 * Checks the bottom navigation shared by the screens: each screen marks its own item, and
 * selecting any other item starts that item's screen. The exit item finishes the activity, and the
 * info screen shows visible text naming TMDB.
 */
package com.tellaren.nextflick

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tellaren.nextflick.adapters.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NavigationTest : AppTest() {
    private val BaseActivity.navigation get() = findViewById<BottomNavigationView>(R.id.bottomNavigationView)

    @Test
    fun eachItemOpensItsScreenWhichIsSelectedThere() {
        val screens = mapOf(R.id.nav_home to MainActivity::class.java, R.id.nav_library to LibraryActivity::class.java,
            R.id.nav_info to InfoActivity::class.java, R.id.nav_settings to SettingsActivity::class.java)
        for ((item, screen) in screens) {
            val activity = launch(screen)
            assertEquals(item, activity.navigation.selectedItemId)
            // Subtracting the key leaves the other three items; each selection is read back
            // through nextStartedActivity.
            for ((other, otherScreen) in screens - item) {
                activity.navigation.selectedItemId = other
                assertEquals(otherScreen.name, shadowOf(activity).nextStartedActivity.component?.className)
            }
        }
    }

    @Test
    fun exitFinishesTheApp() {
        val activity = launch(MainActivity::class.java)
        activity.navigation.selectedItemId = R.id.nav_exit
        assertTrue(activity.isFinishing)
    }

    @Test
    fun infoShowsTextAboutTheApp() {
        val activity = launch(InfoActivity::class.java)
        val views = ArrayList<View>()
        // Searches the whole view tree for views whose text contains TMDB, then keeps only visible
        // TextViews.
        activity.window.decorView.findViewsWithText(views, "TMDB", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(views.any { it is TextView && it.isShown })
        assertEquals(R.id.nav_info, activity.navigation.selectedItemId)
    }
}
