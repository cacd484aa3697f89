/*
 * A lazily created singleton holding server environments by name. Callers fill the map from
 * getConfigsMap directly, then pick one with setCurrentEnv. getCurrentConfig and its alias
 * getConfig return null until both steps are done.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The server configs by env name and the env in use.
 */
public class AppConfig {
    private static volatile AppConfig instance;
    private final Map<String, ServerConfig> configsMap = new HashMap<>();
    private String currentEnv;

    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The live map, not a copy; entries put here are what getCurrentConfig looks up.
     */
    public Map<String, ServerConfig> getConfigsMap() {
        return configsMap;
    }

    public void setCurrentEnv(String env) {
        this.currentEnv = env;
    }

    public ServerConfig getCurrentConfig() {
        return configsMap.get(currentEnv);
    }

    public ServerConfig getConfig() {
        return getCurrentConfig();
    }
}
