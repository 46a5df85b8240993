/*
 * Single-argument callback with two behaviours, chosen by the constructor used. The first maps
 * remote keys on the search field either to leaving the field through onFieldKeyUpAction or to
 * clicking it through onClick, and returns whether the key was consumed. The second, for a season
 * list, reads the selected id from onClick and calls the select callback only for a different
 * season. Both constructors store their callbacks in the same two fields with unchecked casts, so
 * the argument and result types must match the branch that uses them.
 */
package com.tordanor.android.base_ui.global_search.compose

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.tv_show.TvShowSeason

// classId 0 handles the key events of the search field, classId 1 the selection of a season.
class SearchFieldMainScreenLambda : Function1<Any, Any> {

    private val classId: Int

    private val onFieldKeyUpAction: (Any) -> Unit

    private val onClick: () -> Any?

    @Suppress("UNCHECKED_CAST")
    constructor(onFieldKeyUp: (Boolean) -> Unit, onClick: () -> Unit) {
        classId = 0
        // The Boolean callback is stored as taking Any; branch 0 only ever passes Boolean.TRUE.
        this.onFieldKeyUpAction = onFieldKeyUp as (Any) -> Unit
        this.onClick = onClick
    }

    @Suppress("UNCHECKED_CAST")
    constructor(onClick: () -> Int?, onSeasonEpisodeSelect: (TvShowSeason) -> Unit) {
        classId = 1
        // The season callback shares the field with the key callback; branch 1 passes it the
        // clicked TvShowSeason.
        this.onFieldKeyUpAction = onSeasonEpisodeSelect as (Any) -> Unit
        this.onClick = onClick
    }

    override operator fun invoke(p1: Any): Any {
        when (classId) {
            0 -> {
                val keyEvent: KeyEvent = p1 as KeyEvent
                val key: Key = keyEvent.key
                // Only one of Up and Left exits, depending on nav bar orientation. The other key
                // falls through to the checks below and ends up unconsumed.
                if (key == Key.DirectionUp) {
                    if (!AppConfigProvider.config.isVerticalNavBar()) {
                        // The callback fires only on KeyDown, but the key is consumed on both down
                        // and up, so the matching KeyUp does not reach other handlers.
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            this.onFieldKeyUpAction.invoke(java.lang.Boolean.TRUE)
                        }
                        return java.lang.Boolean.TRUE
                    }
                }
                if (key == Key.DirectionLeft) {
                    if (AppConfigProvider.config.isVerticalNavBar()) {
                        if (keyEvent.type == KeyEventType.KeyDown) {
                            this.onFieldKeyUpAction.invoke(java.lang.Boolean.TRUE)
                        }
                        return java.lang.Boolean.TRUE
                    }
                }
                if (key == Key.Back) {
                    if (keyEvent.type == KeyEventType.KeyDown) {
                        this.onFieldKeyUpAction.invoke(java.lang.Boolean.TRUE)
                    }
                    return java.lang.Boolean.TRUE
                }
                // Any key other than those handled above, DirectionCenter or Enter is left
                // unconsumed. For example, DirectionDown returns false.
                if (key != Key.DirectionCenter) {
                    if (key != Key.Enter) {
                        return java.lang.Boolean.FALSE
                    }
                }
                if (keyEvent.type == KeyEventType.KeyDown) {
                    this.onClick.invoke()
                }
                return java.lang.Boolean.TRUE
            }
            else -> {
                val tvShowSeason: TvShowSeason = p1 as TvShowSeason
                val id: Int = tvShowSeason.id
                // Null means no season is selected, so any season triggers the callback. Equal ids
                // skip it. For example, with 3 selected, clicking id 3 does nothing and clicking
                // id 4 selects that season.
                val selectedId: Int? = this.onClick.invoke() as Int?
                if (selectedId == null || id != selectedId) {
                    this.onFieldKeyUpAction.invoke(tvShowSeason)
                }
                return Unit
            }
        }
    }
}
