package oral.evaluation

import org.json.JSONArray

/**
 * Scores and details of one evaluation. Every property but the type and the reference text may be
 * set by any caller.
 */
class EvaluateResult(
    val oralEvaluateType: EvaluateType,
    val refText: String?
) {
    var keyText: String? = null
    var answerItems: JSONArray? = null
    var answerText: String? = null
    var totalScore: Int? = null
    var segmentScores: Map<String, ScoreSummary>? = null
    var precision: Double? = null
    var sentenceDetails: JSONArray? = null
    var fluencyScore: Int? = null
    var rateScale = 1.0
    var pointsText: String? = null
    var keyItems: JSONArray? = null
    var questAns: String? = null
    var audioPath: String? = null
    var audioUrl: String? = null
    var unKeyText: String? = null
    var valid = false
    val type: EvaluateType get() = oralEvaluateType
    val isValid: Boolean get() = valid
}
