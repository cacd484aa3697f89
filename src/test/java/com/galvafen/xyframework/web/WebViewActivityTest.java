/*
 * Tests WebViewActivity and WebViewActivity2 against a MockWebServer on the loopback address.
 * Robolectric's WebView only records loads, so browse stands in for the real view: it fetches the
 * last url, feeds the page's title and alert to the activity's clients, and records the url in the
 * shadow's history so back can walk it. loadAlertAndBack runs the same page-a, page-b and back
 * flow on either activity, with a function picking out its WebView. The camera test calls the
 * page's JavaScript bridge, grants permissions, picks an image through the Gallery provider and
 * checks that the image is sent back into the page as base64.
 */
package com.galvafen.xyframework.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.*;
import android.widget.TextView;
import android.webkit.*;

import com.galvafen.android.lib.base.model.LogData;
import com.galvafen.primary.teacher.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.function.Function;
import java.util.regex.*;

import app.logging.LogManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * One server per test instance; serve starts it before each test and stop shuts it down
     * afterwards, so ports are not shared between tests.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void serve() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // The page name is the single character after the leading slash: "/a.html" gives
                // "a" and the title "Page a"; only page a carries the alert script.
                String name = r.getPath().substring(1, 2);
                return new MockResponse().setBody("<html><head><title>Page " + name + "</title></head><body>"
                        + ("a".equals(name) ? "<script>alert('hello')</script>" : "") + "</body></html>");
            }
        });
        // Port 0 lets the system choose a free port, which url reads back through getPort.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private String url(String page) {
        return "http://127.0.0.1:" + server.getPort() + "/" + page + ".html";
    }

    private <A extends Activity> A start(Class<A> cls) {
        // Every start opens page a through the "web.url" extra, so the title and the alert checks
        // always apply to the first page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("web.url", url("a"));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** What the real WebView does with the url last loaded: fetches it, reports start, title and end, then runs its alert. */
    private static void browse(WebView wv) throws Exception {
        ShadowWebView sw = shadowOf(wv);
        String url = sw.getLastLoadedUrl();
        // A blocking OkHttp call on the test thread; the server answers from its own thread, so
        // this does not wait on the main looper.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        // Without this history entry the shadow has nothing to go back to; two browsed pages give
        // the one step that the first back walks.
        sw.pushEntryToHistory(url);
        sw.getWebViewClient().onPageStarted(wv, url, null);
        Matcher m = Pattern.compile("<title>(.*)</title>").matcher(page);
        // The title is reported only when the page has a title element; the greedy group suits
        // these one-title pages.
        if (m.find()) sw.getWebChromeClient().onReceivedTitle(wv, m.group(1));
        sw.getWebViewClient().onPageFinished(wv, url);
        m = Pattern.compile("alert\\('(.*)'\\)").matcher(page);
        if (m.find()) {
            boolean[] confirmed = {false};
            // confirmed flips only when the result is completed with a positive result, so the
            // asserts require the chrome client to claim the alert and confirm it before onJsAlert
            // returns.
            JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
            assertTrue(sw.getWebChromeClient().onJsAlert(wv, url, m.group(1), result));
            assertTrue(confirmed[0]);
        }
    }

    private static void back(Activity a) {
        // A full press sends both key down and key up; idling lets any navigation or finish that
        // the back press posted take effect.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads page a (title, alert), follows a link to page b, then back walks to a and the second back closes. */
    private <A extends Activity> void loadAlertAndBack(Class<A> cls, Function<A, WebView> view) throws Exception {
        A a = start(cls);
        WebView wv = view.apply(a);
        browse(wv);
        // Only WebViewActivity is checked for a tv_title view carrying the page title;
        // WebViewActivity2 is not checked for one.
        if (a instanceof WebViewActivity) assertEquals("Page a", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // Mixed content must be set to never allowed, so an https page cannot pull in http
        // resources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, wv.getSettings().getMixedContentMode());
        // After onPageFinished the progress bar must be gone, not just invisible.
        assertEquals(View.GONE, a.findViewById(R.id.progress_bar).getVisibility());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(alert).getMessage().toString());
        assertEquals(a.getString(R.string.confirm_common), alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The alert must not be dismissable by back or an outside touch; only its confirm button
        // closes it.
        assertFalse(shadowOf(alert).isCancelable());
        wv.loadUrl(url("b"));
        browse(wv);
        back(a);
        // The first back stays in the activity and returns the WebView to page a; only the second
        // back, with no history left, finishes it.
        assertEquals(url("a"), wv.getUrl());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void webViewShowsPageTitleAlertAndWalksBack() throws Exception {
        loadAlertAndBack(WebViewActivity.class, x -> x.webView);
    }

    @Test
    public void webView2LoadsPageReportsOnceAlertsAndWalksBack() throws Exception {
        loadAlertAndBack(WebViewActivity2.class, x -> (WebView) x.webViewRef.get().getView());
        // LogManager is shared, so the count is filtered to reports for this server's page a url
        // with state "1"; exactly one shows the load was reported once, even though page a's start
        // and finish callbacks both ran.
        int loaded = 0;
        for (LogData d : LogManager.Companion.getInstance().query("view-report", LogData.TYPE_EVENT)) {
            org.json.JSONObject r = new org.json.JSONObject(d.getContent());
            if (r.getString("url").equals(url("a")) && "1".equals(r.getString("state"))) loaded++;
        }
        assertEquals(1, loaded);
    }

    /** The gallery: one picture whose file path is in the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; the test sets the path before
         * registering it.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri and selection and returns one row holding path under the requested
         * projection, so any query on any id yields the same file.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[]{path});
            return c;
        }
        /**
         * Always answers image/png, whatever the uri.
         */
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void openCameraAsksPermissionsThenSendsPickedImageToPage() throws Exception {
        WebViewActivity2 a = start(WebViewActivity2.class);
        WebView wv = (WebView) a.webViewRef.get().getView();
        // The object the activity registered for JavaScript under the name "Android"; its methods
        // are reached only by reflection.
        Object android = shadowOf(wv).getJavascriptInterface("Android");
        openCamera(android);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // is reported as granted.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser's item 1 must be the album entry; clicking it must start an ACTION_PICK
        // request for a result.
        assertEquals("相册", shadowOf(chooser).getItems()[1].toString());
        shadowOf(chooser).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File png = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4 by 3 picture, so its height of 3 can be recognised after the activity re-encodes
            // it.
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = png.getPath();
        // Registers Gallery under the gallery.test authority, so the picked content uri resolves
        // to the file written above.
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/1")));
        // The activity hands the image to the page by loading a javascript: url that calls
        // receiveImage with the base64 text as its only argument.
        Matcher m = Pattern.compile("javascript:receiveImage\\('(.+)'\\)").matcher(shadowOf(wv).getLastLoadedUrl());
        assertTrue(m.matches());
        byte[] jpeg = Base64.decode(m.group(1), Base64.DEFAULT);
        // The decoded picture must still be 3 pixels high, the same as the 4 by 3 source.
        assertEquals(3, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getHeight());
        openCamera(android);
        // Permissions are now held, so a second openCamera must show a new chooser at once,
        // without another permission request.
        assertNotSame("granted: the chooser again", chooser, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Calls the page's openCamera as the WebView does, on its bridge thread. */
    private static void openCamera(Object android) throws Exception {
        // Bridge methods run off the main thread in a real WebView, so the call is made on its own
        // thread; the exception is rethrown as AssertionError because a lambda here cannot throw
        // checked exceptions.
        Thread bridge = new Thread(() -> {
            try {
                android.getClass().getMethod("openCamera", String.class).invoke(android, "");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        // Join first so the bridge call has finished, then idle so the work it posted to the main
        // thread has run.
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
