package com.welveno.android.ad.core.reward;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.Dispatchers;


import countdown.CountDownTask;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import internal.Checks;

import common.CoroutineUtils;

/**
 * Holds an integer counter that starts at 0 and exposes it read-only through remainingState. A
 * CountDownTask launched in viewModelScope drives the counter.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class CountDownViewModel extends ViewModel {
    public final MutableStateFlow<Integer> remaining;
    public final StateFlow<Integer> remainingState;
    /** start(seconds) sets the counter, which the task then ticks down to 0. */
    public final CountDownTask countDownState;
    public boolean finished;

    public CountDownViewModel() {
        Integer initial = 0;
        this.remaining = StateFlowKt.MutableStateFlow(initial);
        CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
        SharingStarted started = SharingStarted.Companion.WhileSubscribed(5000L, Long.MAX_VALUE);
        // Expose the counter as a shared read-only flow.
        // The shared flow starts at the same 0, so collectors see 0 before the upstream emits
        // anything.
        this.remainingState = FlowKt.stateIn(this.remaining, viewModelScope, started, initial);
        // Launched last, so that both flows are assigned before the task receives this view model.
        this.countDownState = new CountDownTask(this, null);
        CoroutineUtils.launchDefault(ViewModelKt.getViewModelScope(this), Dispatchers.getDefault(), 0, countDownState, 2);
    }
}
