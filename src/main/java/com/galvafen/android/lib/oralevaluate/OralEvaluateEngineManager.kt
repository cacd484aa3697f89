/*
 * Registers evaluators under names and selects one as current, with every access to the map and
 * the current name synchronized on the instance. Adding an engine does not select it.
 * getCurrentEngine therefore returns null until switchEngine names an engine that has been
 * registered.
 */
package com.galvafen.android.lib.oralevaluate

import android.app.Application
import oral.evaluation.BaseOralEvaluator

/**
 * Holds the evaluation engines by name and which one is current. It counts as initialized once an
 * engine has been added.
 */
class OralEvaluateEngineManager private constructor() {

    private val engines = LinkedHashMap<String, BaseOralEvaluator>()
    private var currentName: String? = null
    private var application: Application? = null

    companion object {
        private val instance = OralEvaluateEngineManager()

        fun getInstance(): OralEvaluateEngineManager {
            return instance
        }

        fun init(application: Application) {
            instance.application = application
        }
    }

    @Synchronized
    fun isInitialized(): Boolean {
        return engines.isNotEmpty()
    }

    @Synchronized
    fun addEngine(name: String, engine: BaseOralEvaluator) {
        // A second engine under the same name replaces the first; if that name was current, the
        // replacement becomes current.
        engines[name] = engine
    }

    @Synchronized
    fun getCurrentEngine(): BaseOralEvaluator? {
        // With no current name the elvis operator returns null at once instead of looking up a
        // null key.
        return engines[currentName ?: return null]
    }

    /**
     * An unknown name leaves the current engine as it is.
     */
    @Synchronized
    fun switchEngine(name: String) {
        if (engines.containsKey(name)) {
            currentName = name
        }
    }
}
