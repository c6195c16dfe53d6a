/*
 * Searches songs for a typed term and switches one area among three views: the history fragment,
 * the result list and a message for no results or a failure. Each search trims the term, records
 * it, refreshes the history fragment and starts a coroutine that replaces any earlier one. The
 * coroutine fills songs and the list adapter from the same list, so a tapped row's position
 * indexes songs directly, and the player gets the whole list. Clearing the field cancels the
 * pending search and shows the history again.
 */
package com.welveno.android.humming.ui.search

import android.R.layout.simple_list_item_1
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import com.welveno.android.humming.R
import com.welveno.android.humming.db.table.SearchHistoryStore
import com.welveno.android.humming.ui.BaseActivity
import com.welveno.android.humming.ui.player.PlayMusicActivity
import com.welveno.android.repository.network.api.model.Song
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import playback.PlayerHolder
import user.auth.ApiServices

/** Song search: the history until a term is searched, then the songs found; a tapped song plays the results from there. */
class SearchActivity : BaseActivity() {
    private val api: ApiServices by inject()
    /**
     * Kept in the same order as the adapter's rows; the player gets this list plus the tapped
     * index.
     */
    private var songs = emptyList<Song>()
    /**
     * Only the latest search may fill the list; each new search or a cleared field cancels this
     * one.
     */
    private var searchJob: Job? = null
    private val input by lazy { findViewById<EditText>(R.id.et_search) }
    private val recommend by lazy { findViewById<View>(R.id.fl_search_recommend) }
    private val results by lazy { findViewById<ListView>(R.id.lv_search_result) }
    private val empty by lazy { findViewById<TextView>(R.id.tv_search_empty) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        results.setOnItemClickListener { _, _, position, _ ->
            PlayerHolder.getInstance().play(songs, position)
            startActivity(Intent(this, PlayMusicActivity::class.java))
        }
        findViewById<View>(R.id.tv_search).setOnClickListener { search(input.text.toString()) }
        input.setOnEditorActionListener { v, _, _ ->
            search(v.text.toString())
            true
        }
        // a cleared field shows the history again
        input.doAfterTextChanged {
            // Blank counts as empty here too, so a field holding only spaces also shows the
            // history.
            if (it.isNullOrBlank()) {
                searchJob?.cancel()
                show(recommend)
            }
        }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_search_recommend, SearchRecommendFragment()).commit()
        }
    }

    /** Records [name] in the history and lists the songs the back end finds for it; a blank term searches nothing. */
    fun search(name: String) {
        val term = name.trim()
        if (term.isEmpty()) return
        // The field is rewritten only when it differs, so "  jay " becomes "jay". Leaving an equal
        // text alone avoids a needless change event.
        if (input.text.toString() != term) input.setText(term)
        SearchHistoryStore.add(term)
        (supportFragmentManager.findFragmentById(R.id.fl_search_recommend) as? SearchRecommendFragment)?.refresh()
        // Without this cancel, a slower earlier answer could overwrite the results of this term.
        searchJob?.cancel()
        searchJob = lifecycleScope.launch {
            val found = try {
                // An unsuccessful answer yields null, the same as a thrown error, so both show the
                // failure text.
                api.songService.search(term).takeIf { it.isSuccessful }?.data
            } catch (e: Exception) {
                // Cancellation must propagate so a cancelled search stops here instead of filling
                // the list with nothing.
                if (e is CancellationException) throw e
                null
            }
            songs = found.orEmpty()
            results.adapter = ArrayAdapter(this@SearchActivity, simple_list_item_1, songs.map { "${it.title} - ${it.artist}" })
            // The text is always set, but it is shown only when the list is empty: null found
            // means failure, and an empty list means nothing matched.
            empty.setText(if (found == null) R.string.search_failed else R.string.search_empty)
            show(if (songs.isEmpty()) empty else results)
        }
    }

    private fun show(view: View) {
        // Exactly one of the three views is visible after each call; the rest are gone, not just
        // invisible.
        for (v in listOf(recommend, results, empty)) v.visibility = if (v == view) View.VISIBLE else View.GONE
    }
}
