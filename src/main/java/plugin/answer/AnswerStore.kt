/*
 * Owns the single SQLiteOpenHelper for answer.db. init must run before AnswerDao uses database;
 * otherwise the !! getter throws.
 */
package plugin.answer

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The answers database on the device; AnswerDao reads and writes it. */
object AnswerStore {
    private var helper: SQLiteOpenHelper? = null

    @JvmStatic
    @Synchronized
    fun init(context: Context) {
        // Synchronized and null-checked, so repeated init calls keep the first helper. The
        // application context avoids holding on to an Activity.
        if (helper == null) helper = Helper(context.applicationContext)
    }

    internal val database: SQLiteDatabase
        get() = helper!!.writableDatabase

    private class Helper(context: Context) : SQLiteOpenHelper(context, "answer.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // The composite key on answer_id and user_id is what lets AnswerDao.save replace an
            // existing row.
            db.execSQL("CREATE TABLE answer (answer_id TEXT NOT NULL, user_id TEXT NOT NULL, data TEXT, type TEXT, PRIMARY KEY (answer_id, user_id))")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
}
