/*
 * Takes the server's base info and uses it to set up cloud storage buckets, remote log channels
 * and the oral evaluation engines. applyBaseInfo stores basicConfig, decrypts the engine
 * credentials into a shared map, and then calls initServices. initServices runs OSS, then SLS
 * logging, then engine registration, and returns only the engine result. engineConfigs and
 * basicConfig sit in the companion, so every caller in the process sees them, and they keep their
 * values between calls. initOss, initSlsLog, initOralEngine and loadEngineConfigs each catch and
 * print exceptions instead of throwing; all but loadEngineConfigs then return false.
 */
package app.config

import android.text.TextUtils
import android.util.Base64
import app.aliyun.oss.OssManager
import app.evaluate.init.SingSoundEvaluateEngine
import speech.zhiyan.engine.ZhiyanEvaluator
import oral.evaluation.EvaluateConfig
import oral.evaluation.OralSdk
import app.core.speech.oral.evaluation.log.core.LogUtil
import app.core.speech.oral.evaluation.log.sls.SlsLogParams
import app.core.speech.oral.evaluation.util.CryptoUtil
import oral.evaluation.util.DeviceInfo
import oral.storage.crypto.CipherManager
import com.google.gson.Gson
import com.galvafen.android.lib.oralevaluate.OralEvaluateEngineManager
import com.galvafen.primary.teacher.model.BaseInfoBean
import com.galvafen.primary.teacher.model.ConfigData
import com.galvafen.primary.teacher.model.EngineConfigBean
import com.galvafen.primary.teacher.model.EpInfoData
import com.galvafen.primary.teacher.model.OssKetData
import com.galvafen.primary.teacher.model.RetaScaleData
import com.galvafen.primary.teacher.model.SlsLogConfigData
import com.galvafen.primary.teacher.model.SlsLogConfigPolicyData
import com.lanvinia.flutter_xyalioss_plugin.model.MainBucketDirs
import com.lanvinia.flutter_xyalioss_plugin.model.OssConfig
import org.json.JSONObject

/**
 * Only one instance exists, created eagerly in the companion; use getInstance() or INSTANCE.
 */
class ConfigManager private constructor() {
    companion object {
        val INSTANCE = ConfigManager()
        /**
         * Maps the engine keys "singsound" and "zhiyan" to decrypted credentials. Only
         * loadEngineConfigs fills it, and only initOralEngine reads it, through getEngineConfig.
         */
        private val engineConfigs = hashMapOf<String, EngineConfigBean>()
        /**
         * Set by applyBaseInfo and read by both upload-policy checks.
         */
        var basicConfig: ConfigData? = null
        fun getInstance() = INSTANCE
    }

    /**
     * Returns null for any engine that loadEngineConfigs has not stored, including when an
     * exception was thrown before that key was written.
     */
    fun getEngineConfig(engine:String):EngineConfigBean? {
        return engineConfigs[engine]
    }

