/*
 * Holds logging settings in one lazily created shared instance: a stack depth, a level, and an
 * enabled flag. getLevel reports DEBUG whenever OralSdk says it is not production, and otherwise
 * reports the stored level. init hands the Application to LogManager and returns this, as
 * setEnabled does, so the calls can be chained.
 */
package app.config2;

import android.app.Application;

import oral.evaluation.OralSdk;
import app.core.speech.oral.evaluation.log.core.LogLevel;
import app.logging.LogManager;

public class LogConfig {
    public static LogConfig instance;

    public int stackDepth = 3;
    public LogLevel level = LogLevel.INFO;
    public boolean enabled = false;

    public int getStackDepth() {
        return stackDepth;
    }

    /**
     * The SDK check runs on every call, so the stored level only takes effect in production.
     */
    public LogLevel getLevel() {
        return OralSdk.Companion.getInstance().isNotProd() ? LogLevel.DEBUG : level;
    }

    /**
     * The instance is built on the first call, and every later call returns that same object.
     */
    public static LogConfig getInstance() {
        if (instance == null) {
            instance = new LogConfig();
        }
        return instance;
    }

    public int methodCount = 3;

    public LogConfig init(Application context) {
        LogManager.Companion.getInstance().init(context);
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public LogConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

}
