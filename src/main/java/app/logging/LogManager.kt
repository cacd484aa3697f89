/*
 * Stores log records in an on-device SQLite table and reads them back by type. init must run
 * first: until then helper is null, add silently drops the record and query returns an empty list.
 * add stamps each row with the current time through DateFormatter, and query maps rows back into
 * LogData.
 */
package app.logging

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.galvafen.android.lib.base.model.LogData
import oral.evaluation.utils.DateFormatter
import java.util.Date

/**
 * The log store: every record (time, type, tag, content) is kept in a SQLite table on the device.
 * Records written before init are dropped.
 */
class LogManager private constructor() {
    /**
     * Volatile so that a helper set by init on one thread is seen by add and query, which read it
     * without locking.
     */
    @Volatile
    private var helper: SQLiteOpenHelper? = null

    @Synchronized
    fun init(application: Application) {
        // A second init does nothing and keeps the helper built for the first application.
        if (helper != null) return
        helper = object : SQLiteOpenHelper(application, "logs.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE logs (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT, type INTEGER, tag TEXT, content TEXT)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
    }

    fun add(type: Int, tag: String?, content: String?) {
        val db = helper?.writableDatabase ?: return
        // A null tag or content is stored as an empty string, so rows written here never come back
        // with null text.
        db.execSQL(
            "INSERT INTO logs (time, type, tag, content) VALUES (?, ?, ?, ?)",
            arrayOf<Any>(DateFormatter.format(Date()), type, tag ?: "", content ?: "")
        )
    }

    /**
     * The records of one type in the order they were written; a non-empty key keeps only those
     * whose tag or content contains it.
     */
    fun query(key: String?, type: Int): List<LogData> {
        val db = helper?.readableDatabase ?: return emptyList()
        var sql = "SELECT time, type, tag, content FROM logs WHERE type = ?"
        val args = mutableListOf(type.toString())
        if (!key.isNullOrEmpty()) {
            sql += " AND (tag LIKE ? OR content LIKE ?)"
            // The key is wrapped in % for a substring match on either column; for example, key
            // "net" keeps a row whose content is "network error".
            args += listOf("%$key%", "%$key%")
        }
        val logs = ArrayList<LogData>()
        // Ordering by the autoincrement id gives write order, and use closes the cursor even if
        // building a LogData throws.
        db.rawQuery("$sql ORDER BY id", args.toTypedArray()).use {
            while (it.moveToNext()) {
                logs.add(LogData(it.getString(0), it.getInt(1), it.getString(2), it.getString(3)))
            }
        }
        return logs
    }

    companion object {
        private val instance = LogManager()

        fun getInstance(): LogManager = instance
    }
}