    /**
     * Builds three bucket entries under fixed keys, all on the same endpoint; only the main bucket
     * carries directory paths. Returns true only if the bucket setup and refresh configuration all
     * ran without an exception.
     */
    fun initOss(ossParam: OssKetData): Boolean {
        try {
            val bucketConfigs = mutableMapOf<String, OssConfig.BucketConfigsData>()
            bucketConfigs["mainBucketName"] = OssConfig.BucketConfigsData(ossParam.mainBucketName,ossParam.endpoint).apply {
                // The arguments are positional, so their order is the only thing mapping each
                // server field to its directory slot.
                paths = MainBucketDirs(
                    ossParam.mainBucketDirs.bugTraceLog,
                    ossParam.mainBucketDirs.feedbackLog,
                    ossParam.mainBucketDirs.feedbackImage,
                    ossParam.mainBucketDirs.headPhoto,
                    ossParam.mainBucketDirs.dubWorks,
                    ossParam.mainBucketDirs.dubWorksMedia,
                    ossParam.mainBucketDirs.dubHomeworkInfo,
                    ossParam.mainBucketDirs.dubHomeworkMedia
                )
            }
            bucketConfigs["answerInfoBucketName"] = OssConfig.BucketConfigsData(ossParam.answerInfoBucketName,ossParam.endpoint)
            bucketConfigs["answerMediaBucketName"] = OssConfig.BucketConfigsData(ossParam.answerMediaBucketName,ossParam.endpoint)
            OssManager.getInstance().setBucketConfigs(bucketConfigs)
            OssManager.getInstance().setRefreshUrl(ossParam.ossRefreshUrl, ossParam.endpoint)
            OssManager.getInstance().setAutoRefresh("splash-auto", null)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Needs the "id" field of the stored teacher user JSON. Without it, the method returns false
     * and registers nothing. The result is whether a current engine exists at the end.
     */
    fun initOralEngine(): Boolean {
        try {
            var userId: String? = null
            val userJson: String = CipherManager.getInstance().getValue("UserData_Teacher_GalvaFen")
            if (!TextUtils.isEmpty(userJson)) {
                val user = JSONObject(userJson)
                // If "id" is missing, getString throws a JSONException. The catch below turns that
                // into false.
                userId = user.getString("id")
            }
            if (TextUtils.isEmpty(userId)) {
                return false
            }
            val engineManager = OralEvaluateEngineManager.getInstance()
            // If the manager is already initialized, registration is skipped entirely, so
            // credentials loaded later do not replace engines that were already added.
            if (!engineManager.isInitialized()) {
                getEngineConfig("singsound")?.let {
                    // The user id becomes the app key and the engine's signKey becomes the server
                    // URL. The engine's own key and secret travel as extra params.
                    val config = EvaluateConfig()
                        .setDebug(true)
                        .setAppKey(userId)
                        .setServerUrl(it.signKey)
                        .putParam("appKey", it.appKey)
                        .putParam("appSecret", it.appSecret)
                    engineManager.addEngine(
                        "singsound",
                        SingSoundEvaluateEngine(OralSdk.getInstance().application, config)
                    )
                }

                getEngineConfig("zhiyan")?.let {
                    // The same appKey and appSecret are passed for both the EN and ZH parameter
                    // pairs.
                    val config = EvaluateConfig()
                        .setDebug(true)
                        .setAppKey(userId)
                        .setServerUrl(it.signKey)
                        .putParam("appIdEN", it.appKey)
                        .putParam("appSecretEN", it.appSecret)
                        .putParam("appIdZH", it.appKey)
                        .putParam("appSecretZH", it.appSecret)
                    engineManager.addEngine(
                        "zhiyan",
                        ZhiyanEvaluator(OralSdk.getInstance().application, config)
                    )
                }

                // "singsound" is requested as the default even when only "zhiyan" was added. If no
                // current engine results, the method returns false.
                if (engineManager.getCurrentEngine() == null) {
                    engineManager.switchEngine("singsound")
                }
            }

            val evaluator = engineManager.getCurrentEngine()
            LogUtil.print("app-config-manager", "添加评测完成，当前评测引擎：$evaluator")
            return evaluator != null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Sets up three log channels, event, error and oral-eval. They share the id, the decrypted
     * secret and the endpoint, and each has its own project and store. A channel is enabled only
     * when all five of its strings are non-empty. Example: an empty errorLogStore disables only
     * the error channel. The remote policy also gates the event and error channels, but not the
     * engine channel.
     */
    fun initSlsLog(slsConfig: SlsLogConfigData): Boolean {
        try {
            // The secret is decrypted once, before any channel is built. If decryption throws, no
            // channel is initialized and the method returns false.
            val secretKey = CryptoUtil.decrypt(slsConfig.accessKeySecret, "YOUR_DECRYPT_KEY")
            val slsParams = SlsLogParams(
                "XYEn",
                "event",
                slsConfig.accessKeyId,
                secretKey,
                slsConfig.eventLogProject,
                slsConfig.endpoint,
                slsConfig.eventLogStore
            )
            val enableEvent = !TextUtils.isEmpty(slsConfig.accessKeyId) && !TextUtils.isEmpty(slsConfig.accessKeySecret)
                    && !TextUtils.isEmpty(slsConfig.eventLogProject)
                    && !TextUtils.isEmpty(slsConfig.endpoint) && !TextUtils.isEmpty(slsConfig.eventLogStore)
            OralSdk.getInstance().initEventLog(slsParams, enableEvent && shouldUploadEventLog())

            val slsParamError = SlsLogParams(
                "XYEn",
                "error",
                slsConfig.accessKeyId,
                secretKey,
                slsConfig.errorLogProject,
                slsConfig.endpoint,
                slsConfig.errorLogStore
            )
            val enableError = !TextUtils.isEmpty(slsConfig.accessKeyId) && !TextUtils.isEmpty(slsConfig.accessKeySecret)
                    && !TextUtils.isEmpty(slsConfig.errorLogProject)
                    && !TextUtils.isEmpty(slsConfig.endpoint) && !TextUtils.isEmpty(slsConfig.errorLogStore)
            OralSdk.getInstance().initErrorLog(slsParamError, enableError && shouldUploadErrorLog())

            val slsParamEngine = SlsLogParams(
                "XYEn",
                "oral-eval",
                slsConfig.accessKeyId,
                secretKey,
                slsConfig.engineLogProject,
                slsConfig.endpoint,
                slsConfig.engineLogStore
            )
            val enableEngine = !TextUtils.isEmpty(slsConfig.accessKeyId) && !TextUtils.isEmpty(slsConfig.accessKeySecret)
                    && !TextUtils.isEmpty(slsConfig.engineLogProject)
                    && !TextUtils.isEmpty(slsConfig.endpoint) && !TextUtils.isEmpty(slsConfig.engineLogStore)
            OralSdk.getInstance().initEngineLog(slsParamEngine, enableEngine)
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Decodes the Base64 logPolicy into JSON and parses it again on every call. An entry whose key
     * exactly equals the app version wins over the top-level flag. Example: version "2.3.0" with
     * versionConfigs {"2.3.0": upload off} and top-level on gives false. A missing config, an
     * empty policy or a parse failure all give false.
     */
    fun shouldUploadErrorLog(): Boolean {
        if (basicConfig != null && basicConfig!!.slsLogConfig != null) {
            val logPolicyBase64 = basicConfig!!.slsLogConfig.logPolicy
            if (!TextUtils.isEmpty(logPolicyBase64)) {
                try {
                    val bytes = Base64.decode(logPolicyBase64, Base64.DEFAULT)
                    val jsonStr = String(bytes)
                    LogUtil.log("I", "logPolicy", jsonStr)
                    val logPolicy = Gson().fromJson(jsonStr, SlsLogConfigPolicyData::class.java)
                    val version = DeviceInfo.getVersion()
                    val versionConfigs = logPolicy.versionConfigs
                    // 当前版本有单独配置时以其为准
                    if (!versionConfigs.isNullOrEmpty()) {
                        // Keys are compared as exact strings, so there is no prefix or range
                        // matching of versions.
                        for (key in versionConfigs.keys) {
                            if (version == key) {
                                return versionConfigs[key]!!.isUploadErrorLog
                            }
                        }
                    }
                    return logPolicy.isUploadErrorLog
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }

    /**
     * Same decoding and version override as shouldUploadErrorLog, but reads the event-log flag. An
     * empty or unparsable policy likewise gives false.
     */
    fun shouldUploadEventLog(): Boolean {
        if (basicConfig != null && basicConfig!!.slsLogConfig != null) {
            val logPolicyBase64 = basicConfig!!.slsLogConfig.logPolicy
            if (!TextUtils.isEmpty(logPolicyBase64)) {
                try {
                    val bytes = Base64.decode(logPolicyBase64, Base64.DEFAULT)
                    val jsonStr = String(bytes)
                    LogUtil.log("I", "logPolicy", jsonStr)
                    val logPolicy = Gson().fromJson(jsonStr, SlsLogConfigPolicyData::class.java)
                    val version = DeviceInfo.getVersion()
                    val versionConfigs = logPolicy.versionConfigs
                    // 当前版本有单独配置时以其为准
                    if (!versionConfigs.isNullOrEmpty()) {
                        for (key in versionConfigs.keys) {
                            if (version == key) {
                                return versionConfigs[key]!!.isUploadEventLog
                            }
                        }
                    }
                    return logPolicy.isUploadEventLog
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }

    /**
     * With no ossParam, nothing is initialized. SLS and the engines also need
     * basicConfig.slsLogConfig. The boolean results of initOss and initSlsLog are discarded.
     */
    fun initServices(baseinfo: BaseInfoBean): Boolean {
        if (baseinfo.ossParam != null) {
            initOss(baseinfo.ossParam)
            if (baseinfo.basicConfig != null && baseinfo.basicConfig.slsLogConfig != null) {
                initSlsLog(baseinfo.basicConfig.slsLogConfig)
                return initOralEngine()
            }
        }
        return false
    }

    /**
     * Both credential blobs are decrypted before either map entry is written, so a decryption
     * failure leaves both engines unset. A parse failure on the second blob, after the first was
     * stored, leaves only "singsound" set.
     */
    fun loadEngineConfigs(epinfo: EpInfoData) {
        try {
            val ssK = CryptoUtil.decrypt(epinfo.ssK, "YOUR_DECRYPT_KEY")
            val zyK = CryptoUtil.decrypt(epinfo.zyK, "YOUR_DECRYPT_KEY")
            var zySignKey =""
            if(!TextUtils.isEmpty(epinfo.signKeyForZy)){
                zySignKey = CryptoUtil.decrypt(epinfo.signKeyForZy, "YOUR_DECRYPT_KEY")
            }
            val gson = Gson()
            val ssKEngine = gson.fromJson(ssK, EngineConfigBean::class.java)
            engineConfigs["singsound"] = ssKEngine
            val zyKEngine = gson.fromJson(zyK, EngineConfigBean::class.java)
            // The "zhiyan" signKey always comes from the separately decrypted field, and is empty
            // when that field was not supplied. The "singsound" entry keeps whatever signKey its
            // own JSON held.
            zyKEngine?.signKey = zySignKey
            engineConfigs["zhiyan"] = zyKEngine
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null input returns false and changes no state. A failure while serializing the rate scale
     * is only printed and does not stop the steps below.
     */
    fun applyBaseInfo(baseinfo: BaseInfoBean?): Boolean {
        if (baseinfo != null) {
            baseinfo.measureParam?.also {
                try {
                    val scaleMap = it.measureRateScale
                    RetaScaleData().retaScaleMap = Gson().toJson(scaleMap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // basicConfig is stored before initServices runs, so the upload-policy checks inside
            // initSlsLog can read its log policy.
            basicConfig = baseinfo.basicConfig
            loadEngineConfigs(basicConfig!!.epInfo)
            return initServices(baseinfo)
        }
        return false
    }
}
