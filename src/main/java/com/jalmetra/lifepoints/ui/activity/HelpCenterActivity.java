/*
 * Shows a help center page in a WebView whose address comes from HelpCenterViewModel, and connects
 * the page to native features. observeViewModel ties the view model's LiveData to page loads, the
 * loading dialog and an error alert. onCreate installs the clients that drive the page: file
 * inputs open a system picker whose result comes back through onActivityResult, and camera or
 * microphone requests pass through isHelpCenterOrigin. Some navigations close the screen or hand
 * off to Register. The filePathCallback field is the only state shared between the chooser and
 * onActivityResult, and it holds at most one pending callback.
 */
package com.jalmetra.lifepoints.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.jalmetra.lifepoints.R;
import com.jalmetra.lifepoints.ui.viewmodel.HelpCenterViewModel;

import core.AppConfig;

import com.jalmetra.lifepoints.databinding.ActivityHelpCenterBinding;

import helper.Analytics;
import dialog.DialogHelper;

import kotlin.Unit;

import java.util.Objects;

import utils.LoadingOverlay;

public final class HelpCenterActivity extends Hilt_HelpCenterActivity<HelpCenterViewModel, ActivityHelpCenterBinding> {
    /**
     * Pending upload callback from the page. It is set when a chooser opens, answered and cleared
     * in onActivityResult, and null whenever no chooser is open.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public static final Companion Companion = new Companion();

    public HelpCenterActivity() {
        super(HelpCenterViewModel.class, ActivityHelpCenterBinding::inflate);
    }

    /**
     * LiveData delivers to these observers on the main thread while the activity is at least
     * started. The url observer is what loads the page, so nothing is shown until the view model
     * posts a url.
     */
    public final void observeViewModel() {
        HelpCenterViewModel model = getViewModel();
        // The emitted value is ignored, so any emission, true or false, opens the alert.
        model.getErrorEvent().observe(this, isError -> showErrorDialog(model));
        model.getUrl().observe(this, url -> getBinding().webView.loadUrl(url));
        // Showing and hiding are separate streams, so only the arrival of an emission matters, not
        // its value.
        model.getShowLoading().observe(this, isLoading ->
                DialogHelper.DialogBuilder.showLoading(getSupportFragmentManager()));
        model.getHideLoading().observe(this, isLoading ->
                DialogHelper.DialogBuilder.dismissLoading(getSupportFragmentManager()));
    }

    /**
     * Shows the error alert with an OK action and a help-center action.
     */
    private void showErrorDialog(HelpCenterViewModel model) {
        // Of the three callbacks, only the second does work: it asks the view model to reload. The
        // others just return Unit to satisfy the Kotlin function type.
        DialogHelper.DialogBuilder.showAlert(this, null, getString(R.string.something_went_wrong),
                getString(R.string.alert_ok),
                getString(R.string.alert_help_center), null,
                () -> Unit.INSTANCE,
                () -> {
                    model.reload();
                    return Unit.INSTANCE;
                },
                () -> Unit.INSTANCE);
    }

