/*
 * Wraps one OSS client behind a process-wide singleton that must be set up in order. init stores
 * the application context, setRefreshUrl or configure stores the credential URL and endpoint,
 * setBucketConfigs supplies bucket names, and initialize then builds the client on a background
 * executor. Uploads, copies and downloads read the volatile client once and answer onFailure when
 * it is null. Otherwise they go through the SDK's async calls, whose results are reposted to the
 * main thread, and successful writes report a URL built by urlOf.
 */
package app.aliyun.oss

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.MimeTypeMap
import app.core.speech.oral.evaluation.log.core.LogUtil
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider
import com.alibaba.sdk.android.oss.model.CopyObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectRequest
import com.alibaba.sdk.android.oss.model.GetObjectResult
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.OSSResult
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.lanvinia.flutter_xyalioss_plugin.model.BucketPathBean
import com.lanvinia.flutter_xyalioss_plugin.model.OssConfig
import java.util.concurrent.Executors

/**
 * The app's file storage over the Aliyun OSS SDK. The client signs with temporary STS credentials
 * that the SDK fetches from the refresh URL and fetches again before they expire. Every callback
 * runs on the main thread. onFailure means the client is not initialised; onError, that the
 * request failed.
 */
class OssManager private constructor() {

    /**
     * Told on the main thread whether initialize built a client; onError carries the exception's
     * message, or its toString when the message is null.
     */
    interface InitCallback {
        fun onError(msg: String)
        fun onSuccess()
    }

    interface UploadCallback {
        fun onSuccess(url: String?)
        fun onFailure()
        fun onError(msg: String?)
    }

    interface DownloadCallback {
        fun onSuccess(content: String?)
        fun onFailure()
        fun onError(note: String)
    }

    companion object {
        private const val TAG = "OssManager"
        /**
         * Created eagerly with the companion, so getInstance never returns null; context stays
         * null until init runs.
         */
        private val INSTANCE = OssManager()

        @JvmStatic
        fun getInstance() = INSTANCE

        @JvmStatic
        fun init(context: Context) {
            // The application context is kept instead of the caller's, so a passed-in Activity is
            // not held for the life of the singleton.
            INSTANCE.context = context.applicationContext
        }
    }

    private var context: Context? = null
    private var provider: ConfigProvider? = null
    private var refreshUrl: String? = null
    private var endpoint: String? = null
    /**
     * Keyed by role, and bucket() reads only the "mainBucketName" entry. setBucketConfigs(null)
     * resets it to an empty map.
     */
    private var bucketConfigs: Map<String, OssConfig.BucketConfigsData> = emptyMap()

    @Volatile
    private var client: OSS? = null
    /**
     * A single thread, so overlapping initialize calls run one after another in call order, and
     * the last successful one's client wins.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * True once any initialize has succeeded, until clearConfig; a failed initialize leaves it as
     * it was.
     */
    val isInited: Boolean
        get() = client != null

    fun setConfigProvider(provider: ConfigProvider) {
        this.provider = provider
    }

    fun hasConfigProvider() = provider != null

    fun getConfigProvider() = provider

    fun configure(stsUrl: String, endpoint: String) = setRefreshUrl(stsUrl, endpoint)

    fun setRefreshUrl(url: String?, endpoint: String?) {
        refreshUrl = url
        this.endpoint = endpoint
    }

    fun setBucketConfigs(configs: Map<String, OssConfig.BucketConfigsData>?) {
        bucketConfigs = configs ?: emptyMap()
    }

    /** Starts the client; the SDK then keeps its STS credentials fresh by itself. */
    fun setAutoRefresh(tag: String, callback: InitCallback?) = initialize(tag, callback)

    /** Drops the STS credentials and the client signed with them, until the next initialize. */
    fun clearConfig() {
        client = null
    }

    /** Fetches STS credentials from the refresh URL and builds the client on them. */
    fun initialize(tag: String, callback: InitCallback?) {
        // Copied on the calling thread, so settings changed after this call do not affect this
        // run.
        val url = refreshUrl
        val ep = endpoint
        val ctx = context
        executor.execute {
            try {
                // If any of the three is unset, for example when initialize runs before
                // init(context), this message reaches onError and any previous client stays in
                // place.
                if (url.isNullOrEmpty() || ep.isNullOrEmpty() || ctx == null) throw IllegalStateException("OSS is not configured")
                val credentials = OSSAuthCredentialsProvider(url)
                // If this token fetch throws, the client is never assigned, so a failing refresh
                // URL leaves isInited unchanged.
                credentials.getValidFederationToken()
                client = OSSClient(ctx, ep, credentials, ClientConfiguration())
                LogUtil.log(TAG, "$tag: initialized with $ep")
                mainHandler.post { callback?.onSuccess() }
            } catch (e: Exception) {
                LogUtil.log(TAG, "$tag: initialize failed: $e")
                mainHandler.post { callback?.onError(e.message ?: e.toString()) }
            }
        }
    }

