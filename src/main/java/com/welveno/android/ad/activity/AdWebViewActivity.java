/*
 * Shows a single web page in an activity. onCreate styles the status bar, binds the back button,
 * close button, title and WebView from the layout, configures the WebView and loads the "url"
 * intent extra. onDestroy tears the WebView down. The status bar style is found by probing
 * StatusBarStyler once, and the outcome is recorded in its static styleMode, which later onCreate
 * calls read instead of probing again. The view fields are public, and AdWebViewClient and
 * AdWebChromeClient receive this activity.
 */
package com.welveno.android.ad.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welveno.android.ad.R;

import common.StatusBarStyler;

import internal.Checks;

import listeners.ActivityClickListener;

import util.RomInfo;

import web.AdWebChromeClient;
import web.AdWebViewClient;

public final class AdWebViewActivity extends Activity {
    public static final int DEFAULT_ID = 0;
    /**
     * Page address taken from the launching intent's "url" extra. It is null when the extra is
     * absent, and then nothing is loaded.
     */
    public String url;
    public ImageView backButton;
    public WebView webView;
    public TextView titleView;

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarStyler.init(this);
        // styleMode 2, 3 and 4 replay the result of an earlier probe, and 1 asks for the probe
        // below. Any other value leaves the status bar as it is.
        int styleMode = StatusBarStyler.styleMode;
        if (styleMode == 2) {
            StatusBarStyler.applyVersionedRomStyle(getWindow());
        } else if (styleMode == 3) {
            StatusBarStyler.applyAlternateRomStyle(getWindow());
        } else if (styleMode == 4) {
            StatusBarStyler.applyDefaultStyle(getWindow());
        } else if (styleMode == 1) {
            // Probe which status bar style this ROM accepts and remember it.
            RomInfo.load();
            "v9".equals(RomInfo.version);
            // The versioned style counts only when RomInfo.version is one of v5 to v8, and RomInfo
            // is reloaded before each comparison. Example: "v7" fails the v5 and v6 tests, matches
            // v7, and the v8 test is skipped.
            RomInfo.load();
            boolean versionedRom = "v5".equals(RomInfo.version);
            if (!versionedRom) {
                RomInfo.load();
                versionedRom = "v6".equals(RomInfo.version);
            }
            if (!versionedRom) {
                RomInfo.load();
                versionedRom = "v7".equals(RomInfo.version);
            }
            if (!versionedRom) {
                RomInfo.load();
                versionedRom = "v8".equals(RomInfo.version);
            }
            // Fallback order: the versioned style is used only when the ROM matched and the call
            // returns true (mode 2). Otherwise the alternate style is used if it returns true
            // (mode 3). Otherwise the default style is applied and recorded as mode 4 without
            // checking its result.
            if (versionedRom && StatusBarStyler.applyVersionedRomStyle(getWindow())) {
                StatusBarStyler.styleMode = 2;
            } else if (StatusBarStyler.applyAlternateRomStyle(getWindow())) {
                StatusBarStyler.styleMode = 3;
            } else {
                StatusBarStyler.applyDefaultStyle(getWindow());
                StatusBarStyler.styleMode = 4;
            }
        }
        // setContentView has to come first, or the findViewById lookups below would find nothing.
        setContentView(R.layout.cjsdk_activity_web_view);
        this.url = getIntent().getStringExtra("url");
        View findViewById = findViewById(R.id.cjsdk_iv_back);
        Checks.checkNotNullValue(findViewById, "findViewById(...)");
        this.backButton = (ImageView) findViewById;
        View findViewById2 = findViewById(R.id.cjsdk_wv_web);
        Checks.checkNotNullValue(findViewById2, "findViewById(...)");
        this.webView = (WebView) findViewById2;
        View findViewById3 = findViewById(R.id.tv_top_title);
        Checks.checkNotNullValue(findViewById3, "findViewById(...)");
        this.titleView = (TextView) findViewById3;
        View findViewById4 = findViewById(R.id.top_bar_close);
        Checks.checkNotNullValue(findViewById4, "findViewById(...)");
        ((ImageView) findViewById4).setOnClickListener(new ActivityClickListener(this, 0));
        ImageView imageView = this.backButton;
        // The field was assigned just above. This throwUninitialized branch, repeated before every
        // use of webView, names the missing field, and the throw that follows keeps the branch
        // from falling through.
        if (imageView == null) {
            Checks.throwUninitialized("backButton");
            throw null;
        }
        // The close icon and the back button use the same listener type, told apart by its second
        // argument (0 and 1).
        imageView.setOnClickListener(new ActivityClickListener(this, 1));
        CookieManager instance = CookieManager.getInstance();
        WebView webView = this.webView;
        if (webView == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        // Third-party cookies are accepted for this WebView only, through the process-wide
        // CookieManager.
        instance.setAcceptThirdPartyCookies(webView, true);
        if (Build.VERSION.SDK_INT >= 26) {
            WebView webView2 = this.webView;
            if (webView2 == null) {
                Checks.throwUninitialized("webView");
                throw null;
            }
            webView2.getSettings().setSafeBrowsingEnabled(false);
        }
        WebView webView3 = this.webView;
        if (webView3 == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        webView3.requestFocusFromTouch();
        WebView webView4 = this.webView;
        if (webView4 == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        WebSettings settings = webView4.getSettings();
        Checks.checkNotNullValue(settings, "getSettings(...)");
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so every load goes to the network.
        settings.setCacheMode(2);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAllowFileAccess(false);
        settings.setLoadWithOverviewMode(true);
        // An HTTPS page loads no HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        WebView webView5 = this.webView;
        if (webView5 == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        // Both clients are attached before loadUrl, so they see the first page load.
        webView5.setWebViewClient(new AdWebViewClient(this, 1));
        WebView webView6 = this.webView;
        if (webView6 == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        webView6.setWebChromeClient(new AdWebChromeClient(this, 1));
        String str = this.url;
        // With no url extra the WebView stays empty, but the back and close listeners are already
        // set.
        if (str != null) {
            WebView webView7 = this.webView;
            if (webView7 != null) {
                webView7.loadUrl(str);
            } else {
                Checks.throwUninitialized("webView");
                throw null;
            }
        }
    }

    @Override // android.app.Activity
    public final void onDestroy() {
        // Teardown order: clear the cache (true also removes disk files), clear the history, drop
        // child views, detach from the parent, then destroy. After destroy the WebView must not be
        // used.
        super.onDestroy();
        WebView webView = this.webView;
        if (webView == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        webView.clearCache(true);
        WebView webView2 = this.webView;
        if (webView2 == null) {
            Checks.throwUninitialized("webView");
            throw null;
        }
        webView2.clearHistory();
        WebView webView3 = this.webView;
        if (webView3 != null) {
            webView3.removeAllViews();
            // WebView wants to be out of the view tree before it is destroyed.
            ((ViewGroup) webView3.getParent()).removeView(webView3);
            webView3.destroy();
        } else {
            Checks.throwUninitialized("webView");
            throw null;
        }
    }
}
