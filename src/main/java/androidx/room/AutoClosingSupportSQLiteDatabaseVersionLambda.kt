/*
 * Runs one of several unrelated bodies on each invoke, chosen by classId, and uses the single
 * stored Int $version as a database version, an index offset or a flag. Key events go through
 * invoke_ZmokQxo, which wraps the native event before testing it.
 */
package androidx.room

import androidx.compose.foundation.lazy.grid.LazyGridSpanLayoutProvider
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.sqlite.db.SupportSQLiteDatabase
import kotlin.jvm.internal.Lambda

// One lambda class shared by several call sites; classId selects which body runs.
class `AutoClosingRoomOpenHelper$AutoClosingSupportSQLiteDatabase$version$2` :
    Lambda<Any?>, Function1<Any?, Any?> {
    @JvmField
    val classId: Int

    @JvmField
    val `$version`: Int

    constructor(
        `$version`: Int,
        classId: Int
    ) : super(1) {
        this.classId = classId
        this.`$version` = `$version`
    }

    override fun invoke(p1: Any?): Any? {
        // Each branch casts p1 to a fixed type, so an argument that does not match classId throws
        // ClassCastException.
        when (classId) {
            0 -> {
                val db = p1 as SupportSQLiteDatabase
                db.version = `$version`
                return null
            }
            1 -> {
                val bucket = p1 as LazyGridSpanLayoutProvider.Bucket
                // For example, firstItemIndex 10 with $version 3 returns 7, boxed as Int.
                return (bucket.firstItemIndex - `$version`)
            }
            2 -> {
                val bucket = p1 as androidx.tv.foundation.lazy.grid.LazyGridSpanLayoutProvider.Bucket
                return (bucket.firstItemIndex - `$version`)
            }
            else -> {
                val it = p1 as KeyEvent
                // Every classId other than 0 to 2 lands here, so p1 must be a KeyEvent.
                return invoke_ZmokQxo(it.nativeKeyEvent)
            }
        }
    }

    fun invoke_ZmokQxo(event: android.view.KeyEvent): Boolean {
        val keyEvent = KeyEvent(event)
        when (classId) {
            // True only for the Up direction key when $version is 0, on any event type.
            4 -> {
                return keyEvent.key == Key.DirectionUp && `$version` == 0
            }
            else -> {
                // For any other classId, a Left key event that is not key down always returns
                // true, and every other key returns false.
                if (keyEvent.key == Key.DirectionLeft) {
                    if (keyEvent.type == KeyEventType.KeyDown) {
                        // A Left key down returns true only when $version is 1.
                        return `$version` == 1
                    }
                    return true
                }
                return false
            }
        }
    }
}
