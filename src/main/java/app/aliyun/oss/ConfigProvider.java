/*
 * OssManager only stores the provider and returns it from getConfigProvider, so the source of the
 * OssConfig stays separate from it.
 */
package app.aliyun.oss;

import com.lanvinia.flutter_xyalioss_plugin.model.OssConfig;

/** Hands OssManager the OSS config when Flutter's Init asks for it (registered by app.init.AppInitializer). */
public interface ConfigProvider {
    OssConfig getConfig();
}
