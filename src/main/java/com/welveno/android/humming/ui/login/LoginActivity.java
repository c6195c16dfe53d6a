/*
 * Sets up the login screen: it picks and applies a status bar style, shows the layout, places the
 * first login fragment and starts a collector coroutine tied to the activity. The status bar
 * choice is kept in the static StatusBarStyler.styleMode, so only an activity that finds mode 1
 * probes the helpers, and later ones reuse the stored choice. The fragment is added only on a
 * fresh start. The collector runs on the lifecycle scope, so it stops when the activity is
 * destroyed.
 */
package com.welveno.android.humming.ui.login;

import kotlin.LazyKt;

import util.RomInfo;

import lambdas.ActivityLambda;

import loginsupport.LoginActivityCollector;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import internal.Checks;

import com.welveno.android.humming.R;

import common.CoroutineUtils;
import common.StatusBarStyler;

import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;

public final class LoginActivity extends FragmentActivity {

    public final Lazy viewModelLazy;
    public final String wechatLoginTag;

    public LoginActivity() {
        // The lazy is built on the first getValue without locking (NONE mode), so it must only be
        // read from the main thread.
        this.viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new ActivityLambda(this, 2));
        this.wechatLoginTag = "WechatLogin";
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarStyler.init(this);

        // Mode 1 means no status bar helper has been chosen yet: try them in turn and remember the first that works.
        int statusBarMode = StatusBarStyler.styleMode;
        modeSet:
        {
            // A mode outside 1 to 4 applies no style at all.
            if (statusBarMode != 1) {
                if (statusBarMode == 2) {
                    StatusBarStyler.applyVersionedRomStyle(getWindow());
                } else if (statusBarMode == 3) {
                    StatusBarStyler.applyAlternateRomStyle(getWindow());
                } else if (statusBarMode == 4) {
                    StatusBarStyler.applyDefaultStyle(getWindow());
                }
            } else {
                RomInfo.load();
                "v9".equals(RomInfo.version);
                RomInfo.load();
                versionCheck:
                {
                    // The versioned helper is tried only when the version is v5 through v8. For
                    // example, "v9" or a null version falls through every test, breaks out of
                    // versionCheck and goes straight to the alternate helper.
                    if (!"v5".equals(RomInfo.version)) {
                        RomInfo.load();
                        if (!"v6".equals(RomInfo.version)) {
                            RomInfo.load();
                            if (!"v7".equals(RomInfo.version)) {
                                RomInfo.load();
                                if (!"v8".equals(RomInfo.version)) {
                                    break versionCheck;
                                }
                            }
                        }
                    }
                    // If the versioned helper returns false, control leaves versionCheck for the
                    // alternate helper. So version "v6" with a false result ends in mode 3 or 4.
                    if (StatusBarStyler.applyVersionedRomStyle(getWindow())) {
                        StatusBarStyler.styleMode = 2;
                        break modeSet;
                    }
                }
                if (StatusBarStyler.applyAlternateRomStyle(getWindow())) {
                    StatusBarStyler.styleMode = 3;
                } else {
                    // The default helper is the last resort, and mode 4 is stored after it without
                    // checking any result.
                    StatusBarStyler.applyDefaultStyle(getWindow());
                    StatusBarStyler.styleMode = 4;
                }
            }
        }

        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
        ConstraintLayout layout = (ConstraintLayout) rootView;
        setContentView(layout);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Checks.checkNotNullExpressionValue((Object) transaction, "supportFragmentManager.beginTransaction()");
        // A recreated activity gets its login fragment back from the saved state.
        if (savedInstanceState == null) {
            transaction.add(R.id.fragment_container, new LoginMainFragment());
        }
        // The transaction runs at once rather than being queued, so the fragment exists when
        // onCreate returns. Allowing state loss keeps it from throwing if state was already saved.
        // On recreation the empty transaction is still committed.
        transaction.commitNowAllowingStateLoss();

        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this);
        // The coroutine is on the activity's lifecycle scope, so the LoginActivityCollector
        // coroutine is cancelled together with the activity.
        CoroutineUtils.launchDefault(scope, null, 0, new LoginActivityCollector(this, null), 3);
    }
}
