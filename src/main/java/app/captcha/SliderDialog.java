/*
 * Hosts a slider verification web page in a centered dialog and hands the parsed result to
 * SliderContentListener. Callers set the url and the listener, then show the dialog. onViewCreated
 * finds the views and calls initWebView, which configures the WebView, registers the JavaScript
 * bridge and loads the url. When the page reports a result, the bridge parses the JSON with Gson.
 * It then posts the listener call and a dismiss back to the view. onDestroyView destroys the
 * WebView.
 */
package app.captcha;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.speech.oral.evaluation.log.core.LogUtil;
import app.ui.fragment.LifecycleDialogFragment;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.galvafen.primary.teacher.R;
import com.galvafen.primary.teacher.model.SliderVerificationBean;

public class SliderDialog extends LifecycleDialogFragment {

    public String url;
    public WebView webView;
    public ProgressBar progressBar;
    public ConstraintLayout contentLayout;
    public ImageView closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullWithDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_slider_content, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The webView field keeps pointing at the destroyed instance until onViewCreated assigns a
        // new one.
        webView.destroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            getDialog().getWindow().setBackgroundDrawableResource(R.color.dialog_bg_transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            // The window is 85% of the screen width: for example, a 1080-pixel screen gives a
            // 918-pixel window. The height keeps its existing value.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            window.setWindowAnimations(R.style.BottomFullDialogAnimWithEnterAnim);
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = view.findViewById(R.id.wv_slider_content);
        progressBar = view.findViewById(R.id.progress_bar);
        contentLayout = view.findViewById(R.id.cl_slider_content);
        closeButton = view.findViewById(R.id.iv_slider_close);
        closeButton.setOnClickListener(this::onCloseClicked);
        // initWebView loads url immediately, so setUrl has to be called before the dialog is
        // shown.
        initWebView();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public final void initWebView() {
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE fetches every resource from the network, so each opening loads the slider
        // page again.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        /**
         * 通过setWebViewClient 来设置WebView的回调监听, 主要是控制页面的加载过程
         */
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {//页面加载完成

                progressBar.setVisibility(View.GONE);
                // contentLayout becomes visible once the first page finishes and stays visible on
                // later loads.
                contentLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) { //页面开始加载
                //显示进度条

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//页面跳转判断

                //在webView中加载url，不掉出浏览器
                view.loadUrl(url);
                // Loading the address here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                return true;
            }


        });

        // JavaScript must be enabled, and the bridge added before loadUrl, because a WebView
        // exposes added interfaces only to pages loaded after the call. The page reaches the
        // bridge as window.sliderInterface.
        webView.getSettings().setJavaScriptEnabled(true);
        //js回调， 既然交给滑块的js去实现，我们就需要有接口去回调获取验证结果
        webView.addJavascriptInterface(new SlideJsBridge(), "sliderInterface");
        webView.loadUrl(url);
        Logger.e("滑块验url证：" + url);
        LogUtil.record("dialog-slider","滑块验url证：" + url);
    }

    public class SlideJsBridge {
        @JavascriptInterface
        public void getSlideData(String data) {
            System.out.println(data);
            try {
                Gson gson = new Gson();
                SliderVerificationBean result = gson.fromJson(data, SliderVerificationBean.class);
                if (contentListener != null) {
                    // The page calls in on the WebView's bridge thread; the listener and dismiss
                    // run on the main thread.
                    webView.post(() -> {
                        contentListener.onSlideVerified(result);
                        dismiss();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onCloseClicked(View v) {
        // Closing this way never calls the listener, so the caller gets no result.
        dismiss();
    }

    public void setOnContentListener(SliderContentListener listener) {
        this.contentListener = listener;
    }

    public SliderContentListener contentListener;

    public interface SliderContentListener {
        void onSlideVerified(SliderVerificationBean data);
    }

}
