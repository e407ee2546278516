/*
 * Gives screens a shared bottom navigation bar. Subclasses call setupBottomNavigation after
 * setting their layout; it marks the tab for the current screen and then starts the chosen screen
 * without a transition animation. The current screen is matched by its simple class name when
 * highlighting, and by type checks when navigating.
 */
package com.tellaren.nextflick

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tellaren.nextflick.adapters.SettingsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Needs a layout that holds bottomNavigationView, so it must run after setContentView. A
     * missing view fails on the non-null declaration.
     */
    fun setupBottomNavigation() {
        val bottomNavigationView: BottomNavigationView = findViewById(R.id.bottomNavigationView)

        // The tab is selected before the listener is attached, so this highlight does not itself
        // trigger navigation. A class not named here keeps the default selection.
        when (this::class.java.simpleName) {
            "SettingsActivity" -> bottomNavigationView.selectedItemId = R.id.nav_settings
            "LibraryActivity" -> bottomNavigationView.selectedItemId = R.id.nav_library
            "MainActivity" -> bottomNavigationView.selectedItemId = R.id.nav_home
            "InfoActivity" -> bottomNavigationView.selectedItemId = R.id.nav_info
        }

        bottomNavigationView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_library -> {
                    // Tapping the tab of the screen already shown starts nothing. It still returns
                    // true, which keeps the item marked selected, while the else branch's false
                    // leaves the selection unchanged.
                    if (this !is LibraryActivity) {
                        val intent = Intent(this, LibraryActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(0, 0) // No animation for navigation
                    }
                    true
                }
                R.id.nav_info -> {
                    if (this !is InfoActivity) {
                        val intent = Intent(this, InfoActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(0, 0)
                    }
                    true
                }
                R.id.nav_home -> {
                    if (this !is MainActivity) {
                        val intent = Intent(this, MainActivity::class.java)
                        startActivity(intent)
                        overridePendingTransition(0, 0)
                    }
                    true
                }
                R.id.nav_settings -> {
                    val intent = Intent(this, SettingsActivity::class.java)
                    startActivity(intent)
                    overridePendingTransition(0, 0)
                    true
                }
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity.
                R.id.nav_exit -> {
                    finishAffinity() // Exit the app
                    true
                }
                else -> false
            }
        }
    }
}
