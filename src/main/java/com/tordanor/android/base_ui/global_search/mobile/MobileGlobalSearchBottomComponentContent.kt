/*
 * Passes one recomposition call on to one of two composables, chosen by kind. The untyped
 * arguments are cast to the parameter types that the chosen target expects, so the caller must
 * pass values that fit that kind.
 */
package com.tordanor.android.base_ui.global_search.mobile

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import androidx.tv.foundation.lazy.grid.TvLazyGridState

import coil.size.Dimension
import coil.util._Contexts

import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbBaseListScreenStateListener

import kotlinx.collections.immutable.PersistentList

import kotlin.reflect.KFunction

/**
 * Recomposes with the captured arguments: kind 0 runs the mobile global search bottom component,
 * any other kind the STB catchups programs grid.
 */
fun MobileGlobalSearchBottomComponentContent(
    modifier: Modifier,
    onAction: Any?,
    selectedRowId: Int?,
    selectedRowItemId: Any?,
    data: Any?,
    q: Any?,
    isLoading: Boolean,
    changed: Int,
    kind: Int,
    composer: Composer
) {
    // Both branches reuse the same slots with different meanings. For kind 0, onAction is a
    // function reference and data is a ListDto; for any other kind, onAction is a PersistentList
    // and data is a Function1. A value of the wrong type throws ClassCastException.
    when (kind) {
        // The changed mask goes through updateChangedFlags with its lowest bit set, so the target
        // recomposes instead of skipping.
        0 -> Dimension.MobileGlobalSearchBottomComponent(
            modifier,
            onAction as KFunction<*>?,
            selectedRowId,
            selectedRowItemId as Int?,
            data as ListDto?,
            q as String?,
            isLoading,
            composer,
            Updater.updateChangedFlags(changed or 1)
        )
        else -> _Contexts.`_access$StbCatchupsProgramsGridContent`(
            modifier,
            onAction as PersistentList<*>?,
            selectedRowId,
            selectedRowItemId as TvLazyGridState?,
            data as Function1<*, *>?,
            q as StbBaseListScreenStateListener?,
            isLoading,
            composer,
            Updater.updateChangedFlags(changed or 1)
        )
    }
}
