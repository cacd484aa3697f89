/*
 * Runs the application's startup sequence: storage and the cipher store first, then the oral SDK,
 * then the choice of server environment, then logging, analytics, the evaluation engine and screen
 * setup. The environment starts as the SDK's pack env. In a non-prod build, a cached user setting
 * can replace it. configureEnvironments fills AppConfig's shared map before setCurrentEnv picks an
 * entry, and the picked config then goes to the network layer. All lasting state lives in other
 * singletons, such as AppConfig, LogConfig and OralSdk, not in this class.
 */
package app.config

import android.app.Application
import app.config2.LogConfig
import app.network.http.RetrofitManager
import app.core.base.utils.DisplayUtil
import app.core.base.utils.ProcessInit
import app.core.base.utils.ScreenAdapter
import oral.evaluation.OralSdk
import app.core.speech.oral.evaluation.analytics.Analytics
import app.core.speech.oral.evaluation.log.core.LogFilter
import app.core.speech.oral.evaluation.log.core.LogLevel
import app.core.speech.oral.evaluation.log.core.LogPrinter
import app.core.speech.oral.evaluation.log.core.LogUtil
import oral.evaluation.util.DeviceInfo
import oral.storage.crypto.CipherManager
import app.common.config.AppConstants
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tencent.mmkv.MMKV
import com.galvafen.android.lib.oralevaluate.OralEvaluateEngineManager

class AppInitializer private constructor() {

    /**
     * Every step runs in a fixed order with no guard against repeats, so calling this twice runs
     * every initializer again.
     */
    fun init(application: Application) {
        MMKV.initialize(application)
        CipherManager.getInstance()
        OralSdk.init(application)
            .setPackEnv("prod")
            .setDebugMode(AppConstants.IS_EDIT_MODE)
            .enableDebug(true)
            .setPageHistoryLimit(30)
        // Resolves the environment name. Example: in a non-prod build with "stg" stored under
        // "user-setting-env", env becomes "stg". With nothing stored, the empty string keeps the
        // SDK's packEnv.
        val oralsdk = OralSdk.getInstance()
        val isNotProd: Boolean = oralsdk.isNotProd
        var env = oralsdk.packEnv
        if (isNotProd) {
            val cacheEnv: String = CipherManager.getInstance().getValue("user-setting-env")
            if (cacheEnv.isNotEmpty()) {
                env = cacheEnv
            }
        }

        // 初始化日志配置
        LogConfig.getInstance().init(application)
        // 初始化服务器配置
        configureEnvironments()

        //设置服务器配置
        AppConfig.getInstance().setCurrentEnv(env)
        // The prod flag comes from the SDK, not from the resolved env, so a cached override
        // changes the config but not this flag.
        RetrofitManager.getInstance().updateConfig(AppConfig.getInstance().currentConfig,oralsdk.isProd)

        //初始化设备信息
        DeviceInfo.init(application)
        //初始化事件埋点
        Analytics.init(application)
        // The printer accepts DEBUG and above. The filter built from LogConfig's level, which was
        // loaded by LogConfig.init above, sets the threshold that actually applies.
        val logger = LogPrinter(LogLevel.DEBUG)
        //初始化日志工具
        LogUtil.addAdapter(logger)
        LogUtil.setStackDepth(LogConfig.getInstance().stackDepth)
        val level = LogConfig.getInstance().level
        val filter = LogFilter(level)
        filter.activate()
        LogUtil.setFilter(filter)

        //初始化Logger
        Logger.addLogAdapter(object : AndroidLogAdapter() {
            // Uses the isNotProd value captured at startup, so Logger output is on for non-prod
            // builds and off for prod for the whole process.
            override fun isLoggable(priority: Int, tag: String?): Boolean {
                return isNotProd
            }
        })
        // In prod, no settings are read: config is null and webDebugMode falls back to false,
        // which disables LogConfig.
        val config = if (oralsdk.isNotProd) CipherManager.getSettings() else null
        val webDebugMode = config?.getBoolean("web_debug_mode",false)?:false
        LogConfig.getInstance().setEnabled(webDebugMode)

        OralEvaluateEngineManager.init(application)
        ProcessInit.init(application)
        // 屏幕适配
        ScreenAdapter.adapt(application, 360f)
        DisplayUtil.init(application)
    }

    /**
     * Registers two server configs, "prod" and "stg", in AppConfig's map. Both share the
     * agreement, privacy and validate pages, but differ in API host, mini app and H5 addresses.
     * Purchase and FAQ addresses are built from each base URL plus "/html/agreement/purchase" or
     * "/html/agreement/faq".
     */
    private fun configureEnvironments() {
        val configs = AppConfig.getInstance().configsMap
        val prodHost = "backend.example"
        val prodBaseUrl = "https://$prodHost"
        val prodServer = ServerConfig.create("prod")
            .apiHost(prodHost)
            .apiBaseUrl(prodBaseUrl)
            .miniAppUrl("https://mobile.example")
            .h5Url("https://web.example/")
            .agreementUrl(
                "https://assets.example/static_files/primary_teacher/agreement.html"
            )
            .purchaseUrl("$prodBaseUrl/html/agreement/purchase")
            .faqUrl("$prodBaseUrl/html/agreement/faq")
            .privacyUrl(
                "https://assets.example/static_files/primary_teacher/private.html"
            )
            .validateUrl(
                "https://assets.example/static_files/students/validate.html"
            )
            .build()
        // Keyed by the built config's env, so the key matches what create() stored. A later call
        // replaces the entry under the same key.
        configs[prodServer.env] = prodServer
        val stgHost = "staging-backend.example"
        val stgBaseUrl = "https://$stgHost"
        val stgServer = ServerConfig.create("stg")
            .apiHost(stgHost)
            .apiBaseUrl(stgBaseUrl)
            .miniAppUrl("https://staging-mobile.example")
            .h5Url("https://staging-web.example/")
            .agreementUrl(
                "https://assets.example/static_files/primary_teacher/agreement.html"
            )
            .purchaseUrl("$stgBaseUrl/html/agreement/purchase")
            .faqUrl("$stgBaseUrl/html/agreement/faq")
            .privacyUrl(
                "https://assets.example/static_files/primary_teacher/private.html"
            )
            .validateUrl(
                "https://assets.example/static_files/students/validate.html"
            )
            .build()
        configs[stgServer.env] = stgServer
    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the first access from any thread creates the
         * single instance.
         */
        private val lazyInstance: Lazy<AppInitializer> = lazy { AppInitializer() }
        val instance: AppInitializer by lazyInstance
    }
}
