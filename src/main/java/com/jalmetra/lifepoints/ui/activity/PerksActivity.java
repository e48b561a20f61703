/*
 * Hosts a WebView that loads the URL passed in the "url" extra, showing a progress overlay while
 * pages load and hiding it when one finishes. Navigating to the site's home page, or pressing back
 * with no web history left, opens MainActivity with source "survey" and finishes this screen. The
 * layout comes from the help center binding, inflated lazily through PerksBindingInflater.
 */
package com.jalmetra.lifepoints.ui.activity;

import helper.Analytics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity;

import core.AppConfig;

import com.jalmetra.lifepoints.databinding.ActivityHelpCenterBinding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import utils.LoadingOverlay;

public final class PerksActivity extends LocaleAwareCompatActivity {
    public final Lazy bindingDelegate;

    public PerksActivity() {
        this.bindingDelegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new PerksBindingInflater(this));
    }

    public final ActivityHelpCenterBinding getBinding() {
        return (ActivityHelpCenterBinding) this.bindingDelegate.getValue();
    }

    public final void setupWebView() {
        LoadingOverlay.Companion companion = LoadingOverlay.Companion;
        WebView webView = getBinding().webView;
        companion.configureWebView(webView);
        // A missing extra leaves the WebView blank; nothing else reports it.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            getBinding().webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getBinding().getRoot());
        // Logged on each onCreate, including re-creation after a configuration change.
        Analytics.log(0, "__Screen Name : __" + PerksActivity.class.getSimpleName());
        setupWebView();
        getBinding().webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Analytics.log(0, "__DASHBOARD URL__PageStarted" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // show(false, ...) hides the progress bar after each page load completes.
                LoadingOverlay.Companion.show(false, PerksActivity.this.getBinding().progressBar, PerksActivity.this, null, false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                // Returning to the site's home page goes back to the main screen.
                if (Intrinsics.areEqual(urlNewString, "https://www.survey-rewards.example/") || Intrinsics.areEqual(urlNewString, "https://www.survey-rewards.example/" + AppConfig.instance.getCode())) {
                    // Matches exact strings only: the bare home URL or the home URL followed by
                    // AppConfig's code, so added paths or query strings do not trigger the return.
                    Intent intent = new Intent(PerksActivity.this, MainActivity.class);
                    intent.putExtra("source", "survey");
                    PerksActivity.this.startActivity(intent);
                    PerksActivity.this.finish();
                }
                // Runs for every intercepted URL, the home page included; returning false lets the
                // WebView load the URL itself instead of cancelling it.
                LoadingOverlay.Companion.show(true, PerksActivity.this.getBinding().progressBar, PerksActivity.this, null, false);
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; only when none is left does it open MainActivity
        // and finish, without calling super.onBackPressed.
        if (getBinding().webView.canGoBack()) {
            getBinding().webView.goBack();
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("source", "survey");
        startActivity(intent);
        finish();
    }
}