    fun uploadFile(filePath: String, objectKey: String, bucketName: String?, ossDomain: String?, fileSuffix: String, callback: UploadCallback) {
        put(PutObjectRequest(bucket(bucketName), objectKey, filePath), ossDomain, fileSuffix, callback)
    }

    fun uploadData(data: String, objectKey: String, bucketName: String?, ossDomain: String?, fileSuffix: String, callback: UploadCallback) {
        // The string is sent as its UTF-8 bytes. fileSuffix only chooses the Content-Type and is
        // not added to objectKey.
        put(PutObjectRequest(bucket(bucketName), objectKey, data.toByteArray(Charsets.UTF_8)), ossDomain, fileSuffix, callback)
    }

    fun copyObject(source: BucketPathBean, sourceKey: String, target: BucketPathBean, targetKey: String, callback: UploadCallback) {
        // Without a client nothing is sent and the callback gets onFailure.
        val oss = client ?: return failure(callback)
        val request = CopyObjectRequest(bucket(source.bucketName), sourceKey, bucket(target.bucketName), targetKey)
        // The reported URL is for the copy: the resolved destination bucket, targetKey and the
        // target's own ossDomain.
        oss.asyncCopyObject(request, uploaded(callback) { urlOf(oss, request.destinationBucketName, targetKey, target.ossDomain) })
    }

    fun download(objectKey: String?, bucketName: String?, callback: DownloadCallback) {
        val oss = client
        if (oss == null) {
            mainHandler.post { callback.onFailure() }
            return
        }
        oss.asyncGetObject(GetObjectRequest(bucket(bucketName), objectKey), object : OSSCompletedCallback<GetObjectRequest, GetObjectResult> {
            override fun onSuccess(request: GetObjectRequest, result: GetObjectResult) {
                try {
                    // The whole object is read into memory and decoded as UTF-8. use closes the
                    // stream even when reading fails, and that failure reaches onError as the
                    // exception's toString.
                    val text = result.objectContent.use { it.readBytes().toString(Charsets.UTF_8) }
                    mainHandler.post { callback.onSuccess(text) }
                } catch (e: Exception) {
                    mainHandler.post { callback.onError(e.toString()) }
                }
            }

            override fun onFailure(request: GetObjectRequest, client: ClientException?, service: ServiceException?) {
                val note = errorOf(client, service)
                mainHandler.post { callback.onError(note) }
            }
        })
    }

    private fun put(request: PutObjectRequest, ossDomain: String?, fileSuffix: String, callback: UploadCallback) {
        val oss = client ?: return failure(callback)
        // Accepts the suffix with or without its dot: ".mp3" and "mp3" both look up "mp3" and give
        // "audio/mpeg". An unknown suffix yields null, and the request then gets no metadata of
        // its own.
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix.removePrefix("."))
        if (type != null) request.metadata = ObjectMetadata().apply { contentType = type }
        oss.asyncPutObject(request, uploaded(callback) { urlOf(oss, request.bucketName, request.objectKey, ossDomain) })
    }

    /** A bucket Flutter does not name is the main bucket of the config. */
    private fun bucket(name: String?) = if (name.isNullOrEmpty()) bucketConfigs["mainBucketName"]?.bucketName else name

    /**
     * With a custom domain, the URL is the domain with its trailing slashes trimmed, then "/" and
     * the key. For example, "d/" or "d//" with key "a/b.png" both give "d/a/b.png". Without a
     * domain, the SDK builds the public object URL from the client's endpoint.
     */
    private fun urlOf(oss: OSS, bucket: String?, key: String, ossDomain: String?) =
        if (ossDomain.isNullOrEmpty()) oss.presignPublicObjectURL(bucket, key) else ossDomain.trimEnd('/') + "/" + key

    private fun failure(callback: UploadCallback) {
        mainHandler.post { callback.onFailure() }
    }

    /**
     * Builds the SDK callback shared by put and copyObject. url is evaluated on the SDK's callback
     * thread only after success, and its result is then posted. Failures never call it.
     */
    private fun <Q : OSSRequest, R : OSSResult> uploaded(callback: UploadCallback, url: () -> String?) =
        object : OSSCompletedCallback<Q, R> {
            override fun onSuccess(request: Q, result: R) {
                val link = url()
                mainHandler.post { callback.onSuccess(link) }
            }

            override fun onFailure(request: Q, client: ClientException?, service: ServiceException?) {
                val msg = errorOf(client, service)
                mainHandler.post { callback.onError(msg) }
            }
        }

    /**
     * A server-side error wins over a client one: status 403 with error code AccessDenied gives
     * "403 AccessDenied: " followed by the raw message. Otherwise the result is the client
     * exception's message, or "request failed" when there is no exception or its message is null.
     */
    private fun errorOf(client: ClientException?, service: ServiceException?) =
        service?.let { "${it.statusCode} ${it.errorCode}: ${it.rawMessage}" } ?: client?.message ?: "request failed"
}
