/*
 * Stateless text helpers. tokenize, joinTokens and normalize split and rebuild text while keeping
 * item separators, and cleanText filters characters for English engines. setPhones moves leading
 * phone markup into a map, and the two build methods turn separated item lists into JSON arrays.
 */
package oral.evaluation.text

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Text preparation for the evaluation engines. Texts may hold several items (answers, key points)
 * separated by a line break or '#'; those separators survive tokenize and joinTokens.
 */
object EvalTextUtils {

    /**
     * A match is either a single "\n" or "#", or a run with no whitespace and no '#'; spaces, tabs
     * and '\r' match nothing and vanish. "Hi, Tom#ok\nbye" gives Hi, / Tom / # / ok / \n / bye.
     */
    private val TOKEN = Regex("[\\n#]|[^\\s#]+")
    private val FULL_WIDTH = mapOf(
        '，' to ',', '。' to '.', '？' to '?', '！' to '!', '：' to ':', '；' to ';',
        '‘' to '\'', '’' to '\'', '“' to '"', '”' to '"'
    )

    /**
     * Splits text into words and the separators "\n" and "#", dropping other whitespace. Without
     * keepPunctuation each word keeps only its letters, digits, apostrophes and hyphens, and words
     * left empty are dropped. Null gives no tokens.
     */
    fun tokenize(text: String?, keepPunctuation: Boolean): List<String> {
        val tokens = ArrayList<String>()
        for (match in TOKEN.findAll(text ?: return tokens)) {
            var token = match.value
            if (!keepPunctuation && !isSeparator(token)) {
                // Letters and digits are tested in Unicode, so Chinese words survive. "Hi,"
                // becomes "Hi", "don't" stays whole, and "..." becomes empty and is dropped below.
                token = token.filter { it.isLetterOrDigit() || it == '\'' || it == '’' || it == '-' }
            }
            if (token.isNotEmpty()) tokens.add(token)
        }
        return tokens
    }

    /**
     * Joins words with one space; a separator takes no space on either side.
     */
    fun joinTokens(tokens: List<String>): String {
        val builder = StringBuilder()
        for (token in tokens) {
            // The check looks at the builder's last character rather than the previous token, so
            // no space follows a separator; the tokens above give "Hi Tom#ok\nbye".
            if (!isSeparator(token) && builder.isNotEmpty() && builder.last() != '\n' && builder.last() != '#') {
                builder.append(' ')
            }
            builder.append(token)
        }
        return builder.toString()
    }

    /**
     * For example, "  Hi,   Tom # ok" without punctuation gives "Hi Tom#ok".
     */
    fun normalize(text: String?, keepPunctuation: Boolean): String {
        return joinTokens(tokenize(text, keepPunctuation))
    }

    /**
     * Reduces text to what an English engine takes: full-width punctuation and curly quotes become
     * ASCII, anything but Latin letters, digits and . , ? ! : ; ' " - becomes a space, and runs of
     * spaces shrink to one. Null gives "".
     */
    fun cleanText(text: String?): String {
        val builder = StringBuilder()
        for (c in text ?: return "") {
            val mapped = FULL_WIDTH[c] ?: c
            // Code points below 0x250 cover Latin through Latin Extended-B, so CJK or Cyrillic
            // letters are dropped just like symbols.
            val keep = (mapped.isLetterOrDigit() && mapped.code < 0x250) || mapped in ".,?!:;'\"-"
            // A dropped character adds one space, and only after a kept non-space, so runs
            // collapse and nothing leads; real spaces take this path too. "你好，Tom！" gives ",Tom!".
            if (keep) builder.append(mapped) else if (builder.isNotEmpty() && builder.last() != ' ') builder.append(' ')
        }
        return builder.toString().trim()
    }

    /**
     * Reads the phone markup at the start of text: a JSON object mapping words to their phones,
     * e.g. {"read":"r eh d"}I read it. Each entry goes into phones (the word lower-cased when
     * lowerCaseWords); the text after the object is returned, trimmed.
     */
    @Throws(JSONException::class)
    fun setPhones(text: String, phones: MutableMap<String, String?>, lowerCaseWords: Boolean): String {
        // The first '}' ends the markup, so nested objects are not read. With no '}', end is -1
        // and parsing the empty string throws JSONException, as does text not starting with '{'.
        val end = text.indexOf('}')
        val markup = JSONObject(text.substring(0, end + 1))
        for (word in markup.keys()) {
            // Entries go into the caller's map without clearing it, so an existing word is
            // overwritten. JSON null maps to null, and numbers come back in their string form.
            phones[if (lowerCaseWords) word.lowercase() else word] = if (markup.isNull(word)) null else markup.getString(word)
        }
        return text.substring(end + 1).trim()
    }

    /**
     * The recognisable utterances of a pronunciation check: the items of answer, then of key, then
     * of unKey, each once (case ignored), as [{"text": item}].
     */
    fun buildPronunciationItems(answer: String, key: String, unKey: String): JSONArray {
        val items = JSONArray()
        val seen = HashSet<String>()
        // With answer "Yes#yes\nNo", key "no" and unKey "", the items are Yes and No: the first
        // spelling of each wins and an empty part adds nothing.
        for (item in items(answer) + items(key) + items(unKey)) {
            if (seen.add(item.lowercase())) items.put(JSONObject().put("text", item))
        }
        return items
    }

    /**
     * The choices of a choice question: the non-empty texts of options, then the items of answer not
     * among them, as [{"text": choice, "answer": 1 or 0}], 1 marking a choice that is an answer.
     */
    fun buildChoiceItems(options: JSONArray?, answer: String): JSONArray {
        val answers = items(answer)
        val choices = ArrayList<String>()
        // Null options means no iterations; a length above zero proves options is not null, so the
        // !! holds.
        for (i in 0 until (options?.length() ?: 0)) {
            val text = options!!.optJSONObject(i)?.optString("text")?.trim()
            // Non-object entries and a missing or blank "text" are skipped, and a repeat in
            // another case is dropped.
            if (!text.isNullOrEmpty() && choices.none { it.equals(text, true) }) choices.add(text)
        }
        answers.filter { a -> choices.none { it.equals(a, true) } }.forEach { choices.add(it) }
        val items = JSONArray()
        for (choice in choices) {
            val isAnswer = answers.any { it.equals(choice, true) }
            // Options cat and Dog with answer "dog#bird" give cat 0, Dog 1, bird 1.
            items.put(JSONObject().put("text", choice).put("answer", if (isAnswer) 1 else 0))
        }
        return items
    }

    private fun items(text: String): List<String> {
        // "a# b\n\n" gives [a, b]: pieces are trimmed and empty ones dropped, so "" gives an empty
        // list.
        return text.split('\n', '#').map { it.trim() }.filter { it.isNotEmpty() }
    }

    private fun isSeparator(token: String): Boolean {
        return token == "\n" || token == "#"
    }
}
