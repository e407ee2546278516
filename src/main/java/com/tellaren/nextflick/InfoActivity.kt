package com.tellaren.nextflick

import android.os.Bundle

/**
 * A plain screen of text about the app.
 */
class InfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)
        setupBottomNavigation()
    }
}
