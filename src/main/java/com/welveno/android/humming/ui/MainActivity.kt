/*
 * Shows the home layout and opens search from its entry view. On a fresh start it adds the mine
 * page and the player's bottom bar to their containers in one transaction.
 */
package com.welveno.android.humming.ui

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.welveno.android.humming.R
import com.welveno.android.humming.ui.mine.MineFragment
import com.welveno.android.humming.ui.player.BottomBarFragment
import com.welveno.android.humming.ui.search.SearchActivity

/** The main screen: the mine page, the player's bottom bar and the entry to search. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        findViewById<View>(R.id.search_entry).setOnClickListener {
            startActivity(Intent(this, SearchActivity::class.java))
        }
        // After recreation the fragment manager restores both fragments itself, so adding them
        // again would put duplicates in each container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.mine_container, MineFragment())
                .add(R.id.bottom_bar_container, BottomBarFragment())
                .commit()
        }
    }
}
