/*
 * Exposes the process-wide AdStates.splashFlow to UI code as a read-only StateFlow tied to this
 * ViewModel's scope. It reports InitialAdState until the upstream emits.
 */
package com.welveno.android.ad.core.splash;

import adstate.AdState;
import adstate.AdStates;
import adstate.InitialAdState;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.SharingStarted;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;


import internal.Checks;

public final class SplashAdViewModel extends ViewModel {
    public int loadCount;
    public final StateFlow<AdState> splashState;

    public SplashAdViewModel() {
        MutableStateFlow<AdState> source = AdStates.splashFlow;
        CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
        // Upstream collection stops 5 seconds after the last collector leaves. Long.MAX_VALUE
        // means the cached value is never reset to the initial one.
        SharingStarted started = SharingStarted.Companion.WhileSubscribed(5000L, Long.MAX_VALUE);
        InitialAdState initial = InitialAdState.INSTANCE;
        // Expose the shared splash state as a read-only flow.
        this.splashState = FlowKt.stateIn(source, viewModelScope, started, initial);
    }
}
