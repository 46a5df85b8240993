/*
 * Records each span during which a channel was watched as one row in a single SQLite table, and
 * answers two ranked queries over those rows. addWatchedPeriod only inserts. The recent and
 * most-watched queries group the rows per channel and share one cursor-reading helper, so rows are
 * never merged or updated in place.
 */
package com.tordanor.android.data_db.db.tv

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.tordanor.android.repository.gateways.db.TvDbSource

/** The watched channels in the app's SQLite database, one row a period a channel played. */
class TvDbSourceImpl(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION), TvDbSource {

    override fun onCreate(db: SQLiteDatabase) {
        // The table has no primary key, so each period for a channel becomes its own row and is
        // combined only at query time.
        db.execSQL("CREATE TABLE $TABLE ($CHANNEL_ID INTEGER NOT NULL, $START_TIME INTEGER NOT NULL, $END_TIME INTEGER NOT NULL)")
    }

    /**
     * Any version change drops the table and recreates it empty, so all stored periods are lost.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    override fun addWatchedPeriod(channelId: Int, startTime: Long, endTime: Long) {
        val values = ContentValues().apply {
            put(CHANNEL_ID, channelId)
            put(START_TIME, startTime)
            put(END_TIME, endTime)
        }
        writableDatabase.insert(TABLE, null, values)
    }

    /**
     * Ranks channels by their newest end_time. For example, rows (5, 100–200) and (5, 300–400)
     * give channel 5 a sort key of 400.
     */
    override fun getRecentlyWatchedChannelIds(limit: Int): List<Int> =
        channelIds("SELECT $CHANNEL_ID FROM $TABLE GROUP BY $CHANNEL_ID ORDER BY MAX($END_TIME) DESC LIMIT ?", limit)

    /**
     * Ranks channels by total duration. The same two rows give channel 5 a sort key of 100 + 100 =
     * 200.
     */
    override fun getMostWatchedChannelIds(limit: Int): List<Int> =
        channelIds("SELECT $CHANNEL_ID FROM $TABLE GROUP BY $CHANNEL_ID ORDER BY SUM($END_TIME - $START_TIME) DESC LIMIT ?", limit)

    /**
     * limit is bound as a string argument. use closes the cursor even if reading throws, and the
     * sequence ends at the first false moveToNext.
     */
    private fun channelIds(sql: String, limit: Int): List<Int> =
        readableDatabase.rawQuery(sql, arrayOf(limit.toString())).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getInt(0) else null }.toList()
        }

    private companion object {
        const val DB_NAME = "tv.db"
        const val DB_VERSION = 1
        const val TABLE = "watched_channels"
        const val CHANNEL_ID = "channel_id"
        const val START_TIME = "start_time"
        const val END_TIME = "end_time"
    }
}
