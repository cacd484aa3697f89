/*
 * Hosts a platform WebView inside the R.id.ll_web_view container and loads the address passed in
 * the "web.url" intent extra. initView builds the WebView and wires two shared clients: the
 * WebViewClient shows the progress bar while a page loads and hides it when the page finishes, and
 * the WebChromeClient feeds load progress into that bar, copies the page title into the toolbar
 * title and turns JavaScript alerts into native dialogs. loadUrlFromIntent needs the webView that
 * only initView creates. The back key walks page history before leaving, and onDestroy detaches
 * and destroys the WebView.
 */
package com.galvafen.xyframework.web;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.orhanobut.logger.Logger;
import com.galvafen.primary.teacher.R;
import com.galvafen.xyframework.base.AppBaseActivity;

import app.util.HtmlUtils;

public class WebViewActivity extends AppBaseActivity {

    /**
     * Built in code rather than inflated from the layout, and set to null once onDestroy has
     * destroyed it.
     */
    public WebView webView;
    public ProgressBar progressBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void loadUrlFromIntent() {
        // A missing extra yields null, which is handed to loadUrl unchanged.
        String url = getIntent().getStringExtra("web.url");
        Logger.e(url);
        webView.loadUrl(url);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        LinearLayout wvContent = findViewById(R.id.ll_web_view);
        LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The activity is the context, so dialogs built from webView.getContext() in onJsAlert
        // attach to this activity's window.
        webView = new WebView(this);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The check is strictly greater than LOLLIPOP, so API 21 keeps the default mixed content
        // mode and only API 22 and up block HTTP content on HTTPS pages.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        progressBar = findViewById(R.id.progress_bar);
        webView.setLayoutParams(webParam);
        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        wvContent.addView(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted, and only while history exists: after navigating A to B
        // to C, two presses return to A and the third reaches the activity.
        if (webView.canGoBack()){
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getReportTag() {
        return "web";
    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Calling onBackPressed directly does not pass through onKeyDown, so the toolbar button leaves
     * without stepping back through page history.
     */
    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            progressBar.setVisibility(View.GONE);
        }
    };

    public final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            titleView.setText(title);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());

            builder.setMessage(message)
                    .setPositiveButton(HtmlUtils.getString(R.string.confirm_common), null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            jsResult.confirm();
            return true;
        }
    };

    @Override
    public void onDestroy() {
        // The view is detached from its parent before loading stops and destroy runs, and the
        // field is cleared so the destroyed instance is no longer referenced.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
