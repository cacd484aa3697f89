package oral.evaluation

import org.json.JSONArray

/**
 * Scores and details of one evaluation. Every property but the type and the course id may be set
 * by any caller.
 */
class EvaluateResult(
    val oralEvaluateType: EvaluateType,
    val courseId: String?
) {
    var studentText: String? = null
    var wordDetails: JSONArray? = null
    var audioId: String? = null
    var totalScore: Int? = null
    var segmentScores: Map<String, ScoreSummary>? = null
    var pronScore: Double? = null
    var sentenceDetails: JSONArray? = null
    var fluencyScore: Int? = null
    var duration = 1.0
    var refTextId: String? = null
    var phoneDetails: JSONArray? = null
    var refText: String? = null
    var audioPath: String? = null
    var audioUrl: String? = null
    var resultId: String? = null
    var valid = false
    val type: EvaluateType get() = oralEvaluateType
    val isValid: Boolean get() = valid
}
