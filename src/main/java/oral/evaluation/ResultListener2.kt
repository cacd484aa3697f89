package oral.evaluation

/**
 * Called directly on the caller's thread by markStarted, markSucceeded and fail, not posted to a
 * handler.
 */
interface ResultListener2 {

    fun onStart()

    fun onFail(code: String?, message: String?)

    fun onSuccess()
}
