/*
 * Serves a JSON-codec Flutter method channel that handles logging, key-value caching, app info,
 * camera permission and toasts itself, and passes any other method to registered plugin listeners.
 * onAttachedToEngine must run first: it creates the channel, sets this object as handler and
 * initialises MMKV and the storage helper. Listeners live in the companion object, so registering
 * through the lazy singleton is seen by whichever instance the engine attached. Activity callbacks
 * keep the current Activity for the camera permission flow; it is null while detached.
 */
package plugin.base

import android.app.Activity
import android.content.Context
import androidx.annotation.NonNull
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.lanvinia.flutter_xybasemc_plugin.authority.PermissionsActivity
import com.lanvinia.flutter_xybasemc_plugin.model.NativeData
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.JSONMethodCodec
import oral.evaluation.OralSdk
import app.core.speech.oral.evaluation.log.core.LogUtil
import oral.storage.StorageHolder
import org.json.JSONException
import org.json.JSONObject
import plugin.base.permission.PermissionUtils
import plugin.base.util.StorageUtil
import plugin.base.util.ToastUtil

class BaseMcPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {
  private var activity: Activity? = null
  private var context: Context? = null

  companion object {
    lateinit var channel: MethodChannel
    val instance: BaseMcPlugin by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { BaseMcPlugin() }

    /**
     * Keyed by listenerKey, so registering a second listener with the same key replaces the first;
     * mutableMapOf keeps insertion order, which is the order listeners are tried.
     */
    private val listeners: MutableMap<String, BasePlugin> = mutableMapOf()
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "allKey" -> {
        val all = StorageHolder.instance.all
        // Replies with the raw stored map, not a NativeData JSON string like most other branches.
        result.success(all)
        return
      }
      "getPlatformVersion" -> {
        result.success("asdasdasdasd")
        return
      }
      "SendLog" -> {
        try {
          val arguments = call.arguments<JSONObject>()
          val tag = arguments?.getString("tag")
          val log = arguments?.getString("log")
          val logType = arguments?.getString("logType")
          // A missing tag, log or logType key throws before logging and is swallowed; either way
          // the call is answered as a success.
          if (log != null && log.isNotEmpty()) {
            LogUtil.log(logType ?: "", tag ?: "", log)
          }
        } catch (e: JSONException) {
          e.printStackTrace()
        }
        replyResult(result, true)
        return
      }
      "Cache" -> {
        try {
          val arguments = call.arguments<JSONObject>() ?: throw JSONException("no arguments")
          val cache = arguments.getString("cache")
          val key = arguments.getString("key")
          // Any cache value other than "get" is a write: {"cache":"set","key":"k","value":"v"}
          // stores v, while the same call without value removes k and replies null.
          if ("get" == cache) {
            result.success(StorageHolder.instance.get(key))
            return
          }
          if (arguments.has("value")) {
            val value = arguments.getString("value")
            LogUtil.debug("Cache", "value:$value")
            StorageHolder.instance.put(key, value)
            result.success(true)
            return
          }
          StorageHolder.instance.remove(key)
          result.success(null)
          return
        } catch (e: JSONException) {
          e.printStackTrace()
          // Unlike the other branches, a bad argument here yields a platform error rather than a
          // NativeData failure.
          result.error("Cache", e.message, null)
          return
        }
      }
      "getAppInfoData" -> {
        val instance = OralSdk.getInstance()
        val baseInfo = instance.appBaseInfo
        val json = Gson().toJson(baseInfo)
        LogUtil.debug("info:", json)
        // The Gson string above is only logged; baseInfo itself is passed on and serialised again
        // inside NativeData.
        replyNative(result, true, baseInfo)
        return
      }

      "authorityCamera" -> {
        if (PermissionUtils.isCameraGranted(context)) {
          result.success(true)
          return
        }
        // When permission is missing, the reply is deferred to this callback; activity may be null
        // here if no Activity is attached.
        PermissionsActivity.start(activity, true) { granted: Boolean ->
          if (granted) {
            result.success(true)
          } else {
            result.success(false)
          }
        }
        return
      }

      "toast" -> {
        try {
          val arguments = call.arguments<JSONObject>()
          val content = arguments?.getString("content")
          if ("center" == arguments?.getString("gravity")) {
            ToastUtil.showCenter(context, content)
          } else {
            ToastUtil.show(context, content)
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }
        replyResult(result, true)
        return
      }
    }
    // Reached only for method names not handled above; the first listener returning true has
    // already replied, otherwise the caller gets a failure reply.
    listeners.forEach { (key, value) ->
      if (value.onMethodCallHandled(call, result)) {
        return
      }
    }
    replyNative(result, false, "找不到对应调用方法")
  }

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.flutterEngine.dartExecutor, "flutter_xyBaseMC_plugin", JSONMethodCodec.INSTANCE)
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
    // MMKV must be initialised before any MMKV instance is opened, so this runs ahead of the
    // storage helper setup.
    MMKV.initialize(context)
    StorageUtil.init(context)
  }

  fun registerListener(listener: BasePlugin) {
    listeners[listener.listenerKey] = listener;
  }

  fun replyResult(result: Result?, success: Boolean) {
    replyNative(result, success, null)
  }

  /**
   * Same encoding as AnswerPaperPlugin.replyResult: success wraps data or true, failure wraps an
   * Error with code 0 whose message is data.toString().
   */
  fun replyNative(result: Result?, success: Boolean, data: Any?) {
    if (result != null) {
      if (success) {
        if (data != null) {
          result.success(Gson().toJson(NativeData(data)))
        } else {
          result.success(Gson().toJson(NativeData<Any>(true)))
        }
      } else {
        val error = NativeData.Error()
        error.code = 0
        error.message = data.toString()
        val nativeData = NativeData<Any>(false, error)
        result.success(Gson().toJson(nativeData))
      }
    }
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  /**
   * Restores the Activity after a configuration change by the same path as a first attach.
   */
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
    // channel is lateinit, so detaching without a prior attach throws
    // UninitializedPropertyAccessException.
    channel.setMethodCallHandler(null)
  }
}
