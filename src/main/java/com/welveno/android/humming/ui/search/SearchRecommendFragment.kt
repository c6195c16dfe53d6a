/*
 * Builds its view in code as a vertical layout and fills it with a heading and one text row per
 * stored history entry, in the order the store returns them. Each row gets its click listener from
 * ClickHandler. The search screen calls refresh after each search, and every refresh rebuilds the
 * list from scratch.
 */
package com.welveno.android.humming.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welveno.android.humming.R
import com.welveno.android.humming.db.table.SearchHistoryStore
import ui.listener.ClickHandler

/** The search history, newest first; a tapped entry is searched again. */
class SearchRecommendFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            // The id lets the fragment manager save and restore the view's state across
            // recreation.
            id = R.id.ll_search_history
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = refresh()

    /** Lists the history under its heading. */
    fun refresh() {
        // Before the view exists, or after it is destroyed, a refresh from the activity does
        // nothing.
        val list = view as? LinearLayout ?: return
        // Rows are rebuilt rather than appended; otherwise each refresh would repeat the whole
        // history.
        list.removeAllViews()
        list.addView(TextView(list.context).apply { setText(R.string.search_history) })
        for (entity in SearchHistoryStore.all()) list.addView(TextView(list.context).apply {
            text = entity.name
            // Padding is in raw pixels, so row spacing varies with screen density.
            setPadding(0, 24, 0, 24)
            setOnClickListener(ClickHandler.makeSearchHistoryClickListener(this@SearchRecommendFragment, entity))
        })
    }
}
