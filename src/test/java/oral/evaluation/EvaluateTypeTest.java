/*
 * Checks EvaluateType.Companion.fromValue: both a plain key such as "word" and a score key such as
 * "en.sent.score" resolve to a type, and matching is case-sensitive, so "Word" gives null.
 */
package oral.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class EvaluateTypeTest {
    @Test
    public void fromValueMatchesKeyOrScoreKeyFirstHitWins() {
        assertEquals(EvaluateType.WORD, EvaluateType.Companion.fromValue("word"));
        assertEquals(EvaluateType.QUESTION_ANSWERS, EvaluateType.Companion.fromValue("en.pqan.score"));
        assertEquals(EvaluateType.SENTENCE, EvaluateType.Companion.fromValue("en.sent.score"));
        assertNull(EvaluateType.Companion.fromValue("Word"));
    }
}
