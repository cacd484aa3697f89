/*
 * Tests the app-side ConfigManager. updateBasicInfoData on the app channel builds the SingSound
 * and Zhiyan evaluator engines from encrypted epInfo, and the upload flags come from a Base64 log
 * policy. The first test sends the same args twice to show the engines are created only once. The
 * second test sets basic configs directly through the companion.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.galvafen.android.lib.oralevaluate.OralEvaluateEngineManager;
import com.galvafen.primary.teacher.model.ConfigData;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.speech.oral.evaluation.util.CryptoUtil;
import app.evaluate.init.SingSoundEvaluateEngine;
import oral.evaluation.BaseOralEvaluator;
import oral.storage.crypto.CipherManager;
import speech.zhiyan.engine.ZhiyanEvaluator;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {
    private static final String KEY = "YOUR_DECRYPT_KEY";

    @Test
    public void updateBasicInfoDataAddsBothEnginesOnce() throws Exception {
        // The stored user id, u7, ends up as the SingSound config's appKey.
        CipherManager.getInstance().put("UserData_Teacher_GalvaFen", "{\"id\":\"u7\"}");
        // Each epInfo entry is encrypted with KEY, the form in which the code under test reads it.
        JSONObject epInfo = new JSONObject()
                .put("ssK", CryptoUtil.encrypt("{\"appKey\":\"ss-key\",\"appSecret\":\"ss-secret\",\"signKey\":\"ss-sign\"}", KEY))
                .put("zyK", CryptoUtil.encrypt("{\"appKey\":\"zy-key\",\"appSecret\":\"zy-secret\"}", KEY))
                .put("signKeyForZy", CryptoUtil.encrypt("zy-sign", KEY));
        JSONObject info = new JSONObject()
                .put("ossParam", new JSONObject().put("mainBucketName", "main").put("endpoint", "oss.test")
                        .put("mainBucketDirs", new JSONObject()))
                .put("basicConfig", new JSONObject().put("slsLogConfig", new JSONObject().put("accessKeySecret", CryptoUtil.encrypt("sls", KEY))).put("epInfo", epInfo));
        String args = new JSONObject().put("data", info.toString()).toString();
        OralEvaluateEngineManager manager = OralEvaluateEngineManager.Companion.getInstance();

        // The assertions follow immediately, so the update is handled within send.
        Dart.side().send("galvafenStudent.Method", "updateBasicInfoData", args);
        BaseOralEvaluator sing = manager.getCurrentEngine();
        assertTrue(sing instanceof SingSoundEvaluateEngine);
        assertEquals("ss-key", sing.getConfig().getParams().get("appKey"));
        assertEquals("u7", sing.getConfig().getAppKey());
        // SingSound is current after the update. Switching exposes the Zhiyan engine, whose
        // appSecretEN comes from zyK and whose server URL comes from signKeyForZy.
        manager.switchEngine("zhiyan");
        BaseOralEvaluator zhiyan = manager.getCurrentEngine();
        assertTrue(zhiyan instanceof ZhiyanEvaluator);
        assertEquals("zy-secret", zhiyan.getConfig().getParams().get("appSecretEN"));
        assertEquals("zy-sign", zhiyan.getConfig().getServerUrl());
        // Switched back so SingSound is current again for the next steps.
        manager.switchEngine("singsound");

        // The same args a second time: assertSame shows the existing engines are kept rather than
        // rebuilt.
        Dart.side().send("galvafenStudent.Method", "updateBasicInfoData", args);
        assertSame(sing, manager.getCurrentEngine());
        manager.switchEngine("zhiyan");
        assertSame(zhiyan, manager.getCurrentEngine());
        manager.switchEngine("singsound");
    }

    @Test
    public void uploadPolicyPrefersTheEntryOfThisVersion() {
        ConfigManager config = ConfigManager.Companion.getInstance();
        ConfigManager.Companion.setBasicConfig(null);
        assertEquals("false false", flags(config));
        String top = "\"uploadErrorLog\":true,\"uploadEventLog\":false";
        // Top-level flags only: error logs on, event logs off.
        policy(top);
        assertEquals("true false", flags(config));
        // An entry for another version is ignored.
        policy(top + ",\"versionConfigs\":{\"9.9.9\":{\"uploadEventLog\":true}}");
        assertEquals("true false", flags(config));
        // The 1.0.0 entry is the one for the version under test and replaces the top-level flags
        // as a whole, so the missing uploadErrorLog reads as false.
        policy(top + ",\"versionConfigs\":{\"1.0.0\":{\"uploadEventLog\":true}}");
        assertEquals("false true", flags(config));
    }

    private static void policy(String json) {
        // logPolicy is Base64 of the policy JSON, and NO_WRAP keeps it on one line inside the JSON
        // string.
        String encoded = Base64.encodeToString(("{" + json + "}").getBytes(), Base64.NO_WRAP);
        ConfigManager.Companion.setBasicConfig(new Gson().fromJson(
                "{\"slsLogConfig\":{\"logPolicy\":\"" + encoded + "\"}}", ConfigData.class));
    }

    private static String flags(ConfigManager config) {
        // Reads as "error event", e.g. "true false".
        return config.shouldUploadErrorLog() + " " + config.shouldUploadEventLog();
    }
}
