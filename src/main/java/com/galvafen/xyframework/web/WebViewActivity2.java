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
import com.galvafen.xyframework.R;
import com.galvafen.xyframework.base.AppBaseActivity;

import app.config2.LogConfig;
import app.core.common.text.HtmlUtils;
import app.core.common.util.helper.ImageUtils;
import app.ui.dialog.ToastUtils;
import app.core.common.web.js.JsHandler;
import app.core.sdk.engine.api.support.log.LogLevel;
import app.core.sdk.engine.api.support.log.LogUtil;
import app.core.sdk.engine.api.support.report.manager.ReportManager;

import g.o.a.e_2;
import g.o.a.t;
import g.w.e.a.a.d.b;
import g.w.e.a.a.d.k_2;
import g.w.e.a.a.d.m_2;
import g.w.e.a.a.d.n_2;
import g.w.e.a.a.d.o_2;
import g.w.e.a.a.d.p_2;
import g.w.e.a.a.d.q_2;
import g.w.e.b.d_2;
import g.w.e.b.r;
import g.w.e.b.s;
import g.w.e.b.v;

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

    public WeakReference<WebView> webViewRef;
    public ProgressBar progressBar;
    public boolean reportSent;
    public String webUrl;
    public String extraParam;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void loadUrlFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            webUrl = bundle.getString("web.url");
            LogUtil.info("WebView2", "作业报告=url：" + webUrl);
            extraParam = getIntent().getStringExtra("");
            webViewRef.get().Z(webUrl);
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
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        d_2.F(map);
        LogUtil.info("WebView2", "isX5Core=" + d_2.M());
        LogUtil.info("WebView2", "isTbsCoreInited=" + d_2.L());
        WebView webView = new WebView(this);
        webViewRef = new WeakReference<>(webView);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        s webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.j(0);
        }
        webSettings.a(true);
        webSettings.g(true);
        webSettings.c(60);
        injectJsHandlers(webView);
        progressBar = findViewById(R.id.progress_bar);
        webView.setLayoutParams(webParam);
        webView.setOnLongClickListener(view -> true);
        wvContent.addView(webView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webViewRef.get().A() && keyCode == KeyEvent.KEYCODE_BACK) {
            webViewRef.get().S();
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

    public final v webViewClient = new v() {
        @Override
        public void f(final WebView webView, final String s, final Bitmap bitmap) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void e(final WebView webView, final String s) {
            progressBar.setVisibility(View.GONE);
            if (!reportSent) {
                ReportManager.getInstance().report(extraParam, "view-report", "页面加载成功", webUrl, "1");
                reportSent = true;
            }
        }

        @Override
        public void k(
                final WebView webView, final p_2 webResourceRequest, final q_2 webResourceResponse
        ) {
            super.k(webView, webResourceRequest, webResourceResponse);
            final String errorMsg = "webResourceRequest:" + webResourceRequest.a() + "\n" + "webResourceResponse:" + webResourceResponse.f();
            ReportManager.getInstance().report(extraParam, "view-report", errorMsg, webUrl, "0");
            Logger.e("onReceivedHttpError:" + errorMsg);
        }


        @Override
        public void i(
                final WebView webView, final p_2 webResourceRequest, final o_2 webResourceError
        ) {
            super.i(webView, webResourceRequest, webResourceError);
            final String errorMsg = "webResourceRequest:" + webResourceRequest.a() + "\n" + "webResourceError:" + webResourceError.b();
            ReportManager.getInstance().report(extraParam, "view-report", errorMsg, webUrl, "0");
            Logger.e("onReceivedError:" + errorMsg);
        }

        @Override
        public void h(final WebView webView, final int errorCode, final String description, final String failingUrl) {
            super.h(webView, errorCode, description, failingUrl);
            final String errorMsg = description + failingUrl;
            ReportManager.getInstance().report(extraParam, "view-report", errorMsg, webUrl, "0");
            Logger.e("onReceivedError:" + errorMsg);
        }

        @Override
        public void m(final WebView webView, final n_2 sslErrorHandler, final m_2 sslError) {
            // Default handling cancels the load on certificate errors
            super.m(webView, sslErrorHandler, sslError);
        }
    };

    public final void injectJsHandlers(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            webView.p(new Object() {
                @JavascriptInterface
                public void openCamera(String url) {
                    if (t.d(WebViewActivity2.this, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)){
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
                        return;
                    }
                    t.h(WebViewActivity2.this)
                            .f(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
                            .g(new e_2() {
                                @Override
                                public void a(List<String> list, boolean isAll) {
                                    ToastUtils.show("打开图库失败，请开启权限！");
                                }

                                @Override
                                public void b(List<String> list, boolean isAll) {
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
                String claz = map.get(name);
                try {
                    Class handlerClass = Class.forName(claz);
                    Object handlerObj = handlerClass.newInstance();
                    if (handlerObj instanceof JsHandler) {
                        ((JsHandler) handlerObj).init(this, getIntent().getExtras(), webView);
                    }
                    webView.p(handlerObj, name);
                } catch (Exception ex) {
                    LogUtil.error("WebView2", "设置JSHandler失败", ex);
                }
            }
        } catch (Exception ex) {
            LogUtil.error("WebView2", "设置JSHandler失败", ex);
        }
    }

    public File photoFile = null;

    public final Uri createImageUri() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            return FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".provider", photoFile);
        } catch (IOException e) {
            Log.e("CreatePhotoUri", "Error creating photo file: " + e.getMessage());
            return null;
        }
    }

    public static void launchCamera(WebViewActivity2 webViewActivity) {
        webViewActivity.startCamera();
    }

    public static void launchGallery(WebViewActivity2 webViewActivity) {
        webViewActivity.startGallery();
    }

    public final String getImagePath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }

    public final void startCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                try {
                    Uri imageUri = data.getData();
                    String imgPath = getImagePath(imageUri);
                    String base64 = ImageUtils.toBase64(ImageUtils.fromPath(imgPath));
                    Logger.i(base64);
                    webViewRef.get().Z("javascript:receiveImage('" + base64 + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 110) {
                try {
                    String base64 = ImageUtils.toBase64(ImageUtils.fromFile(photoFile));
                    Logger.i(base64);
                    webViewRef.get().Z("javascript:receiveImage('" + base64 + "')");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final r webChromeClient = new r() {
        @Override
        public void r(WebView webView, int i) {
            progressBar.setProgress(i);
        }

        @Override
        public void t(WebView webView, String s) {
            super.t(webView, s);
        }

        @Override
        public boolean k(WebView webView1, String s, String s1, k_2 jsResult) {
            AlertDialog.Builder builder = new AlertDialog.Builder(webView1.getContext());

            builder.setMessage(s1)
                    .setPositiveButton(HtmlUtils.getString(R.string.confirm_common), null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            jsResult.a();
            return true;
        }

        @Override
        public boolean e(final b consoleMessage) {
            LogLevel logLevel = null;
            switch (consoleMessage.a()) {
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
                String msg = "url: " + webViewRef.get().getUrl() + "\n" + "sourceId=" + consoleMessage.c() + "(" + consoleMessage.d() + ")" + "\n" + "message: " + consoleMessage.b();
                LogUtil.log(logLevel.getPriority(), tag, msg, "");
            }
            return super.e(consoleMessage);
        }
    };

    @Override
    public void onDestroy() {
        if (webViewRef != null) {
            ViewParent parent = webViewRef.get().getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webViewRef.get());
            }
            webViewRef.get().f0();
            webViewRef.get().getSettings().g(false);
            webViewRef.get().D();
            webViewRef.get().E();
            webViewRef.get().removeAllViews();
            webViewRef.get().I();
        }
        super.onDestroy();
    }
}
