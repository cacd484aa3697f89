/*
 * Abstract base for an oral evaluator that tracks an integer status and result code and fans
 * evaluation events out to registered listeners. Each dispatch method first sets the status on the
 * calling thread and then posts a notify function to the main looper. That function holds the
 * listener lock, calls every listener in the order they were added, and logs any exception so the
 * remaining listeners still run. The init outcome methods (fail, markStarted, markSucceeded)
 * instead set the result code and call the single init result listener directly on the caller's
 * thread.
 */
package oral.evaluation

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.galvafen.android.lib.base.model.InitSDKParam
import app.core.speech.oral.evaluation.log.core.LogUtil
import org.json.JSONObject

abstract class BaseOralEvaluator(val context: Context, val config: EvaluateConfig) {

    /**
     * Bound to the main looper, so listener callbacks run on the main thread some time after the
     * dispatch method has returned.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Guards the listener list for both addListener and every notify pass.
     */
    private val lock = Any()
    /**
     * Kept in insertion order with no duplicates (checked by equals), and that order is the
     * callback order.
     */
    private val listeners = mutableListOf<EvaluateListener>()
    private var initListener: InitListener? = null
    private var initResultListener: InitResultListener? = null
    /**
     * Cleared by dispatchStart and set by setTaskId. Notify functions read it when the posted
     * block runs, not when the event was dispatched.
     */
    private var taskId: String? = null
    /**
     * 0 initially, 1 after markStarted, 2 after markSucceeded, -1 after fail.
     */
    private var resultCode: Int = 0
    /**
     * 0 initially; then 1 start, 2 finish, 3 record stop, 4 result, 5 cancel, 6 error, each set by
     * the matching dispatch method.
     */
    private var status: Int = 0


    /**
     * The base class does not keep this listener; fail, markStarted and markSucceeded reach only
     * the one stored through setInitResultListener.
     */
    abstract fun init(param: InitSDKParam?, listener: InitResultListener?)

    abstract fun startEvaluate(result: EvaluateResult)

    abstract fun stopEvaluate()

    abstract fun release()

    fun getHandler(): Handler {
        return handler
    }

    fun getStatus(): Int {
        return status
    }

    fun getResultCode(): Int {
        return resultCode
    }


    fun getInitListener(): InitListener? {
        return initListener
    }

    fun isFinished(): Boolean {
        // 3 is set by dispatchRecordStop
        return status == 3
    }

    fun isSucceeded(): Boolean {
        // 2 is set by markSucceeded
        return resultCode == 2
    }

    /**
     * True for statuses 1, 2 and 3. It is false before any start (0) and after a result, cancel or
     * error (4, 5, 6); for example, after dispatchFinish it stays true until dispatchResult.
     */
    fun isActive(): Boolean {
        return this.status != 0 && this.status != 4 && this.status != 5 && this.status != 6
    }

    fun setTaskId(taskId: String?) {
        this.taskId = taskId
        LogUtil.log("evaluate", "taskId=" + taskId)
    }

    /**
     * Unlike the dispatch methods, this calls the listener synchronously on the current thread,
     * and does nothing further if no listener is set.
     */
    fun fail(code: String, message: String?) {
        this.setResultCode(-1)
        this.initResultListener?.onFail(code, message)
    }

    fun markStarted() {
        setResultCode(1)
        this.initResultListener?.onStart()
    }

    fun markSucceeded() {
        setResultCode(2)
        this.initResultListener?.onSuccess()
    }

    fun setInitResultListener(listener: InitResultListener?) {
        this.initResultListener = listener
    }

    fun setInitListener(listener: InitListener?) {
        this.initListener = listener
    }

    fun setStatus(value: Int) {
        this.status = value
        LogUtil.log("evaluate", "评测状态:$status")
    }

    fun setResultCode(code: Int) {
        this.resultCode = code
    }

