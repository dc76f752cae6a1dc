/*
 * Confirms an added Swift card with its own toolbar. Done, the up button drawn as a close icon,
 * and system back all finish it, and start opens it with no extras.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.confirm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evvalio.tickets.R

/**
 * Confirms that a Swift card was added to the account. Done, back and the close icon all close it.
 */
class SwiftCardAddedActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_swift_card_added)

        // The toolbar must be set as the support action bar first; otherwise supportActionBar is
        // null and the let block is skipped.
        setSupportActionBar(findViewById<Toolbar>(R.id.swift_card_added_toolbar))
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_close)
            it.setTitle(R.string.swift_card_added_title)
        }

        findViewById<Button>(R.id.swift_card_added_done)?.setOnClickListener { finish() }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SwiftCardAddedActivity::class.java))
        }
    }
}