    /**
     * Configures the WebView and its file chooser.
     */
    public final void setupWebView() {
        LoadingOverlay.Companion companion = LoadingOverlay.Companion;
        WebView webView = getBinding().webView;
        // The shared overlay helper applies the WebView settings before setupFileChooser attaches
        // a chrome client.
        companion.configureWebView(webView);
        setupFileChooser();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code that both onShowFileChooser overrides pass to
        // startActivityForResult, so only chooser results are handled here.
        if (requestCode == 100) {
            // A null callback means no chooser is pending, for example because launching it
            // failed, so the result is dropped.
            if (this.filePathCallback == null) {
                return;
            }
            String message = "result code = " + resultCode;
            System.out.print(message);
            // parseResult returns null when the picker was cancelled or gave no data, which tells
            // the page that no file was chosen.
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            ValueCallback<Uri[]> callback = this.filePathCallback;
            if (callback != null) {
                callback.onReceiveValue(results);
            }
            // Clearing the field after answering keeps each callback answered exactly once and
            // lets the next chooser start empty.
            this.filePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only when there is none
        // left.
        if (getBinding().webView.canGoBack()) {
            getBinding().webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.log(0, "__Screen Name : __" + HelpCenterActivity.class.getSimpleName());
        observeViewModel();
        setupWebView();
        // A WebView holds one chrome client, so this one replaces the client setupFileChooser
        // installed a line earlier and is the one in effect after onCreate.
        getBinding().webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                    WebChromeClient.FileChooserParams params) {
                // An older pending callback is answered with null before the new one is stored, so
                // the earlier request is settled and never answered twice.
                ValueCallback<Uri[]> previousCallback = HelpCenterActivity.this.filePathCallback;
                if (previousCallback != null) {
                    previousCallback.onReceiveValue(null);
                }
                HelpCenterActivity.this.filePathCallback = null;
                HelpCenterActivity.this.filePathCallback = callback;
                Objects.requireNonNull(params);
                Intent intent = params.createIntent();
                try {
                    HelpCenterActivity.this.startActivityForResult(intent, 100);
                    return true;
                } catch (ActivityNotFoundException e) {
                    HelpCenterActivity.this.filePathCallback = null;
                    Toast.makeText(HelpCenterActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (isHelpCenterOrigin(request.getOrigin())) {
                    // All requested resources are granted together, or the whole request is
                    // denied.
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
        getBinding().webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                // The checks use contains, so they match anywhere in the URL, including the query
                // string: a URL carrying "/login" only as a query parameter still closes the
                // screen. Neither branch returns early, so the overlay is still shown and false is
                // still returned after finish.
                Log.e("urlTracker", urlNewString);
                // A timed-out session, the login page or the home page closes this screen.
                if (urlNewString.contains("session_timeout")
                        || urlNewString.contains("/login")
                        || urlNewString.equals("https://www.panel.example/")
                        || urlNewString.equals("https://www.panel.example/"
                                + AppConfig.instance.getHomePath())) {
                    // RESULT_OK lets a caller that started this screen for a result react to the
                    // close.
                    HelpCenterActivity.this.setResult(RESULT_OK);
                    HelpCenterActivity.this.finish();
                }
                // Registration links continue in the native sign-up screen.
                if (urlNewString.contains("registration")) {
                    Intent intent = new Intent(HelpCenterActivity.this, Register.class);
                    HelpCenterActivity.this.startActivity(intent);
                    HelpCenterActivity.this.setResult(RESULT_OK);
                    HelpCenterActivity.this.finish();
                }
                // Every navigation the page starts shows the progress overlay, and onPageFinished
                // hides it. Returning false lets the WebView load the URL itself.
                LoadingOverlay.Companion.show(true,
                        HelpCenterActivity.this.getBinding().progressBar, HelpCenterActivity.this, null, false);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LoadingOverlay.Companion.show(false,
                        HelpCenterActivity.this.getBinding().progressBar, HelpCenterActivity.this, null, false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                Analytics.log(0, "__DASHBOARD URL__PageStarted" + url);
            }
        });
    }

    /**
     * Camera and microphone requests are granted only to https pages on the host of the help
     * center page this screen loaded; all other origins are denied.
     */
    private boolean isHelpCenterOrigin(Uri origin) {
        // Example: when the loaded page's host matches the origin's host in any letter case and
        // the origin's scheme is https, the check is true. The same host over http is false, and
        // so is any origin that arrives before the url LiveData has a value.
        String page = getViewModel().getUrl().getValue();
        return page != null && origin != null && "https".equalsIgnoreCase(origin.getScheme())
                && origin.getHost() != null && origin.getHost().equalsIgnoreCase(Uri.parse(page).getHost());
    }

    public final void setupFileChooser() {
        // The WebView uses this client only until onCreate installs its own.
        getBinding().webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
                    WebChromeClient.FileChooserParams params) {
                ValueCallback<Uri[]> previousCallback = HelpCenterActivity.this.filePathCallback;
                if (previousCallback != null) {
                    previousCallback.onReceiveValue(null);
                }
                HelpCenterActivity.this.filePathCallback = null;
                HelpCenterActivity.this.filePathCallback = callback;
                Objects.requireNonNull(params);
                Intent intent = params.createIntent();
                try {
                    HelpCenterActivity.this.startActivityForResult(intent, 100);
                    return true;
                } catch (ActivityNotFoundException e) {
                    HelpCenterActivity.this.filePathCallback = null;
                    Toast.makeText(HelpCenterActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (isHelpCenterOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });
    }

    /**
     * Holds start(Context), a static entry point that opens this screen with an explicit intent
     * and no extras.
     */
    public static final class Companion {

        public Companion() {
            super();
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, HelpCenterActivity.class));
        }
    }
}
