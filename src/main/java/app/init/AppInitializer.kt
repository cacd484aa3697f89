/*
 * Runs one-time app startup through a lazily created singleton. init first reads device data into
 * the OralSdk app info and then starts the native bridge, the X5 WebView environment and the OSS
 * plugin. It also gives the evaluation engine a provider that fetches licence data from the server
 * when asked. fetchInitSDKParam turns the callback-based ApiRequester call into a suspend
 * function. buildOssConfig and buildBucketConfigs turn an encrypted, stored JSON blob into the OSS
 * bucket map.
 */
package app.init

import android.app.Application
import android.content.Context
import app.api.CacheManager
import app.aliyun.oss.AliOssPlugin
import app.common.UserManager
import app.evaluate.init.ParamProvider
import app.evaluate.init.SingSoundEvaluateEngine
import app.flutter.bridge.NativeBridge
import app.network.ApiRequester
import app.network.http.result.ResultHandler
import com.google.gson.Gson
import com.galvafen.android.lib.base.AppBaseInfo
import com.galvafen.android.lib.base.model.InitSDKParam
import com.galvafen.primary.teacher.model.BaseInfoBean
import com.galvafen.primary.teacher.model.InitSdkParamBean
import com.galvafen.primary.teacher.model.OssKetData
import com.lanvinia.flutter_xyalioss_plugin.model.MainBucketDirs
import com.lanvinia.flutter_xyalioss_plugin.model.OssConfig
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.tencent.smtt.sdk.TbsListener
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import oral.evaluation.OralSdk
import oral.storage.crypto.CipherManager
import app.core.speech.oral.evaluation.log.core.LogUtil
import oral.evaluation.util.DeviceInfo

/**
 * 功能：App 一些初始化
 */
class AppInitializer {

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls to getInstance still
         * share one AppInitializer.
         */
        private val holder by lazy {
            AppInitializer()
        }

