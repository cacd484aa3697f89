/*
 * Shows a page in a QbSdk WebView held through a weak reference, loading the "web.url" extra and
 * sending load outcomes to ReportManager: one success report for the first finished page and one
 * failure report per error callback. Page script reaches native code through an "Android" bridge
 * whose openCamera offers camera or gallery, plus any handler classes named in the "jsHandlers"
 * extra, created by reflection. A captured or picked image returns in onActivityResult, is encoded
 * as Base64 and passed to the page's receiveImage function. Console errors, and log messages while
 * LogConfig is enabled, go to LogUtil.
 */
package com.galvafen.xyframework.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.WebView;
import com.galvafen.primary.teacher.R;
import com.galvafen.xyframework.base.AppBaseActivity;

import app.config2.LogConfig;
import app.util.HtmlUtils;
import app.core.common.util.helper.ImageUtils;
import app.ui.dialog.ToastUtils;
import app.core.common.web.js.JsHandler;
import app.core.speech.oral.evaluation.log.core.LogLevel;
import app.core.speech.oral.evaluation.log.core.LogUtil;
import app.main.sdk.oral.evaluation.report.event.upload.ReportManager;

import g.o.a.e_2;
import g.o.a.t;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebViewActivity2 extends AppBaseActivity {

    /**
     * The activity holds the WebView only weakly; after initView the container it is added to
     * keeps it alive, and every use goes through get().
     */
    public WeakReference<WebView> webViewRef;
    public ProgressBar progressBar;
    /**
     * Set after the first onPageFinished, so the success report goes out at most once per activity
     * even when later navigations finish more pages.
     */
    public boolean reportSent;
    /**
     * webUrl and extraParam accompany every ReportManager report; both stay null when the intent
     * has no extras.
     */
    public String webUrl;
    public String extraParam;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void loadUrlFromIntent() {
        // With no extras nothing is loaded and the WebView stays blank.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webUrl = bundle.getString("web.url");
            LogUtil.info("WebView2", "作业报告=url：" + webUrl);
            extraParam = getIntent().getStringExtra("");
            webViewRef.get().loadUrl(webUrl);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        toolbar.setNavigationIcon(R.drawable.btn_back_close);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        LinearLayout wvContent = findViewById(R.id.ll_web_view);
        LinearLayout.LayoutParams webParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These QbSdk settings are passed before the WebView below is created, and the two log
        // lines record what QbSdk reports about its core at that moment.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        LogUtil.info("WebView2", "isX5Core=" + QbSdk.isX5Core());
        LogUtil.info("WebView2", "isTbsCoreInited=" + QbSdk.isTbsCoreInited());
        WebView webView = new WebView(this);
        webViewRef = new WeakReference<>(webView);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        // This check is >= LOLLIPOP, so API 21 also blocks mixed content here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheMaxSize(60);
        // Bridges are added during setup, before this class loads any URL.
        injectJsHandlers(webView);
        progressBar = findViewById(R.id.progress_bar);
        webView.setLayoutParams(webParam);
        webView.setOnLongClickListener(view -> true);
        wvContent.addView(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same rule as the platform-WebView activity: only the back key, and only while the page
        // has history, is turned into goBack.
        if (webViewRef.get().canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            webViewRef.get().goBack();
            return true;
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

    private void onNavigationClicked(View view) {
        onBackPressed();
    }

    public final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(final WebView webView, final String url, final Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(final WebView webView, final String url) {
            progressBar.setVisibility(View.GONE);
            // Guards the single success report; later page finishes only hide the progress bar.
            if (!reportSent) {
                // The success report carries "1" and a fixed message, while the error callbacks
                // below send "0" with an error text.
                ReportManager.getInstance().report(extraParam, "view-report", "页面加载成功", webUrl, "1");
                reportSent = true;
            }
        }

        @Override
        public void onReceivedHttpError(
                final WebView webView, final WebResourceRequest webResourceRequest, final WebResourceResponse webResourceResponse
        ) {
            // Each call sends its own failure report regardless of reportSent, so one page can
            // produce several, and a page that still finishes afterwards also sends the success
            // report; the text joins the request URL and the status code on two lines.
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            final String errorMsg = "webResourceRequest:" + webResourceRequest.getUrl() + "\n" + "webResourceResponse:" + webResourceResponse.getStatusCode();
            ReportManager.getInstance().report(extraParam, "view-report", errorMsg, webUrl, "0");
            Logger.e("onReceivedHttpError:" + errorMsg);
        }


        @Override
        public void onReceivedError(
                final WebView webView, final WebResourceRequest webResourceRequest, final WebResourceError webResourceError
        ) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Same report shape as the HTTP error case, with the error code in place of the status
            // code.
            final String errorMsg = "webResourceRequest:" + webResourceRequest.getUrl() + "\n" + "webResourceError:" + webResourceError.getErrorCode();
            ReportManager.getInstance().report(extraParam, "view-report", errorMsg, webUrl, "0");
            Logger.e("onReceivedError:" + errorMsg);
        }

        @Override
        public void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            // Description and failing URL are joined with no separator.
            final String errorMsg = description + failingUrl;
            ReportManager.getInstance().report(extraParam, "view-report", errorMsg, webUrl, "0");
            Logger.e("onReceivedError:" + errorMsg);
        }

        @Override
        public void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, final SslError sslError) {
            // Default handling cancels the load on certificate errors
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    };

    /**
     * A failure outside the loop, such as malformed jsHandlers JSON, is logged and skips all
     * remaining registration; failures per handler are caught inside the loop so one bad class
     * name does not stop the others.
     */
    public final void injectJsHandlers(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            // Exposed to page script under the name "Android".
            webView.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void openCamera(String url) {
                    // The page calls in on the WebView's bridge thread; dialogs and permission
                    // requests are made on the main thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        runOnUiThread(() -> openCamera(url));
                        return;
                    }
                    // When t.d returns true for READ_MEDIA_IMAGES and CAMERA the source chooser
                    // opens at once; otherwise the t.h chain below runs, and its e_2 callback
                    // shows the same chooser from b or a failure toast from a.
                    if (t.d(WebViewActivity2.this, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)){
                        AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity2.this);
                        builder.setTitle("选择图片来源");
                        String[] items = {"相机", "相册"};
                        // Item 0 starts the camera with request code 110 and item 1 the gallery
                        // with request code 100; these codes pick the branch in onActivityResult.
                        builder.setItems(items, (dialog, which) -> {
                            switch (which) {
                                case 0:
                                    launchCamera(WebViewActivity2.this);
                                    break;
                                case 1:
                                    launchGallery(WebViewActivity2.this);
                                    break;
                                default:
                                    break;
                            }
                        });
                        builder.create().show();
                        return;
                    }
                    t.h(WebViewActivity2.this)
                            .f(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
                            .g(new e_2() {
                                @Override
                                public void a(List<String> permissions, boolean doNotAskAgain) {
                                    ToastUtils.showToast("打开图库失败，请开启权限！");
                                }

                                @Override
                                public void b(List<String> permissions, boolean allGranted) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity2.this);
                                    builder.setTitle("选择图片来源");
                                    String[] items = {"相机", "相册"};
                                    builder.setItems(items, (dialog, which) -> {
                                        switch (which) {
                                            case 0:
                                                launchCamera(WebViewActivity2.this);
                                                break;
                                            case 1:
                                                launchGallery(WebViewActivity2.this);
                                                break;
                                            default:
                                                break;
                                        }
                                    });
                                    builder.create().show();
                                }
                            });
                }
            }, "Android");
            // Expected as a JSON object from script name to fully qualified class name, e.g.
            // {"Foo":"a.b.FooHandler"} registers a new a.b.FooHandler under the name Foo.
            String jsHandlers = getIntent().getStringExtra("jsHandlers");
            if (TextUtils.isEmpty(jsHandlers)) {
                return;
            }
            Gson gson = new Gson();
            Map<String, String> map = gson.fromJson(jsHandlers, new TypeToken<HashMap<String, String>>() {
            }.getType());

            if (map == null || map.isEmpty()) {
                return;
            }

            Set<String> keys = map.keySet();
            for (String name : keys) {
                String className = map.get(name);
                try {
                    // newInstance needs a public no-argument constructor; JsHandler instances
                    // receive the activity, the intent extras and the WebView before registration,
                    // and other objects are registered as they are.
                    Class handlerClass = Class.forName(className);
                    Object handlerObj = handlerClass.newInstance();
                    if (handlerObj instanceof JsHandler) {
                        ((JsHandler) handlerObj).init(this, getIntent().getExtras(), webView);
                    }
                    webView.addJavascriptInterface(handlerObj, name);
                } catch (Exception ex) {
                    LogUtil.error("WebView2", "设置JSHandler失败", ex);
                }
            }
        } catch (Exception ex) {
            LogUtil.error("WebView2", "设置JSHandler失败", ex);
        }
    }

    /**
     * Written by createImageUri and read by the 110 branch of onActivityResult, so only the latest
     * capture target is kept.
     */
    public File photoFile = null;

    public final Uri createImageUri() {
        // The prefix is "JPEG_" plus a timestamp to the second; createTempFile adds its own unique
        // part and the ".jpg" suffix, so two captures in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            // The camera app writes the photo through this content URI; the authority is the
            // package name plus ".provider".
            return FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".provider", photoFile);
        } catch (IOException e) {
            Log.e("CreatePhotoUri", "Error creating photo file: " + e.getMessage());
            // A null result makes startCamera return without launching anything.
            return null;
        }
    }

    /**
     * Static entry points used by the chooser lambdas in the bridge.
     */
    public static void launchCamera(WebViewActivity2 webViewActivity) {
        webViewActivity.startCamera();
    }

    public static void launchGallery(WebViewActivity2 webViewActivity) {
        webViewActivity.startGallery();
    }

    public final String getImagePath(Uri uri) {
        // Asks the resolver for the DATA column of the picked item and returns the value from the
        // first row; null when the query gives no cursor.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    public final void startCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Launches only if some activity handles ACTION_IMAGE_CAPTURE; with no such app, a null
        // URI or an exception, the page simply never receives an image.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                Uri imageUri = createImageUri();
                if (imageUri != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(takePictureIntent, 110);
                }
            } catch (Exception ignored) {

            }
        }
    }

    public final void startGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return without calling the page.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                try {
                    Uri imageUri = data.getData();
                    String imgPath = getImagePath(imageUri);
                    String base64 = ImageUtils.toBase64(ImageUtils.fromPath(imgPath));
                    Logger.i(base64);
                    // The Base64 text is placed inside single quotes as the argument to
                    // receiveImage in a javascript: URL, so the page must define that function.
                    webViewRef.get().loadUrl("javascript:receiveImage('" + base64 + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 110) {
                try {
                    // Reads the file that createImageUri created and handed to the camera app for
                    // this capture.
                    String base64 = ImageUtils.toBase64(ImageUtils.fromFile(photoFile));
                    Logger.i(base64);
                    webViewRef.get().loadUrl("javascript:receiveImage('" + base64 + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            progressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            // Unlike the platform-WebView activity, the title is not copied into the toolbar.
            super.onReceivedTitle(webView, title);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());

            builder.setMessage(message)
                    .setPositiveButton(HtmlUtils.getString(R.string.confirm_common), null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // The alert is confirmed as soon as the dialog appears, so script continues without
            // waiting for the user.
            jsResult.confirm();
            return true;
        }

        @Override
        public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
            // ERROR always maps to LogLevel.ERROR and LOG maps to INFO only while LogConfig is
            // enabled; every other level leaves logLevel null and nothing is logged.
            LogLevel logLevel = null;
            switch (consoleMessage.messageLevel()) {
                case ERROR:
                    logLevel = LogLevel.ERROR;
                    break;
                case LOG:
                    if (LogConfig.getInstance().isEnabled()) {
                        logLevel = LogLevel.INFO;
                    }
                    break;
                default:
                    break;
            }
            if (logLevel != null) {
                String tag = "WebView2";
                // The message has three lines: the current page URL, the source with its line
                // number in parentheses, and the console text.
                String msg = "url: " + webViewRef.get().getUrl() + "\n" + "sourceId=" + consoleMessage.sourceId() + "(" + consoleMessage.lineNumber() + ")" + "\n" + "message: " + consoleMessage.message();
                LogUtil.log(logLevel.getPriority(), tag, msg, "");
            }
            return super.onConsoleMessage(consoleMessage);
        }
    };

    @Override
    public void onDestroy() {
        if (webViewRef != null) {
            // Same teardown order as the platform-WebView activity: detach, stop loading, disable
            // JavaScript, clear, then destroy; the reference itself is not cleared.
            ViewParent parent = webViewRef.get().getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webViewRef.get());
            }
            webViewRef.get().stopLoading();
            webViewRef.get().getSettings().setJavaScriptEnabled(false);
            webViewRef.get().clearHistory();
            webViewRef.get().clearView();
            webViewRef.get().removeAllViews();
            webViewRef.get().destroy();
        }
        super.onDestroy();
    }
}
