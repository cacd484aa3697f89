/*
 * Stores, reads and deletes per-user answer text for Flutter calls that the base plugin forwards
 * here. On attach it keeps the application context, initialises the answer store and registers
 * itself in BaseMcPlugin's shared listener map under its listener key. The base plugin then offers
 * it, through onMethodCallHandled, any call it does not handle itself. handleMethodCall maps three
 * method names onto AnswerDao query, save and delete, and every reply, failures included, is a
 * JSON-encoded NativeData sent with result.success.
 */
package plugin.answer

import android.content.Context
import androidx.annotation.NonNull
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.lanvinia.flutter_xyanswerpaper_plugin.model.AnswerData
import com.lanvinia.flutter_xybasemc_plugin.model.NativeData
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.json.JSONObject
import plugin.answer.store.AnswerDao
import plugin.base.BaseMcPlugin
import plugin.base.BasePlugin

class AnswerPaperPlugin : BasePlugin(),FlutterPlugin, MethodCallHandler {

  lateinit var context: Context
  override fun onMethodCall(call: MethodCall, result: Result) {
    handleMethodCall(call,result)

  }

  /**
   * Returns handleMethodCall's boolean, so the base plugin's listener loop stops at this plugin
   * only when the method name matched.
   */
  override fun onMethodCallHandled(call: MethodCall, result: Result):Boolean{
    return handleMethodCall(call,result)
  }

  override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    AnswerStore.init(context)
    BaseMcPlugin.instance.registerListener(this)
  }

  /**
   * Returns false only for an unrecognised method name, and sends no reply then; for the three
   * known names it returns true after replying, whether storage succeeded or failed.
   */
  fun handleMethodCall(call: MethodCall, result: Result) :Boolean{
    when (call.method) {
      "getDataByInfoURL" -> {//读取 答案
        try {
          
          // Arguments arrive as a JSONObject because the base channel uses JSONMethodCodec;
          // getString throws JSONException for a missing key, and the catch below turns that into
          // a failure reply with the exception message.
          val arguments = call.arguments<JSONObject>()
          val answerId = arguments?.getString("infoUrl")
          val userId = arguments?.getString("userId")
          val answerData = AnswerDao.query(answerId, userId)
          if (answerData == null) {
            replyResult(result, false, "获取答案为空")
            return true
          }
          val data = answerData.data
          // A stored data value of "abc" is sent as the JSON of NativeData("abc"); a null data
          // field takes replyResult's null branch and is sent as NativeData(true).
          replyResult(result, true, data)
        } catch (e: Exception) {
          e.printStackTrace()
          replyResult(result, false, e.message)
        }
      }
      "setDataByInfoURL" -> {//保存 答案
        try {
          val arguments = call.arguments<JSONObject>()
          val answerId = arguments?.getString("infoUrl")
          val userId = arguments?.getString("userId")
          val data: Any? = arguments?.get("data")
          // Only a data value equal to the string "null" deletes the stored answer. Any other
          // value is saved as text; absent data gets a failure reply.
          if ("null" == data) {
            AnswerDao.delete(answerId, userId)
          } else {
            val answerData = AnswerData()
            answerData.let {
              it.answerId = answerId
              it.userId = userId
              it.data = data.toString()
            }
            AnswerDao.save(answerData)
          }
          replyBoolean(result, true)
        } catch (e: Exception) {
          e.printStackTrace()
          replyResult(result, false, e.message)
        }
      }
      "AnswerData" -> {
        try {
          val arguments = call.arguments<JSONObject>()
          // With no call arguments, type is null and neither branch matches, so the caller gets
          // the 获取答案失败 failure reply.
          val type = arguments?.getString("type")
          val answerId = arguments?.getString("answerId")
          val userId = arguments?.getString("userId")
          if ("save" == type) {
            // Unlike setDataByInfoURL, a save with no data key deletes the stored answer instead
            // of failing.
            if (!arguments!!.has("data")) {
              AnswerDao.delete(answerId, userId)
            } else {
              val data = arguments["data"]
              Logger.e("data:$data")
              if ("null" == data) {
                AnswerDao.delete(answerId, userId)
              } else {
                val answerData = AnswerData()
                answerData.let {
                  it.type = type
                  it.answerId = answerId
                  it.userId = userId
                  it.data = data.toString()
                }
                AnswerDao.save(answerData)
              }
            }
            replyBoolean(result, true)
          } else if ("select" == type) {
            // Reads by the answerId key, where getDataByInfoURL reads infoUrl, but replies the
            // same way.
            val answerData = AnswerDao.query(answerId, userId)
            if (answerData == null) {
              replyResult(result, false, "获取答案为空")
              return true
            }
            val data = answerData.data
            replyResult(result, true, data)
          } else {
            replyResult(result, false, "获取答案失败")
          }
        } catch (e: Exception) {
          e.printStackTrace()
          replyResult(result, false, e.message)
        }
      }
      else -> return false
    }

    return true
  }


  fun replyBoolean(result: Result?, success: Boolean) {
    replyResult(result, success, null)
  }

  /**
   * Success wraps data, or true when data is null; failure puts data.toString() into an Error with
   * code 0, so a null message becomes "null". Failures still go through result.success, so callers
   * must check the NativeData flag rather than expect a platform error.
   */
  fun replyResult(result: Result?, success: Boolean, data: Any?) {
    if (result != null) {
      if (success) {
        val nativeData: NativeData<Any>
        nativeData = if (data != null) {
          NativeData(data)
        } else {
          NativeData(true)
        }
        result.success(Gson().toJson(nativeData))
      } else {
        val error = NativeData.Error()
        error.code = 0
        error.message = data.toString()
        val nativeData = NativeData<Any>(false, error)
        result.success(Gson().toJson(nativeData))
      }
    }
  }
  override fun getListenerKey(): String {
    return "FlutterXYAnswerPaperPlugin";
  }

  override fun onDetachedFromEngine(@NonNull binding: FlutterPluginBinding) {
  }
}
