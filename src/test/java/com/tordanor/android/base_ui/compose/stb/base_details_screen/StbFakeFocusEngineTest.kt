/*
 * Drives StbFakeFocusEngine directly, without composition, with its work posted on the main
 * dispatcher, and flushes Robolectric's main looper after each call so its state is current before
 * any assertion. One engine is shared by the steps of a test, so the order of calls matters: first
 * the focus items, then the jump through resetCurrentFocus, then a new button list followed by its
 * first button. The selection callback records each entity the engine passes on, which shows when
 * a repeated selection is dropped.
 */
package com.tordanor.android.base_ui.compose.stb.base_details_screen

import android.os.Looper
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.movie.Movie
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A details screen's fake focus: a row's buttons, the jump to the last one, and selection of items. */
@RunWith(RobolectricTestRunner::class)
class StbFakeFocusEngineTest {
    /**
     * The main dispatcher runs on Robolectric's main looper, so launched work runs only when
     * idle() flushes it; the scope is cancelled in tearDown.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    private val selected = mutableListOf<BaseNameEntity>()
    /**
     * The engine's callback appends each selected entity, so the tests can count how many
     * selections got through.
     */
    private val engine = StbFakeFocusEngine(0, 3, scope) { selected += it }

    @After
    fun tearDown() = scope.cancel()

    /**
     * Runs every queued main-looper task; each engine call is followed by this before its state is
     * read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aRowsButtonsTakeTheFocusOnTheFirstOrOnTheLastAfterTheJump() {
        engine.updateFocusItems(persistentListOf(1, 2))
        idle()
        assertTrue(engine.isCurrentSelect(0, 1))

        // 9999 matches neither button 1 nor 2; after it, the next list puts the focus on its last
        // button, 2, instead of its first.
        engine.resetCurrentFocus(9999)
        idle()
        engine.updateFocusItems(persistentListOf(1, 2))
        idle()
        assertTrue(engine.isCurrentSelect(0, 2))
        assertFalse(engine.isCurrentSelect(1, 2))

        // A new button list and its first button, set one after the other as an unlocked item does.
        engine.changeAvailableList(persistentListOf(3, 4))
        // Called right after changeAvailableList with no idle in between, so both updates are
        // queued together and the focus lands on 3 in the new list.
        engine.resetCurrentFocus(3)
        idle()
        assertEquals(persistentListOf(3, 4), engine.fakeFocusDetailsScreenState.value.fakeFocusItems)
        assertTrue(engine.isCurrentSelect(0, 3))
    }

    @Test
    fun choosingTheSameItemAgainSelectsNothingAndALockedItemIsMarked() {
        engine.updateSelectedItem(Movie(id = 5, isLocked = true))
        idle()
        // The same id 5 a second time adds nothing, so selected stays [5].
        engine.updateSelectedItem(Movie(id = 5, isLocked = true))
        idle()
        assertEquals(listOf(5), selected.map { it.id })
        assertTrue(engine.isItemLocked.value)

        // A different id, 6, is passed on, and isItemLocked follows the new item back to false.
        engine.updateSelectedItem(Movie(id = 6))
        idle()
        assertEquals(listOf(5, 6), selected.map { it.id })
        assertFalse(engine.isItemLocked.value)
    }
}
