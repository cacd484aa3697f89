/*
 * Bridges Flutter method calls to OssManager: setting up object storage access, uploading files or
 * strings, copying objects between buckets, clearing stored credentials and loading text. Before
 * dispatch, each incoming call's Result is stored in pendingResults under a unique key. Every
 * asynchronous callback later answers through replyResult with that key, which encodes the outcome
 * as Gson JSON of NativeData and removes the entry. Init reads its settings only from a
 * ConfigProvider set through registerProvider, so registerProvider must run before Flutter calls
 * Init. Object keys are built by prefixing a BucketPathBean's path to the given name.
 */
package app.aliyun.oss

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.lanvinia.flutter_xyalioss_plugin.model.BucketPathBean
import com.lanvinia.flutter_xyalioss_plugin.model.OssConfig
import com.lanvinia.flutter_xybasemc_plugin.model.NativeData
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import plugin.base.BaseMcPlugin
import plugin.base.BasePlugin
import java.util.LinkedHashMap

/**
 * Receives calls both as a MethodChannel handler and through onMethodCallHandled, and both routes
 * end in handleCall, so they share one pendingResults map and one counter.
 */
class AliOssPlugin  : BasePlugin(), FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * The Boolean from handleCall is dropped here; only onMethodCallHandled passes it on to its
     * caller.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        handleCall(call, result)
    }

        /**
         * Returns false only for a method name that handleCall does not match; true means the name
         * was taken and a reply is owed, possibly later from a callback.
         */
        override fun onMethodCallHandled(call: MethodCall, result: MethodChannel.Result): Boolean {
                return handleCall(call, result)
        }

        override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {

                // Keeps the application context in this instance's field; the companion's mContext
                // is a separate store, set only by init or setContext.
                pluginContext = flutterPluginBinding.applicationContext
                // Registers this object with the shared BaseMcPlugin instance; getListenerKey
                // supplies the fixed key string for it.
                BaseMcPlugin.instance.registerListener(this);
        }

        companion object {
                /**
                 * Lives in the companion, so one value is shared by all instances; it stays null
                 * until init or setContext runs.
                 */
                private var mContext: Context? = null

                fun getContext(): Context? {
                        return mContext
                }
                /**
                 * 全局初始化
                 */
                fun init(applicationContext: Context) {
                        // Stores the context first, so getContext already returns it while
                        // OssManager.init runs.
                        setContext(applicationContext)
                        OssManager.init(applicationContext)
                }

                /**
                 * 保存 Context
                 */
                fun setContext(context: Context?) {
                        // Replaces any earlier context; passing null clears it.
                        mContext = context
                }

                /**
                 * 注册配置提供者
                 */
                fun registerProvider(provider: ConfigProvider) {
                        // The provider set here is what the Init branch of handleCall reads; with
                        // none set, Init answers with a failure.
                        OssManager.getInstance().setConfigProvider(provider)
                }
        }
        /**
         * Holds each unanswered Result by the key made in handleCall; an entry leaves once
         * replyResult answers it, or at once when the method name is unknown.
         */
        private val pendingResults: MutableMap<String, MethodChannel.Result> = LinkedHashMap()
        /**
         * Only ever incremented, so keys such as Init#0 and Init#1 differ within one instance even
         * for the same method.
         */
        private var callCount = 0
        private lateinit var pluginContext: Context
        /**
         * Dispatches by method name and returns whether the name was recognised. For most names
         * the reply comes later from an OssManager callback, and the key made here, captured by
         * each callback object, is the only link back to the Flutter caller.
         */
        private fun handleCall(
                call: MethodCall,
                result: MethodChannel.Result
        ): Boolean {
                // Each call's Result is kept under its own key, so a second call to the same method
                // before the first is answered gets its own reply and the first keeps its own.
                val key = call.method + "#" + callCount++
                pendingResults[key] = result
                when (call.method) {
                        "Init" -> {
                                // Only a null argument is handled; a non-null argument gets a
                                // failure reply.
                                val para: JSONObject? = call.arguments<JSONObject>()
                                // Reaching the provider check needs a null argument; the config
                                // then comes wholly from the registered provider, not from
                                // Flutter.
                                if (para == null) {
                                        if (OssManager.getInstance().hasConfigProvider()) {
                                                // The !! holds because hasConfigProvider was checked
                                                // on the line above.
                                                val provider = OssManager.getInstance().getConfigProvider()!!
                                                val config: OssConfig = provider.config
                                                // Both the refresh URL and the endpoint must be
                                                // non-null for configure to run; if either is null,
                                                // initialize still runs with whatever OssManager
                                                // already holds.
                                                val stsUrl = config.ossRefreshUrl
                                                val endpoint = config.endPoint
                                                // 已初始化则直接返回配置
                                                if (OssManager.getInstance().isInited) {
                                                        // Replying with the OssConfig itself makes Gson
                                                        // serialise its fields as the data of NativeData,
                                                        // the same shape sent after a fresh initialize
                                                        // succeeds.
                                                        replyResult(
                                                                key,
                                                                true,
                                                                config
                                                        )
                                                } else {
                                                        // Configure, bucket configs and clearConfig run
                                                        // together or not at all, in this order.
                                                        if (stsUrl != null && endpoint != null) {
                                                                OssManager.getInstance().configure(stsUrl, endpoint)
                                                                OssManager.getInstance().setBucketConfigs(config.bucketConfigs)
                                                                // Clears stored STS information, the same call
                                                                // cleanAuthConfiguration makes, after the new URL,
                                                                // endpoint and bucket configs are set.
                                                                OssManager.getInstance().clearConfig()
                                                        }
                                                        // The first argument is a fixed label; the reply
                                                        // waits for exactly one of the two callbacks below,
                                                        // and a second call to either finds the key gone.
                                                        OssManager.getInstance().initialize(
                                                                "flutter-manual",
                                                                object : OssManager.InitCallback {
                                                                        // The msg text from OssManager is not passed on;
                                                                        // Flutter gets a fixed message.
                                                                        override fun onError(msg: String) {
                                                                                replyResult(
                                                                                        key,
                                                                                        false,
                                                                                        "文件服务器初始化失败"
                                                                                )
                                                                        }

                                                                        // Replies with the config read before initialize,
                                                                        // not with any value from OssManager.
                                                                        override fun onSuccess() {
                                                                                replyResult(
                                                                                        key,
                                                                                        true,
                                                                                        config
                                                                                )
                                                                        }
                                                                })
                                                }
                                        } else {
                                                // No provider was registered through
                                                // registerProvider, so there is no config to read.
                                                replyResult(
                                                        key,
                                                        false,
                                                        "获取配置信息失败"
                                                )
                                        }
                                } else {
                                        replyResult(key, false, "文件服务器初始化失败")
                                }
                        }

                        "isInited" -> if (OssManager.getInstance().isInited) replySuccess(
                                key,
                                true
                        ) else replyResult(
                                key,
                                false,
                                "文件服务器初始化失败"
                        )

                        "uploadFile" -> {
                                // getJSONObject and getString throw a JSONException when bucket or
                                // filePath is absent; unlike copyObject, this branch has no try
                                // around them.
                                val arguments = call.arguments<JSONObject>()
                                if (arguments != null) {
                                        // The bucket value must be a JSON object, not a string
                                        // holding JSON, because getJSONObject is used.
                                        val bucketPathJson = arguments.getJSONObject("bucket")
                                        val filePath = arguments.getString("filePath")
                                        // A fresh Gson parses the bucket object into
                                        // BucketPathBean, whose path, bucketName and ossDomain
                                        // feed the upload call.
                                        val bucketPathBean = Gson().fromJson(
                                                bucketPathJson.toString(),
                                                BucketPathBean::class.java
                                        )
                                        // isNull is true both for a missing key and for a JSON
                                        // null, and either case gives an empty suffix; fileName
                                        // below follows the same rule.
                                        val fileSuffix =
                                                if (!arguments.isNull("fileSuffix")) arguments.getString("fileSuffix") else ""
                                        val realObjectKey =
                                                if (!arguments.isNull("fileName")) arguments.getString("fileName") else ""
                                        //没有指定名字，则自动根据路径获取文件名字
                                        var fileName = realObjectKey
                                        // The automatic name is what follows the last "/". For
                                        // "/sdcard/a.jpg" this gives "a.jpg". A path with no "/"
                                        // leaves the name empty.
                                        if (fileName == "") {
                                                val sep = filePath.lastIndexOf("/")
                                                if (sep  != -1) {
                                                        fileName = filePath.substring(sep + 1, filePath.length)
                                                }
                                        }
                                        // The bucket path is joined with no separator added.
                                        // "avatar/" plus "a.png" gives "avatar/a.png", but
                                        // "avatar" plus "a.png" gives "avatara.png".
                                        val filenamePath =
                                                if (!TextUtils.isEmpty(bucketPathBean.path)) bucketPathBean.path + fileName else fileName
                                        // Example: bucket path "img/" with filePath
                                        // "/sdcard/a.jpg" and no fileName uploads the file under
                                        // the key img/a.jpg.
                                        OssManager.getInstance()
                                                .uploadFile(
                                                        filePath,
                                                        filenamePath,
                                                        bucketPathBean.bucketName,
                                                        bucketPathBean.ossDomain,
                                                        fileSuffix,
                                                        object : OssManager.UploadCallback {
                                                                // A null url becomes a reply of plain true, because
                                                                // replyResult takes its null-data branch.
                                                                override fun onSuccess(url: String?) {
                                                                        replyResult(key, true, url)
                                                                }

                                                                // onFailure and onError reply with different fixed
                                                                // messages; the msg given to onError is not
                                                                // forwarded.
                                                                override fun onFailure() {
                                                                        replyResult(
                                                                                key,
                                                                                false,
                                                                                "文件管理器初始化失败"
                                                                        )
                                                                }

                                                                override fun onError(msg: String?) {
                                                                        replyResult(
                                                                                key,
                                                                                false,
                                                                                "上传失败"
                                                                        )
                                                                }
                                                        })
                                }
                        }

                        "uploadData" -> {
                                val arguments = call.arguments<JSONObject>()
                                if (arguments != null) {
                                        // Here fileName is required and read with getString, so
                                        // there is no automatic name as in uploadFile; data holds
                                        // the content to upload, not a path.
                                        val bucketPathJson = arguments.getJSONObject("bucket")
                                        val objectKey = arguments.getString("fileName")
                                        // getString turns a JSON null into the text "null" rather
                                        // than an empty string, so the emptiness check below lets
                                        // it through.
                                        val data = arguments.getString("data")
                                        val fileSuffix =
                                                if (!arguments.isNull("fileSuffix")) arguments.getString("fileSuffix") else ""
                                        val bucketPathBean = Gson().fromJson(
                                                bucketPathJson.toString(),
                                                BucketPathBean::class.java
                                        )
                                        // TextUtils.isEmpty treats an empty string as empty; the
                                        // bucket is parsed before this check, so a bad bucket
                                        // throws before empty data is reported.
                                        if (!TextUtils.isEmpty(data)) {
                                                //针对这里的公共路径地址，进行拼接，就可以构成一个新的地址了。
                                                val filenamePath =
                                                        if (!TextUtils.isEmpty(bucketPathBean.path)) bucketPathBean.path + objectKey else objectKey
                                                // Example: path "logs/", fileName "today.txt" and
                                                // non-empty data upload that data under the key
                                                // logs/today.txt.
                                                OssManager.getInstance().uploadData(
                                                        data,
                                                        filenamePath,
                                                        bucketPathBean.bucketName,
                                                        bucketPathBean.ossDomain,
                                                        fileSuffix,
                                                        object : OssManager.UploadCallback {
                                                                override fun onSuccess(url: String?) {
                                                                        replyResult(key, true, url)
                                                                }

                                                                override fun onFailure() {
                                                                        replyResult(
                                                                                key,
                                                                                false,
                                                                                "文件管理器初始化失败"
                                                                        )
                                                                }

                                                                override fun onError(msg: String?) {
                                                                        replyResult(
                                                                                key,
                                                                                false,
                                                                                "上传失败"
                                                                        )
                                                                }
                                                        })
                                        } else {
                                                // Answered at once, without calling OssManager.
                                                replyResult(
                                                        key,
                                                        false,
                                                        "上次内容不能为空"
                                                )
                                        }
                                }
                        }

                        "copyObject" -> {
                                val arguments = call.arguments<JSONObject>()
                                if (arguments != null) {
                                        // Any exception while reading arguments or parsing the
                                        // buckets is caught, printed and answered with a failure.
                                        try {
                                                // All four keys are required; a missing one throws
                                                // inside the try and ends in the catch below.
                                                val sourceBucketPathJson =
                                                        arguments.getJSONObject("sourceBucket")
                                                val targetBucketPathJson =
                                                        arguments.getJSONObject("targetBucket")
                                                val sourceObjectKey =
                                                        arguments.getString("sourceObject")
                                                val targetObjectKey =
                                                        arguments.getString("targetObject")
                                                val sourceBucketPathBean = Gson().fromJson(
                                                        sourceBucketPathJson.toString(),
                                                        BucketPathBean::class.java
                                                )
                                                val targetBucketPathBean = Gson().fromJson(
                                                        targetBucketPathJson.toString(),
                                                        BucketPathBean::class.java
                                                )
                                                // Each key takes its own bucket's path: source path
                                                // "tmp/" with "x.png" and target path "final/" with
                                                // "x.png" give tmp/x.png and final/x.png.
                                                val sourceKey =
                                                        if (!TextUtils.isEmpty(sourceBucketPathBean.path)) sourceBucketPathBean.path + sourceObjectKey else sourceObjectKey
                                                val targetKey =
                                                        if (!TextUtils.isEmpty(targetBucketPathBean.path)) targetBucketPathBean.path + targetObjectKey else targetObjectKey
                                                // The whole BucketPathBean objects are passed,
                                                // rather than single fields as in the upload
                                                // branches.
                                                OssManager.getInstance().copyObject(
                                                        sourceBucketPathBean,
                                                        sourceKey,
                                                        targetBucketPathBean,
                                                        targetKey,
                                                        object : OssManager.UploadCallback {
                                                                override fun onSuccess(url: String?) {
                                                                        replyResult(key, true, url)
                                                                }

                                                                override fun onFailure() {
                                                                        replyResult(
                                                                                key,
                                                                                false,
                                                                                "文件管理器初始化失败"
                                                                        )
                                                                }

                                                                override fun onError(msg: String?) {
                                                                        replyResult(
                                                                                key,
                                                                                false,
                                                                                "上传失败，请重试"
                                                                        )
                                                                }
                                                        })
                                        } catch (e: Exception) {
                                                // Only exceptions thrown while this block runs reach
                                                // here; failures reported later arrive through the
                                                // callback instead.
                                                e.printStackTrace()
                                                replyResult(key, false, "上传失败，请重试")
                                        }
                                }
                        }

                        "cleanAuthConfiguration" -> {
                                //清除储存的sts信息
                                OssManager.getInstance().clearConfig()
                                // Replies at once with no data; clearConfig reports no outcome
                                // here, so success is always sent.
                                replySuccess(key, true)
                        }

                        "loadDataText" -> {
                                // Both values are read before the route is chosen, though only the
                                // bucket-path route uses objectKey.
                                val paraMap = call.arguments<JSONObject>()
                                val objectKey = paraMap?.getString("objectKey")
                                val bucketJson = paraMap?.getJSONObject("bucket")
                                val bucketPathBean = Gson().fromJson(
                                        bucketJson.toString(),
                                        BucketPathBean::class.java
                                )
                                // Logs the parsed bucket at error level through Logger before
                                // either route is taken.
                                Logger.e(bucketPathBean.toString())
                                //两种加载方式：有 url 时直接请求该地址，否则按 bucket 路径下载
                                if (!TextUtils.isEmpty(bucketPathBean.url)) {
                                        // With a url, the bucket name and path are not used;
                                        // ConfigFetcher requests that address and reports through
                                        // the same DownloadCallback shape as the download route.
                                        ConfigFetcher.fetch(
                                                bucketPathBean.url,
                                                object : OssManager.DownloadCallback {
                                                        override fun onSuccess(content: String?) {
                                                                // A null content becomes a reply of plain true
                                                                // through the null-data branch of replyResult.
                                                                replyResult(key, true, content)
                                                        }

                                                        override fun onFailure() {
                                                                replyResult(
                                                                        key,
                                                                        false,
                                                                        "文件管理器初始化失败"
                                                                )
                                                        }

                                                        override fun onError(note: String) {
                                                                replyResult(
                                                                        key,
                                                                        false,
                                                                        "下载失败"
                                                                )
                                                        }
                                                })
                                } else {
                                        // Example: path "cfg/" and objectKey "a.json" download
                                        // cfg/a.json from bucketName; an empty path uses objectKey
                                        // alone.
                                        val fileName =
                                                if (!TextUtils.isEmpty(bucketPathBean.path)) bucketPathBean.path + objectKey else objectKey
                                        OssManager.getInstance().download(
                                                fileName,
                                                bucketPathBean.bucketName,
                                                object : OssManager.DownloadCallback {
                                                        override fun onSuccess(content: String?) {
                                                                replyResult(key, true, content)
                                                        }

                                                        override fun onFailure() {
                                                                replyResult(
                                                                        key,
                                                                        false,
                                                                        "文件管理器初始化失败"
                                                                )
                                                        }

                                                        override fun onError(note: String) {
                                                                replyResult(
                                                                        key,
                                                                        false,
                                                                        "下载失败"
                                                                )
                                                        }
                                                })
                                }
                        }

                        else -> {
                                // Removing the entry here keeps the map from holding a Result this
                                // plugin will never answer.
                                pendingResults.remove(key)
                                return false
                        }
                }
                // True only says the name was handled; the reply may still be pending in
                // pendingResults.
                return true
        }

    /**
     * Passes no data, so a true success sends NativeData(true) serialised by Gson, as the isInited
     * and cleanAuthConfiguration branches use.
     */
    fun replySuccess(key: String, success: Boolean) {
        replyResult(key, success, null)
    }

        /**
         * Every outcome, failures included, is delivered through result.success as a JSON string,
         * never through result.error, so the Flutter side must read the flag inside NativeData. If
         * the key is missing, the call was already answered or never stored, and nothing is sent.
         */
        fun replyResult(key: String, success: Boolean, data: Any?) {
                val result = pendingResults[key]
                if (result != null) {
                        if (success) {
                                if (data != null) {
                                        // Gson serialises data into the payload of NativeData,
                                        // whether it is a URL string, downloaded text or an
                                        // OssConfig.
                                        result.success(Gson().toJson(NativeData(data)))
                                } else {
                                        result.success(Gson().toJson(NativeData<Any>(true)))
                                }
                        } else {
                                // Failures always carry code 0 and the text of data; for example
                                // replyResult(k, false, "x") sends NativeData(false, Error with
                                // code 0 and message x) as JSON.
                                val error: NativeData.Error = NativeData.Error()
                                error.code = 0
                                error.message= data.toString()
                                val nativeData: NativeData<Any> = NativeData(false, error)
                                result.success(Gson().toJson(nativeData))
                        }
                        // The entry is removed after the first reply, so a callback that fires
                        // again for the same call finds nothing and is ignored.
                        pendingResults.remove(key)
                }
        }
        /**
         * Returns a fixed identifier string, the key used when onAttachedToEngine registers this
         * object with BaseMcPlugin.
         */
        override fun getListenerKey(): String {
                return "FlutterXYAliOSSPlugin"
        }
        override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        }
}
