/*
 * Reads, upserts and deletes rows of the answer table through AnswerStore.database, mapping null
 * ids to "" on the way in.
 */
package plugin.answer.store

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.lanvinia.flutter_xyanswerpaper_plugin.model.AnswerData
import plugin.answer.AnswerStore

/** Answers by answerId and userId; a missing id is stored and looked up as "". */
object AnswerDao {
    private const val TABLE = "answer"
    private const val WHERE = "answer_id = ? AND user_id = ?"

    @JvmStatic
    fun query(answerId: String?, userId: String?): AnswerData? {
        // use closes the cursor on every return path. The projection order makes column 0 data and
        // column 1 type.
        AnswerStore.database.query(TABLE, arrayOf("data", "type"), WHERE, arrayOf(answerId ?: "", userId ?: ""), null, null, null).use {
            if (!it.moveToFirst()) return null
            return AnswerData().apply {
                // The caller's ids are echoed back, so a lookup with null returns null ids even
                // though the row holds "".
                this.answerId = answerId
                this.userId = userId
                data = it.getString(0)
                type = it.getString(1)
            }
        }
    }

    /** A second save under the same answerId and userId replaces the first. */
    @JvmStatic
    fun save(answer: AnswerData) {
        val values = ContentValues().apply {
            put("answer_id", answer.answerId ?: "")
            put("user_id", answer.userId ?: "")
            put("data", answer.data)
            put("type", answer.type)
        }
        // CONFLICT_REPLACE deletes the row with the same answer_id and user_id pair, then inserts
        // the new values.
        AnswerStore.database.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    @JvmStatic
    fun delete(answerId: String?, userId: String?) {
        // When no row matches, nothing is deleted.
        AnswerStore.database.delete(TABLE, WHERE, arrayOf(answerId ?: "", userId ?: ""))
    }
}
