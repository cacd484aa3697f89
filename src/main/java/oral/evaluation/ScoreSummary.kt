package oral.evaluation

/**
 * Minimum, maximum and average stay 0.0 unless set inside this class.
 */
class ScoreSummary {
    var minScore: Double = 0.0
        private set
    var maxScore: Double = 0.0
        private set
    var avgScore: Double = 0.0
        private set
}
