package com.welveno.android.ad.core.splash;

import adstate.AdStates;
import adstate.InitialAdState;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.qmuiteam.qmui.widget.dialog.d;

import common.BaseCoroutine;
import common.CoroutineScopeHandle;
import common.DetachedCoroutine;
import common.LazyCoroutine;

import context.ExecutionContext;

import flow.MutableValueFlow;
import flow.ReadOnlyValueFlow;
import flow.SharingModes;
import flow.SharingTask;
import flow.ValueFlows;
import flow.ValueStream;
import flow.WhileSubscribedStart;

import internal.Checks;
import internal.FlowSharing;

/**
 * Mirrors the shared AdStates.splashFlow into the read-only splashState, which holds
 * InitialAdState until the upstream emits.
 */
public final class SplashAdViewModel extends ViewModel {
    public int retryCount;
    public final ReadOnlyValueFlow splashState;

    public SplashAdViewModel() {
        MutableValueFlow source = AdStates.splashFlow;
        CoroutineScopeHandle viewModelScope = ViewModelKt.getViewModelScope(this);
        WhileSubscribedStart started = new WhileSubscribedStart(5000L, Long.MAX_VALUE);
        InitialAdState initial = InitialAdState.INSTANCE;
        // Expose the shared splash state as a read-only flow.
        d sharing = FlowSharing.configure(source);
        MutableValueFlow shared = ValueFlows.create(initial);
        ExecutionContext upstreamContext = sharing.d;
        ValueStream upstream = (ValueStream) sharing.b;
        // startMode can only be 1 or 4, so the LazyCoroutine branch below never runs. The same
        // sharing setup is used in CountDownViewModel.
        int startMode;
        if (Checks.areEqual(started, SharingModes.EAGER)) {
            startMode = 1;
        } else {
            startMode = 4;
        }
        SharingTask sharingTask = new SharingTask(started, upstream, shared, initial, null);
        ExecutionContext context = FlowSharing.newContext(viewModelScope, upstreamContext);
        BaseCoroutine coroutine;
        if (startMode == 2) {
            coroutine = new LazyCoroutine(context, sharingTask);
        } else {
            coroutine = new DetachedCoroutine(context, true);
        }
        coroutine.start(startMode, coroutine, sharingTask);
        this.splashState = new ReadOnlyValueFlow(shared);
    }
}
