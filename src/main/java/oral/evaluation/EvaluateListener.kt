/*
 * Event callbacks that evaluators post on the main thread; any exception thrown from them is
 * logged, not propagated.
 */
package oral.evaluation

import org.json.JSONException
import org.json.JSONObject

interface EvaluateListener {

    fun onStart()

    fun onRecordLengthOut()

    fun onRecordStop()

    fun onFinish()

    @Throws(JSONException::class)
    fun onResult(taskId: String?, result: JSONObject?, audioPath: String?)

    fun onError(taskId: String?, code: String?, message: String?)

    fun onUpload(taskId: String?)

    fun onCancel()

}
