package oral.evaluation.util.config;

/**
 * The settings of one stream held by ConfigManager.
 */
public interface ConfigItem {
}
