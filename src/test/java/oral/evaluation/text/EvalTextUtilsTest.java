/*
 * Checks EvalTextUtils' text handling: tokenizing and normalizing, cleaning mixed Chinese and
 * English text, reading leading phone markup, and building pronunciation and choice items.
 */
package oral.evaluation.text;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EvalTextUtilsTest {
    @Test
    public void tokensKeepPunctuationAndTheItemSeparators() {
        String text = " I  like\tapples,#very much!\n\n (ok)";
        // Spaces and tabs split words, punctuation stays on its word, and "#" and each "\n" become
        // tokens of their own, so "\n\n" yields two tokens.
        assertEquals(Arrays.asList("I", "like", "apples,", "#", "very", "much!", "\n", "\n", "(ok)"), EvalTextUtils.INSTANCE.tokenize(text, true));
        // Runs of spaces and tabs collapse to one space, while "#" and newlines join their
        // neighbours with no space: "apples,#very" and "\n\n(ok)".
        assertEquals("I like apples,#very much!\n\n(ok)", EvalTextUtils.INSTANCE.normalize(text, true));
        assertEquals(Collections.emptyList(), EvalTextUtils.INSTANCE.tokenize(null, true));
    }

    @Test
    public void cleanTextKeepsEnglishAndMapsFullWidthPunctuation() {
        // Chinese characters are dropped, the full-width comma, full stop and quotes become ASCII,
        // and the double space collapses to one.
        assertEquals("Tom, I'm fine. \"Yes\"", EvalTextUtils.INSTANCE.cleanText("你好Tom，  I’m fine。 “Yes”"));
        assertEquals("", EvalTextUtils.INSTANCE.cleanText(null));
    }

    @Test
    public void setPhonesReadsTheLeadingMarkup() throws Exception {
        Map<String, String> phones = new HashMap<>();
        // The leading JSON object maps words to phones, with keys lowercased and null values kept;
        // the text after it is returned.
        assertEquals("I Read it", EvalTextUtils.INSTANCE.setPhones("{\"Read\":\"r eh d\",\"it\":null} I Read it", phones, true));
        Map<String, String> expected = new HashMap<>();
        expected.put("read", "r eh d");
        expected.put("it", null);
        assertEquals(expected, phones);
    }

    @Test
    public void itemsAreDedupedIgnoringCaseAndChoicesMarkTheirAnswers() throws Exception {
        // Items are split on "#" and newlines across all three arguments, blanks are dropped, and
        // the first spelling is kept, so "Yes" and "NO" add nothing.
        assertEquals("[{\"text\":\"yes\"},{\"text\":\"no\"},{\"text\":\"maybe\"}]",
                EvalTextUtils.INSTANCE.buildPronunciationItems("yes# Yes\nno", "NO", "maybe#").toString());
        JSONArray options = new JSONArray().put(new JSONObject().put("text", "A")).put(new JSONObject().put("text", " "))
                .put(new JSONObject().put("text", "b")).put(new JSONObject().put("text", "a"));
        // Blank and case-duplicate options are dropped; "b" matches the answer "B" regardless of
        // case, and "c", which is not among the options, is appended as an answer.
        assertEquals("[{\"text\":\"A\",\"answer\":0},{\"text\":\"b\",\"answer\":1},{\"text\":\"c\",\"answer\":1}]",
                EvalTextUtils.INSTANCE.buildChoiceItems(options, "B#c").toString());
    }
}
