/*
 * Tracks the app's activities and decides, when a lifecycle owner starts, whether to launch a
 * splash ad load. As ActivityLifecycleCallbacks it logs every activity event and keeps a weak
 * reference to the most recently started or resumed activity. It also resets splashState to Idle
 * whenever an activity implementing SplashScreen is created. As a DefaultLifecycleObserver, its
 * onStart launches a SplashLoadTask that receives this manager, unless splashState is Loading or
 * Showing. The coroutine scope for that task is built lazily on first use.
 */
package com.welveno.android.ad.core.splash;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import internal.Checks;

import java.lang.ref.WeakReference;

import common.CoroutineUtils;

import kotlin.Lazy;

import kotlin.LazyKt;

import splashstate.ScopeInitializer;
import splashstate.SplashIdle;
import splashstate.SplashLoadTask;
import splashstate.SplashLoading;
import splashstate.SplashScreen;
import splashstate.SplashShowing;

import util.AdLog;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class SplashAdManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * A weak reference, so a finished activity can still be collected. Both start and resume
     * overwrite it. Destroying any activity, not only the referenced one, empties it until the
     * next start or resume.
     */
    public WeakReference currentActivity = new WeakReference(null);
    /**
     * ScopeInitializer runs on the first getValue, which happens in onStart, and its result is
     * used as a LifecycleCoroutineScope.
     */
    public final Lazy scopeLazy = LazyKt.lazy(ScopeInitializer.INSTANCE);
    /**
     * Starts as SplashIdle. onStart compares it with the SplashLoading and SplashShowing
     * singletons so that a second load is not launched on top of one in progress or on screen.
     */
    public final MutableStateFlow<Object> splashState = StateFlowKt.MutableStateFlow(SplashIdle.INSTANCE);

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Checks.checkNotNullParameter(activity, "activity");
        // Creating any SplashScreen activity resets the state to Idle, so the next onStart may
        // launch a load whatever state an earlier load left behind.
        if (activity instanceof SplashScreen) {
            AdLog.log("CJAdSdk.AdLoad.Splash", "code splash launch, set splashAdState to Idle");
            splashState.setValue(SplashIdle.INSTANCE);
        }
        AdLog.log("CJAdSdk.AdLoad.Splash", "onActivityCreated ".concat(activity.getClass().getName()));
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        Checks.checkNotNullParameter(activity, "activity");
        this.currentActivity.clear();
        AdLog.log("CJAdSdk.AdLoad.Splash", "onActivityDestroyed ".concat(activity.getClass().getName()));
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        Checks.checkNotNullParameter(activity, "activity");
        AdLog.log("CJAdSdk.AdLoad.Splash", "onActivityPaused ".concat(activity.getClass().getName()));
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        Checks.checkNotNullParameter(activity, "activity");
        this.currentActivity = new WeakReference(activity);
        AdLog.log("CJAdSdk.AdLoad.Splash", "onActivityResumed ".concat(activity.getClass().getName()));
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Checks.checkNotNullParameter(activity, "activity");
        Checks.checkNotNullParameter(bundle, "outState");
        AdLog.log("CJAdSdk.AdLoad.Splash", "onActivitySaveInstanceState ".concat(activity.getClass().getName()));
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        Checks.checkNotNullParameter(activity, "activity");
        this.currentActivity = new WeakReference(activity);
        AdLog.log("CJAdSdk.AdLoad.Splash", "onActivityStarted ".concat(activity.getClass().getName()));
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        Checks.checkNotNullParameter(activity, "activity");
        AdLog.log("CJAdSdk.AdLoad.Splash", "onActivityStopped ".concat(activity.getClass().getName()));
    }

    @Override // androidx.lifecycle.DefaultLifecycleObserver
    public final void onStart(LifecycleOwner lifecycleOwner) {
        Checks.checkNotNullParameter(lifecycleOwner, "owner");
        DefaultLifecycleObserver.super.onStart(lifecycleOwner);
        AdLog.log("CJAdSdk.AdLoad.Splash", "app enter from background, onStart");
        MutableStateFlow state = this.splashState;
        // Both guards compare the current value with a singleton. Any other state, including Idle,
        // falls through to a new load.
        boolean loading = Checks.areEqual(state.getValue(), SplashLoading.INSTANCE);
        if (loading) {
            AdLog.log("CJAdSdk.AdLoad.Splash", "Splash is loading , skip load.");
        } else {
            if (Checks.areEqual(state.getValue(), SplashShowing.INSTANCE)) {
                AdLog.log("CJAdSdk.AdLoad.Splash", "Splash is showing , skip load.");
                return;
            }
            LifecycleCoroutineScope lifecycleCoroutineScope = (LifecycleCoroutineScope) this.scopeLazy.getValue();
            CoroutineUtils.launchDefault(lifecycleCoroutineScope, null, 0, new SplashLoadTask(this, null), 3);
        }
    }
}
