package com.welveno.android.ad.core.reward;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.qmuiteam.qmui.widget.dialog.d;

import common.BaseCoroutine;
import common.CoroutineScopeHandle;
import common.DetachedCoroutine;
import common.DispatcherProvider;
import common.LazyCoroutine;

import context.ExecutionContext;

import countdown.CountDownTask;

import flow.MutableValueFlow;
import flow.ReadOnlyValueFlow;
import flow.SharingModes;
import flow.SharingTask;
import flow.ValueFlows;
import flow.ValueStream;
import flow.WhileSubscribedStart;

import internal.Checks;
import internal.FlowSharing;

import jobs.JobLauncher;

/**
 * Holds an integer counter that starts at 0 and exposes it read-only through remainingState. A
 * CountDownTask launched in viewModelScope drives the counter.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class CountDownViewModel extends ViewModel {
    public final MutableValueFlow remaining;
    public final ReadOnlyValueFlow remainingState;
    public boolean finished;

    public CountDownViewModel() {
        Integer initial = 0;
        this.remaining = ValueFlows.create(initial);
        CoroutineScopeHandle viewModelScope = ViewModelKt.getViewModelScope(this);
        WhileSubscribedStart started = new WhileSubscribedStart(5000L, Long.MAX_VALUE);
        // Expose the counter as a shared read-only flow.
        d sharing = FlowSharing.configure(this.remaining);
        // The shared flow starts at the same 0, so collectors see 0 before the upstream emits
        // anything.
        MutableValueFlow shared = ValueFlows.create(initial);
        ExecutionContext upstreamContext = sharing.d;
        ValueStream upstream = (ValueStream) sharing.b;
        int startMode;
        if (Checks.areEqual(started, SharingModes.EAGER)) {
            startMode = 1;
        } else {
            startMode = 4;
        }
        SharingTask sharingTask = new SharingTask(started, upstream, shared, initial, null);
        ExecutionContext context = FlowSharing.newContext(viewModelScope, upstreamContext);
        BaseCoroutine coroutine;
        // startMode can only be 1 or 4 here, so the LazyCoroutine branch is never taken.
        if (startMode == 2) {
            coroutine = new LazyCoroutine(context, sharingTask);
        } else {
            coroutine = new DetachedCoroutine(context, true);
        }
        coroutine.start(startMode, coroutine, sharingTask);
        this.remainingState = new ReadOnlyValueFlow(shared);
        // Launched last, so that both flows are assigned before the task receives this view model.
        JobLauncher.launch(ViewModelKt.getViewModelScope(this), DispatcherProvider.dispatcher, 0, new CountDownTask(this, null), 2);
    }
}
