package com.galvafen.primary.teacher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.galvafen.xyframework.web.WebViewActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.captcha.AgreementDialog;
import app.config.AppConfig;
import oral.storage.StorageHolder;

@RunWith(RobolectricTestRunner.class)
public class SplashAgreementTest {

    @Before
    public void firstLaunch() {
        StorageHolder.CipherManager.getInstance().remove("agree_privacy");
        StorageHolder.Companion.getInstance().remove("basicInfo");
    }

    /** Clicks link i of the agreement text ("《隐私政策》", "《用户协议》") and returns the page it opens. */
    private static Intent clickLink(SplashActivity splash, int i, String text) {
        AgreementDialog dialog = (AgreementDialog) splash.getSupportFragmentManager().findFragmentByTag(SplashActivity.class.getName());
        TextView tv = dialog.requireView().findViewById(R.id.tv_secondContent);
        Spanned s = (Spanned) tv.getText();
        ClickableSpan span = s.getSpans(0, s.length(), ClickableSpan.class)[i];
        assertEquals(text, s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString());
        span.onClick(tv);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void agreementLinksOpenServerConfigPagesElseStoredOnes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConfig.getInstance().getConfig().getUserPrivacyLink(), clickLink(splash, 0, "《隐私政策》").getStringExtra("web.url"));
        assertEquals(AppConfig.getInstance().getConfig().getUserAgreementLink(), clickLink(splash, 1, "《用户协议》").getStringExtra("web.url"));

        StorageHolder.Companion.getInstance().put("basicInfo",
                "{\"otherInfo\":{\"userAgreementLink\":\"http://127.0.0.1/agree.html\",\"userPrivacyLink\":\"http://127.0.0.1/privacy.html\"}}");
        Intent privacy = clickLink(splash, 0, "《隐私政策》");
        assertEquals("http://127.0.0.1/agree.html", clickLink(splash, 1, "《用户协议》").getStringExtra("web.url"));
        WebViewActivity2 page = Robolectric.buildActivity(WebViewActivity2.class, privacy).setup().get();
        assertEquals("http://127.0.0.1/privacy.html", shadowOf((android.webkit.WebView) page.webViewRef.get().getView()).getLastLoadedUrl());
        assertFalse(splash.isFinishing());
        assertNull(StorageHolder.CipherManager.getInstance().get("agree_privacy"));
    }
}
