/*
 * Checks that one encrypted store, kept in MMKV under the id "oral_storage", is seen the same way
 * through the Dart Cache call, StorageHolder and CipherManager, and that values in it survive an
 * application restart. setUp clears CipherManager.instance, so each test builds its singleton
 * afresh; restart does the same, clears the user and re-runs MyApplication.onCreate. tearDown
 * removes every key the tests write and clears the user.
 */
package oral.storage;

import static org.junit.Assert.*;

import android.app.Application;

import com.galvafen.primary.teacher.application.MyApplication;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.UserManager;
import app.config.AppConfig;
import app.config2.LogConfig;
import app.core.speech.oral.evaluation.log.core.LogLevel;
import oral.storage.crypto.CipherManager;
import testing.Dart;

@RunWith(RobolectricTestRunner.class)
public class StorageHolderTest {
    private static final String USER = "UserData_Teacher_GalvaFen";
    /**
     * Unique for each test instance, so an entry left from an earlier run cannot make a read pass.
     */
    private final String k = "s" + System.nanoTime();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        CipherManager.instance = null;
    }

    @After
    public void tearDown() {
        for (String key : new String[]{k, USER, "user-setting-env", "web_debug_mode"}) CipherManager.getInstance().remove(key);
        UserManager.getInstance().clearUser();
    }

    private void restart() {
        CipherManager.instance = null;
        UserManager.getInstance().clearUser();
        ((MyApplication) app).onCreate();
    }

    @Test
    public void aValueFromDartIsReadThroughEveryName() throws Exception {
        String args = new JSONObject().put("cache", "put").put("key", k).put("value", "true").toString();
        // The Dart Cache put answers true; the value arrives as the string "true".
        assertEquals(true, Dart.call("flutter_xyBaseMC_plugin", "Cache", args).value);
        assertEquals("true", StorageHolder.Companion.getInstance().read(k));
        assertEquals("true", CipherManager.getInstance().getValue(k));
        // The same entry reads as the string "true" through read and getValue, but as Boolean.TRUE
        // through get and getSettings().getBoolean.
        assertEquals(Boolean.TRUE, StorageHolder.CipherManager.getInstance().get(k));
        assertTrue(CipherManager.getSettings().getBoolean(k, false));
        String kept = MMKV.mmkvWithID("oral_storage").decodeString(k);
        // The raw MMKV value must not contain the plaintext, and decrypting it must give "true"
        // back.
        assertFalse(kept.contains("true"));
        assertEquals("true", CipherManager.getInstance().decrypt(kept));
    }

    @Test
    public void storedUserSurvivesARestart() {
        // The user is written as JSON under USER; after the restart UserManager must load its id
        // and schoolId from the store.
        StorageHolder.Companion.getInstance().put(USER, "{\"id\":\"u1\",\"schoolId\":\"s2\"}");
        CipherManager before = CipherManager.getInstance();
        restart();
        // restart must build a new CipherManager, so the user is read from the stored data rather
        // than from an object already held in memory.
        assertNotSame(before, CipherManager.getInstance());
        assertEquals("u1", UserManager.getInstance().getUser().getId());
        assertEquals("s2", UserManager.getInstance().getUser().getSchoolId());
    }

    @Test
    public void prodIgnoresStoredEnvAndWebDebugMode() {
        CipherManager.getInstance().put("user-setting-env", "stg");
        CipherManager.getInstance().put("web_debug_mode", true);
        restart();
        // In prod the stored "stg" env and the web debug flag are ignored: the env stays prod and
        // logging stays disabled at INFO.
        assertEquals("prod", AppConfig.getInstance().getCurrentConfig().getEnv());
        assertFalse(LogConfig.getInstance().isEnabled());
        assertEquals(LogLevel.INFO, LogConfig.getInstance().getLevel());
    }
}
