/*
 * Pairs each evaluation type with a short key and a score key. fromValue accepts either one and
 * checks types in its own list order, not declaration order.
 */
package oral.evaluation

enum class EvaluateType constructor(val key: String, val scoreKey: String) {
    WORD("word", "en.word.score"),
    SENTENCE("sentence", "en.sent.score"),
    PARAGRAPH("paragraph", "en.pred.score"),
    CHOC("", "en.choc.score"),
    PCHE("", "en.pche.score"),
    PCHA("", "en.pcha.score"),
    QUESTION_ANSWERS("qa", "en.pqan.score"),
    PICT("", "en.pict.score"),
    RETELL("", "en.retell.score"),
    PHONETIC("phonetic", "en.alpha.score"),


    SENT("","en.sent.score");


    companion object {
        /**
         * Returns the first match or null. SENTENCE and SENT share "en.sent.score", and because
         * SENTENCE is checked earlier, fromValue("en.sent.score") returns SENTENCE.
         */
        fun fromValue(value: String): EvaluateType? {
            for (itemType in listOf(WORD, SENTENCE, PARAGRAPH, QUESTION_ANSWERS, SENT, RETELL, PICT, PCHA, PCHE, CHOC, PHONETIC)) {
                if (value == itemType.key || value == itemType.scoreKey) {
                    return itemType
                }
            }
            return null
        }
    }
}