        fun getInstance(): AppInitializer {
            return holder
        }
    }

    private val SDK_APP_ID = "YOUR_SDK_APP_ID"
    private val SDK_TIMEOUT = 100

    /**
     * Suspends on the IO dispatcher until the request callback resumes the continuation. On
     * success, the response's warrantId and expireAt become the SingSound auth info next to the
     * given userId. onStart, onError and handleOtherState each resume with the same exception,
     * which reaches the caller as a thrown error.
     */
    private suspend fun fetchInitSDKParam(userId: String, context: Application): InitSDKParam {

        return withContext(Dispatchers.IO) {
            suspendCoroutine {
                val requesterBuilder = ApiRequester
                        .newBuilder(context)
                        .setShowLoading(false)
                        .setShowToast(false)

                requesterBuilder.setCallback(object : ResultHandler<InitSdkParamBean>() {
                    override fun onStart(code: Int) {
                        it.resumeWithException(Exception("引擎初始化失败，请重试"))
                    }

                    override fun onError(code: Int, t: io.reactivex.Observable<*>?, e: Throwable?) {
                        it.resumeWithException(Exception("引擎初始化失败，请重试"))
                    }

                    override fun handleOtherState(code: Int, msg: String?, bean: InitSdkParamBean?) {
                        it.resumeWithException(Exception("引擎初始化失败，请重试"))
                    }

                    override fun onSuccess(code: Int, baseBean: InitSdkParamBean) {
                        val initSDKParam = InitSDKParam()
                        initSDKParam.userId = userId
                        val data = baseBean.data
                        initSDKParam.singSoundAuthInfo =
                                InitSDKParam.SingSoundAuthInfo(data.warrantId, data.expireAt)

                        it.resume(initSDKParam)
                    }
                }).request(CacheManager.getInstance().getApi().getWarrantId(userId, 2))
            }
        }
    }

    /**
     * DeviceInfo.init runs first because the app info built next reads the MAC, version, OS
     * version and brand from it.
     */
    fun init(application: Application) {
        // 初始化设备信息
        DeviceInfo.init()

        OralSdk.getInstance()
                .setAppBaseInfo(AppBaseInfo().apply {
                    // The UUID and the MAC field are both filled from the same MAC value.
                    setUuid(DeviceInfo.getMac())
                    setMac(DeviceInfo.getMac())
                    setAppVersion(DeviceInfo.getVersion())
                    setPlatform("android")
                    setOsVersion(DeviceInfo.getOSVersion())
                    setBrand(DeviceInfo.getBrand())
                    setAppClientName("acme-student-Android")
                    setProduct("acme/student")
                    setCompany("globex")
                })
                .initBugly("YOUR_BUGLY_APP_ID", false)

        //配置原生必要环境
        NativeBridge.initEngine(application)

        initX5(application)

        // ossPlugin
        AliOssPlugin.init(application)
        // The lambda is only registered here, so buildOssConfig runs when the plugin invokes the
        // provider, not during init.
        AliOssPlugin.registerProvider { buildOssConfig() }


        SingSoundEvaluateEngine.run {
            setParamProvider(object : ParamProvider {
                // Each call starts a new coroutine in GlobalScope and reads the user id at that
                // moment, so a login after init is picked up. A failed fetch surfaces when the
                // Deferred is awaited.
                override fun getInitParams(): Deferred<InitSDKParam?> = GlobalScope.async(Dispatchers.IO) {
                    val userId = UserManager.getInstance().getUserId()

                    fetchInitSDKParam(userId, application)
                }
            })


        }


    }

    private fun initX5(context: Context) {
        // 在调用TBS初始化、创建WebView之前进行如下配置，以开启优化方案
        setupClassLoader()

        QbSdk.setTbsListener(X5InstallListener())
        QbSdk.initX5Environment(context, X5DownloadCallback(context))
    }

    private fun setupClassLoader() {
        val map = mapOf(
                "use_speedy_classloader" to true,
                "use_dexloader_service" to true
        )

        QbSdk.initTbsSettings(map)
        // This lets the X5 core download over mobile data as well as Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true)
    }

    class X5InstallListener : TbsListener {
        override fun onDownloadProgress(progress: Int) {
            LogUtil.log("tencent-x5", "下载X5内核进度" + progress)
        }

        override fun onInstallFinish(progress: Int) {
            LogUtil.log("tencent-x5", "安装X5内核进度" + progress)
        }

        override fun onDownloadFinish(code: Int) {
            LogUtil.log("tencent-x5", "内核初始化完成" + code)
        }

    }

    class X5DownloadCallback(val context: Context) : QbSdk.PreInitCallback {
        override fun onViewInitFinished(isX5: Boolean) {
            LogUtil.log("tencent-x5", "内核下载完成, isX5=$isX5")
            // If the system WebView was used instead of X5, the X5 state is reset and a fresh core
            // download is started.
            if (!isX5) {
                QbSdk.reset(context)
                TbsDownloader.startDownload(context)
            }
        }

        override fun onCoreInitFinished() {
            LogUtil.log("tencent-x5", "内核初始化完成")
        }
    }

    /**
     * Any exception, such as a missing or malformed basicInfo entry, is printed and swallowed.
     * Because bucketConfigs is built before any field is set, a failure there returns an OssConfig
     * with none of the three fields filled.
     */
    private fun buildOssConfig(): OssConfig {
        val ossConfig = OssConfig()
        try {
            val basicInfo = CipherManager.getInstance().decodeString("basicInfo")
            val baseInfo = Gson().fromJson<BaseInfoBean>(basicInfo, BaseInfoBean::class.java)
            val data = baseInfo.ossParam

            val bucketConfigs = buildBucketConfigs(data)

            ossConfig.ossRefreshUrl = data.ossRefreshUrl
            ossConfig.endPoint = data.endpoint
            ossConfig.bucketConfigs = bucketConfigs

            LogUtil.log("OssConfig", "OssConfig:" + Gson().toJson(ossConfig))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ossConfig
    }

    /**
     * Produces exactly three entries under fixed keys, all sharing one endpoint. Only the main
     * bucket gets the directory paths; the answer-info and answer-media buckets carry just their
     * name and endpoint.
     */
    fun buildBucketConfigs(data: OssKetData): Map<String, OssConfig.BucketConfigsData> {
        val bucketConfigs = HashMap<String, OssConfig.BucketConfigsData>()
        val endpoint = data.endpoint

        val mainBucketConfig = OssConfig.BucketConfigsData(data.mainBucketName, endpoint)
        val mainBucketDirs = data.mainBucketDirs

        // The eight directory values are passed by position, so their order must match the
        // MainBucketDirs constructor.
        val dirs = MainBucketDirs(
                mainBucketDirs.bugTraceLog,
                mainBucketDirs.feedbackLog,
                mainBucketDirs.feedbackImage,
                mainBucketDirs.headPhoto,
                mainBucketDirs.dubWorks,
                mainBucketDirs.dubWorksMedia,
                mainBucketDirs.dubHomeworkInfo,
                mainBucketDirs.dubHomeworkMedia)


        mainBucketConfig.setPaths(dirs)

        bucketConfigs["mainBucketName"] = mainBucketConfig
        bucketConfigs["answerInfoBucketName"] = OssConfig.BucketConfigsData(data.answerInfoBucketName, endpoint)
        bucketConfigs["answerMediaBucketName"] = OssConfig.BucketConfigsData(data.answerMediaBucketName, endpoint)

        return bucketConfigs
    }

}
