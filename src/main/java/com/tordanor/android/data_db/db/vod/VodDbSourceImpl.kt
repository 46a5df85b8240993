package com.tordanor.android.data_db.db.vod

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_core.domain.movie.Movie

/**
 * The movies this device played, with where playback stopped: a movie stopped before its end is
 * continued, one played to its end (position at its duration) counts as watched. Positions and
 * durations are in ms, watched_date in epoch ms.
 */
class VodDbSourceImpl(context: Context) {
    private val gson = Gson()
    private val helper by lazy { Helper(context) }
    private val db: SQLiteDatabase get() = helper.writableDatabase

    /** Stores the movie with its position, duration and watched date, replacing an earlier row. */
    fun saveMovie(movie: Movie) {
        val values = ContentValues().apply {
            put(ID, movie.id)
            put(MOVIE, gson.toJson(movie))
            put(POSITION, movie.latestPosition ?: 0L)
            put(DURATION, movie.videoDuration ?: 0L)
            put(WATCHED_DATE, movie.watched_date ?: 0L)
        }
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun getAllVodsFromDb(): List<Movie> = query(null, emptyArray(), null)

    fun deleteNotValidVods(ids: List<Int>) {
        ids.forEach { db.delete(TABLE, "$ID = ?", arrayOf(it.toString())) }
    }

    /** Movies stopped before their end, the latest first. */
    fun getLastWatchedMovies(count: Int): List<Movie> =
        query("$POSITION > 0 AND $POSITION < $DURATION", emptyArray(), count)

    /** Movies played to their end, the latest first. */
    fun getWatchedMovies(count: Int): List<Movie> =
        query("$DURATION > 0 AND $POSITION >= $DURATION", emptyArray(), count)

    /** The movie with the position, duration and watched date stored for it, if any. */
    fun refreshMovieFromDB(movie: Movie): Movie {
        val stored = query("$ID = ?", arrayOf(movie.id.toString()), 1).firstOrNull() ?: return movie
        return movie.copy(latestPosition = stored.latestPosition, videoDuration = stored.videoDuration, watched_date = stored.watched_date)
    }

    /** The items with each movie among them refreshed as refreshMovieFromDB does. */
    fun refreshMoviesFromDB(items: MutableSet<BaseIdEntity>): MutableSet<BaseIdEntity> =
        items.mapTo(LinkedHashSet()) { if (it is Movie) refreshMovieFromDB(it) else it }

    private fun query(selection: String?, args: Array<String>, limit: Int?): List<Movie> =
        db.query(TABLE, arrayOf(MOVIE, POSITION, DURATION, WATCHED_DATE), selection, args, null, null, "$WATCHED_DATE DESC", limit?.toString())
            .use { cursor ->
                generateSequence { if (cursor.moveToNext()) cursor else null }.map {
                    gson.fromJson(it.getString(0), Movie::class.java).apply {
                        latestPosition = it.getLong(1)
                        videoDuration = it.getLong(2)
                        watched_date = it.getLong(3)
                    }
                }.toList()
            }

    private class Helper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE ($ID INTEGER PRIMARY KEY, $MOVIE TEXT NOT NULL, $POSITION INTEGER NOT NULL, " +
                    "$DURATION INTEGER NOT NULL, $WATCHED_DATE INTEGER NOT NULL)"
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
    }

    private companion object {
        const val DB_NAME = "vod.db"
        const val TABLE = "movies"
        const val ID = "id"
        const val MOVIE = "movie"
        const val POSITION = "latest_position"
        const val DURATION = "video_duration"
        const val WATCHED_DATE = "watched_date"
    }
}
