/*
 * Fluent builder for evaluator settings; every setter returns the same instance so calls can be
 * chained. Params keep insertion order, and putting an existing key replaces its value while
 * keeping its original position.
 */
package oral.evaluation

class EvaluateConfig {
    val params: MutableMap<String, Any>
    var debug: Boolean = false
        private set
    var appKey: String? = null
        private set
    var serverUrl: String? = null
        private set

     init {
        this.params = LinkedHashMap<String, Any>()
    }

    fun setDebug(debug: Boolean): EvaluateConfig {
        this.debug = debug
        return this
    }

    fun putParam(key: String, value: Any): EvaluateConfig {
        this.params.put(key, value)
        return this
    }

    fun setServerUrl(serverUrl: String?): EvaluateConfig {
        this.serverUrl = serverUrl
        return this
    }

    fun setAppKey(appKey: String?): EvaluateConfig {
        this.appKey = appKey
        return this
    }
}
