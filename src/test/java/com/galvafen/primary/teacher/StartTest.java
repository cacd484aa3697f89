/*
 * Drives the app from its launcher activity through the first-run privacy agreement under
 * Robolectric, then replays Dart method-channel calls read from a file. Each test starts as a
 * first launch because the "agree_privacy" entry in the CipherManager store is removed beforehand,
 * so the agreement dialog is shown. Engine setup is detected by comparing the FlutterEngine cached
 * under "engine_study" before and after an action: a different instance means setup ran again. The
 * helpers are layered: launch builds the activity, agreement finds its dialog, click and clickLink
 * act on it, and openFlutter consumes the started FlutterAppActivity intent and checks that the
 * home route was pushed.
 */
package com.galvafen.primary.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galvafen.xyframework.web.WebViewActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import app.config.AppConfig;
import app.stub.oss.OssServer;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import oral.storage.crypto.CipherManager;
import testing.Device;

/** The app's start as a device runs it, its agreement, and (calls) the README's example: Dart's calls from a file. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * The Robolectric application; launch reads the launcher intent from its package manager, and
     * secondLaunchGoesStraightToFlutter re-runs its onCreate.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void firstLaunch() {
        // Only consent is cleared, so other stored values such as "basicInfo" carry over between
        // tests unless a test resets them itself.
        CipherManager.getInstance().remove("agree_privacy");
    }

    @Test
    public void agreeingStoresConsentSetsUpAndOpensFlutterHome() throws Exception {
        // Taken before agreeing so that the later assertNotSame proves agreeing put a new engine
        // into the cache, rather than reusing one left by app startup.
        FlutterEngine before = engine();
        Activity splash = launch().get();
        // click idles the main looper, so work posted by the agree handler has finished before the
        // store and the finishing state are checked.
        click(agreement(splash), R.id.tv_agree);
        assertEquals(Boolean.TRUE, CipherManager.getInstance().get("agree_privacy"));
        assertNotSame(before, engine());
        assertTrue(splash.isFinishing());
        openFlutter(splash);
    }

    @Test
    public void disagreeingFinishes() throws Exception {
        Activity splash = launch().get();
        click(agreement(splash), R.id.tv_disagree);
        assertTrue(splash.isFinishing());
        // Declining must start nothing at all, not even the web pages.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // assertNotEquals rather than assertNull: a stored false also passes, and only a stored
        // TRUE counts as consent.
        assertNotEquals(Boolean.TRUE, CipherManager.getInstance().get("agree_privacy"));
    }

    @Test
    public void secondLaunchGoesStraightToFlutter() throws Exception {
        // With consent already stored, re-running the application's onCreate must set up a new
        // engine by itself, before any activity is launched.
        CipherManager.getInstance().put("agree_privacy", true);
        FlutterEngine before = engine();
        app.onCreate();
        assertNotSame(before, engine());
        Activity splash = launch().get();
        // No dialog with the SplashActivity tag is added on this launch, so the user is never
        // asked again.
        assertNull(((FragmentActivity) splash).getSupportFragmentManager().findFragmentByTag(SplashActivity.class.getName()));
        openFlutter(splash);
    }

    @Test
    public void agreementLinksOpenServerConfigPagesElseStoredOnes() throws Exception {
        // With no "basicInfo" stored, both links must fall back to the links in AppConfig's
        // current config.
        CipherManager.getInstance().remove("basicInfo");
        Activity splash = launch().get();
        // Link 0 must cover the privacy-policy text and link 1 the user-agreement text; the page
        // address travels in the intent's "web.url" extra.
        assertEquals(AppConfig.getInstance().getConfig().getUserPrivacyLink(), clickLink(splash, 0, "《隐私政策》").getStringExtra("web.url"));
        assertEquals(AppConfig.getInstance().getConfig().getUserAgreementLink(), clickLink(splash, 1, "《用户协议》").getStringExtra("web.url"));

        // The links are not rebuilt after this put, so they must read "basicInfo" at click time:
        // its otherInfo links replace the config ones for later clicks.
        CipherManager.getInstance().put("basicInfo",
                "{\"otherInfo\":{\"userAgreementLink\":\"http://127.0.0.1/agree.html\",\"userPrivacyLink\":\"http://127.0.0.1/privacy.html\"}}");
        // The privacy intent is not checked through its extra but by starting the page and reading
        // what its WebView actually loaded.
        Intent privacy = clickLink(splash, 0, "《隐私政策》");
        assertEquals("http://127.0.0.1/agree.html", clickLink(splash, 1, "《用户协议》").getStringExtra("web.url"));
        WebViewActivity2 page = Robolectric.buildActivity(WebViewActivity2.class, privacy).setup().get();
        // WebViewActivity2 keeps its WebView behind webViewRef, so the view is cast out of the
        // referenced object to reach the shadow's last loaded url.
        assertEquals("http://127.0.0.1/privacy.html", shadowOf((android.webkit.WebView) page.webViewRef.get().getView()).getLastLoadedUrl());
        // Opening both links leaves the splash running and records no consent, so the dialog is
        // still waiting for an answer.
        assertFalse(splash.isFinishing());
        assertNull(CipherManager.getInstance().get("agree_privacy"));
    }

    /** Lines "channel method json" from -Dstart.input (default example/calls.txt); prints replies and pushes. */
    @Test
    public void calls() throws Exception {
        // The replay needs the same state as a real first run: consent given, FlutterAppActivity
        // started and the home route pushed.
        Activity splash = launch().get();
        click(agreement(splash), R.id.tv_agree);
        openFlutter(splash);
        Device.serveDownloadsInProcess();
        // The port comes from -Dstart.oss.port and defaults to 18321; the finally block stops the
        // server even when a line throws, so the port is not left bound.
        OssServer oss = new OssServer(Integer.getInteger("start.oss.port", 18321)).start();
        System.out.println("oss endpoint " + oss.getEndpoint() + " ossRefreshUrl " + oss.getRefreshUrl());
        DartExecutor dart = engine().getDartExecutor();
        // The messages already pushed during startup, including setInitRoute, are printed first;
        // the returned count is the cursor, so each later print shows only the new pushes.
        int shown = print(dart.pushed, 0);
        try {
            for (String line : Files.readAllLines(Paths.get(System.getProperty("start.input", "example/calls.txt")))) {
                // Only a # in the first column marks a comment, because the check runs before
                // trimming; an indented "# x" line is sent as a call.
                if (line.isBlank() || line.startsWith("#")) continue;
                // The limit of 3 keeps JSON with spaces whole: "ch m {\"a\": 1}" splits into "ch",
                // "m" and "{\"a\": 1}".
                String[] p = line.trim().split("\\s+", 3);
                // A line with no third field, or with the literal text null there, sends null
                // arguments, not the string "null".
                String args = p.length < 3 || p[2].equals("null") ? null : p[2];
                System.out.println("> " + p[0] + " " + p[1] + " " + args);
                DartExecutor.Reply reply = dart.send(p[0], p[1], args);
                try {
                    // waitWithClock signals a timeout by throwing AssertionError; catching it lets
                    // one unanswered call print "(no reply)" while the rest of the file still
                    // runs.
                    Device.waitWithClock(() -> reply.status != null);
                } catch (AssertionError e) {
                    System.out.println("< (no reply)");
                }
                if (reply.status != null) System.out.println("< " + reply);
                shown = print(dart.pushed, shown);
            }
        } finally {
            oss.stop();
        }
    }

    /**
     * Prints every message from index from to the end and returns the size, which the caller
     * passes back as from on its next call.
     */
    private static int print(List<DartExecutor.Message> pushed, int from) {
        for (int i = from; i < pushed.size(); i++) System.out.println("push " + pushed.get(i));
        return pushed.size();
    }

    private static FlutterEngine engine() {
        // Returns null when nothing is cached under "engine_study", so before can be null on a
        // first launch and assertNotSame still holds.
        return FlutterEngineCache.getInstance().get("engine_study");
    }

    private ActivityController<? extends Activity> launch() throws Exception {
        // The activity class is read from the manifest's launcher entry rather than named, so the
        // tests follow whichever activity the app declares as its launcher; setup runs it through
        // create, start and resume.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static DialogFragment agreement(Activity splash) {
        // The dialog is tagged with SplashActivity's class name; asserting that it is present and
        // showing makes every helper built on it fail early once the dialog has been dismissed.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) splash).getSupportFragmentManager()
            .findFragmentByTag(SplashActivity.class.getName());
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /** Clicks link i of the agreement text and returns the page it opens. */
    private static Intent clickLink(Activity splash, int i, String text) {
        TextView tv = agreement(splash).requireView().findViewById(R.id.tv_secondContent);
        Spanned s = (Spanned) tv.getText();
        // Index i picks the clickable span, and the next assertion checks that it covers exactly
        // the expected text, so a change in span order shows up as a text mismatch, not a wrong
        // url.
        ClickableSpan span = s.getSpans(0, s.length(), ClickableSpan.class)[i];
        assertEquals(text, s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString());
        span.onClick(tv);
        // getNextStartedActivity removes the intent from the shadow's queue, so each click must be
        // followed by exactly one read.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        // Running the main looper until idle lets the click's posted work, such as finishing or
        // starting activities, take effect before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void openFlutter(Activity splash) {
        // Consumes the activity the splash started last; it must be FlutterAppActivity, and that
        // intent is used to build it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(FlutterAppActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(FlutterAppActivity.class, next).setup();
        List<DartExecutor.Message> pushed = engine().getDartExecutor().pushed;
        // Only the last push is checked: after FlutterAppActivity is set up, the final message
        // must be setInitRoute on the galvafenStudent.Route channel with "/page_home".
        assertEquals("galvafenStudent.Route setInitRoute \"/page_home\"", pushed.get(pushed.size() - 1).toString());
    }
}
