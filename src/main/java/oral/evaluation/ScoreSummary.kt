package oral.evaluation

/**
 * Minimum, maximum and average stay 0.0 until a caller sets them.
 */
class ScoreSummary {
    var minScore: Double = 0.0
    var maxScore: Double = 0.0
    var avgScore: Double = 0.0
}
