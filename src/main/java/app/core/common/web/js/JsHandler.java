/*
 * Contract for pluggable JS objects: init receives the hosting activity, a Bundle and the WebView
 * before the object is exposed.
 */
package app.core.common.web.js;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;

/**
 * A JS interface named in WebViewActivity2's "jsHandlers" extra ({jsName: class name}). The class
 * needs a public no-arg constructor; it is set up here, then added to the page under its jsName.
 */
public interface JsHandler {
    void init(Activity activity, Bundle extras, WebView webView);
}
