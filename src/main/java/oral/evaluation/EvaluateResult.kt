package oral.evaluation

import org.json.JSONArray

/**
 * Scores and details of one evaluation. Properties with a private setter can only change inside
 * this class; the rest any caller may set.
 */
class EvaluateResult(
    val oralEvaluateType: EvaluateType,
    val courseId: String?
) {
    var studentText: String? = null
        private set
    var wordDetails: JSONArray? = null
    var audioId: String? = null
        private set
    var totalScore: Int? = null
    var segmentScores: Map<String, ScoreSummary>? = null
        private set
    var pronScore: Double? = null
    var sentenceDetails: JSONArray? = null
    var fluencyScore: Int? = null
    var duration = 1.0
    private var refTextId: String? = null
    private var phoneDetails: JSONArray? = null
    var refText: String? = null
    var audioPath: String? = null
        private set
    var audioUrl: String? = null
        private set
    var resultId: String? = null
        private set
    var valid = false
        private set

    fun setRefTextId(refTextId: String?) {
        this.refTextId = refTextId
    }

    fun setPhoneDetails(phoneDetails: JSONArray?) {
        this.phoneDetails = phoneDetails
    }
}
