package com.welveno.android.humming.ui

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

/** Common base of the app's pages: each page loads its ad once its view exists. */
abstract class BaseFragment : Fragment() {

    abstract fun loadAd()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadAd()
    }
}
