/*
 * Four nullable strings that start as null and hold exactly what is assigned.
 */
package com.lanvinia.flutter_xyanswerpaper_plugin.model

/** One stored answer, keyed by answerId and userId. */
class AnswerData {
    var answerId: String? = null
    var userId: String? = null
    var data: String? = null
    var type: String? = null
}