    /**
     * Adding the same listener twice keeps one entry, so it is called once per event.
     */
    fun addListener(listener: EvaluateListener) {
        synchronized(this.lock) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    /**
     * Neither this nor dispatchRecordPause changes the status, so isActive and isFinished are
     * unaffected.
     */
    fun dispatchRecordLengthOut() {
        handler.post { notifyRecordLengthOut(this) }
    }

    /**
     * The status is set before posting, so getStatus and isFinished already report 3 while
     * listeners have not yet been told.
     */
    fun dispatchRecordStop() {
        setStatus(3)
        handler.post { notifyRecordStop(this) }
    }

    fun dispatchFinish() {
        setStatus(2)
        handler.post { notifyFinish(this) }
    }

    /**
     * The task id is cleared here, so setTaskId must be called after dispatchStart for later
     * onResult, onUpload and onError calls to receive it.
     */
    fun dispatchStart() {
        this.taskId = null
        setStatus(1)
        handler.post { notifyStart(this) }
    }

    fun dispatchResult(result: JSONObject, audioPath: String) {
        setStatus(4)
        handler.post {
            notifyResult(this, result, audioPath)
        }
    }

    fun dispatchCancel() {
        setStatus(5)
        handler.post { notifyCancel(this) }
    }

    /**
     * Listeners receive this event through onUpload with the current task id.
     */
    fun dispatchRecordPause() {
        handler.post {
            notifyRecordPause(this)
        }
    }

    fun dispatchError(code: String, message: String?) {
        setStatus(6)
        handler.post {
            notifyError(this, code, message)
        }
    }

    /**
     * All notify functions share one pattern: lock, iterate, and catch each listener's exception
     * separately so one failing listener does not stop the others.
     */
    companion object {
        private fun notifyRecordLengthOut(evaluator: BaseOralEvaluator) {
            synchronized(evaluator.lock) {
                val iterator = evaluator.listeners.iterator()

                while (iterator.hasNext()) {
                    val listener = iterator.next()

                    try {
                        listener.onRecordLengthOut()
                    } catch (e: Exception) {
                        LogUtil.logException("evaluate", e)
                    }
                }

            }
        }

        private fun notifyRecordStop(evaluator: BaseOralEvaluator) {
            synchronized(evaluator.lock) {
                val iterator = evaluator.listeners.iterator()

                while (iterator.hasNext()) {
                    val listener = iterator.next()

                    try {
                        listener.onRecordStop()
                    } catch (e: Exception) {
                        LogUtil.logException("evaluate", e)
                    }
                }

            }
        }

        private fun notifyFinish(evaluator: BaseOralEvaluator) {
            synchronized(evaluator.lock) {
                val iterator = evaluator.listeners.iterator()

                while (iterator.hasNext()) {
                    val listener = iterator.next()

                    try {
                        listener.onFinish()
                    } catch (e: Exception) {
                        LogUtil.logException("evaluate", e)
                    }
                }

            }
        }

        private fun notifyStart(evaluator: BaseOralEvaluator) {
            synchronized(evaluator.lock) {
                val iterator = evaluator.listeners.iterator()

                while (iterator.hasNext()) {
                    val listener = iterator.next()

                    try {
                        listener.onStart()
                    } catch (e: Exception) {
                        LogUtil.logException("evaluate", e)
                    }
                }

            }
        }

        /**
         * A JSONException declared by onResult is caught and logged here like any other exception.
         */
        private fun notifyResult(evaluator: BaseOralEvaluator, result: JSONObject, audioPath: String) {
            synchronized(evaluator.lock) {
                val iterator = evaluator.listeners.iterator()

                while (iterator.hasNext()) {
                    val listener = iterator.next()

                    try {
                        listener.onResult(evaluator.taskId, result, audioPath)
                    } catch (e: Exception) {
                        LogUtil.logException("evaluate", e)
                    }
                }

            }
        }

        private fun notifyCancel(evaluator: BaseOralEvaluator) {
            synchronized(evaluator.lock) {
                val iterator = evaluator.listeners.iterator()

                while (iterator.hasNext()) {
                    val listener = iterator.next()

                    try {
                        listener.onCancel()
                    } catch (e: Exception) {
                        LogUtil.logException("evaluate", e)
                    }
                }

            }
        }

        private fun notifyRecordPause(evaluator: BaseOralEvaluator) {
            synchronized(evaluator.lock) {
                val iterator = evaluator.listeners.iterator()

                while (iterator.hasNext()) {
                    val listener = iterator.next()

                    try {
                        listener.onUpload(evaluator.taskId)
                    } catch (e: Exception) {
                        LogUtil.logException("evaluate", e)
                    }
                }

            }
        }

        private fun notifyError(evaluator: BaseOralEvaluator, code: String, message: String?) {
            synchronized(evaluator.lock) {
                val iterator = evaluator.listeners.iterator()

                while (iterator.hasNext()) {
                    val listener = iterator.next()

                    try {
                        listener.onError(evaluator.taskId, code, message)
                    } catch (e: Exception) {
                        LogUtil.logException("evaluate", e)
                    }
                }

            }
        }
    }
}
