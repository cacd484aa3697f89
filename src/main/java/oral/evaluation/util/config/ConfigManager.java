package oral.evaluation.util.config;

/**
 * The SDK's switches: debug, and three streams, each enabled or not with its config: A events,
 * B errors, C engine logs.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile boolean debug;
    private volatile boolean enabledA, enabledB, enabledC;
    private volatile ConfigItem configA, configB, configC;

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

    public ConfigManager setEnabledA(boolean enabled) {
        enabledA = enabled;
        return this;
    }

    public ConfigManager setEnabledB(boolean enabled) {
        enabledB = enabled;
        return this;
    }

    public ConfigManager setEnabledC(boolean enabled) {
        enabledC = enabled;
        return this;
    }

    public void setConfigA(ConfigItem config) {
        configA = config;
    }

    public void setConfigB(ConfigItem config) {
        configB = config;
    }

    public void setConfigC(ConfigItem config) {
        configC = config;
    }

    public boolean isEnabledA() {
        return enabledA;
    }

    public boolean isEnabledB() {
        return enabledB;
    }

    public boolean isEnabledC() {
        return enabledC;
    }

    public ConfigItem getConfigA() {
        return configA;
    }

    public ConfigItem getConfigB() {
        return configB;
    }

    public ConfigItem getConfigC() {
        return configC;
    }
}
