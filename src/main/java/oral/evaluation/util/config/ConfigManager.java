/*
 * Holds the SDK's process-wide switches in one instance created when the class loads: a debug
 * flag, and for each of the event, error and engine log streams an on/off flag and a ConfigItem.
 * The fields are volatile and there are no locks, so each value reaches other threads on its own.
 * A flag and its config set in two separate calls may therefore be seen out of step by a reader.
 */
package oral.evaluation.util.config;

/**
 * The SDK's switches: debug, and three streams, each enabled or not with its config: the event,
 * error and engine logs.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile boolean debug;
    private volatile boolean eventLogEnabled, errorLogEnabled, engineLogEnabled;
    private volatile ConfigItem eventLogConfig, errorLogConfig, engineLogConfig;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The three enable setters return this so calls can be chained, e.g.
     * getInstance().setEventLogEnabled(true).setErrorLogEnabled(false). setDebug and the config
     * setters return nothing.
     */
    public ConfigManager setEventLogEnabled(boolean enabled) {
        eventLogEnabled = enabled;
        return this;
    }

    public ConfigManager setErrorLogEnabled(boolean enabled) {
        errorLogEnabled = enabled;
        return this;
    }

    public ConfigManager setEngineLogEnabled(boolean enabled) {
        engineLogEnabled = enabled;
        return this;
    }

    public void setEventLogConfig(ConfigItem config) {
        eventLogConfig = config;
    }

    public void setErrorLogConfig(ConfigItem config) {
        errorLogConfig = config;
    }

    public void setEngineLogConfig(ConfigItem config) {
        engineLogConfig = config;
    }

    public boolean isEventLogEnabled() {
        return eventLogEnabled;
    }

    public boolean isErrorLogEnabled() {
        return errorLogEnabled;
    }

    public boolean isEngineLogEnabled() {
        return engineLogEnabled;
    }

    /**
     * Configs stay null until they are set, and flags default to false.
     */
    public ConfigItem getEventLogConfig() {
        return eventLogConfig;
    }

    public ConfigItem getErrorLogConfig() {
        return errorLogConfig;
    }

    public ConfigItem getEngineLogConfig() {
        return engineLogConfig;
    }
}
