/*
 * Three callbacks; onFail's code and message may both be null.
 */
package oral.evaluation

/**
 * Called directly on the caller's thread by markStarted, markSucceeded and fail, not posted to a
 * handler.
 */
interface InitResultListener {

    fun onStart()

    fun onFail(code: String?, message: String?)

    fun onSuccess()
}
