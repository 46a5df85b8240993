/*
 * Renders one of four STB composables, chosen by kind, from one set of constructor slots typed
 * Any. Content casts each slot to the parameter type the chosen composable needs, so the caller
 * must fill every slot with the type that kind expects. Kind 0 draws the EPG screen, kind 1 a
 * header-plus-rows layout, kind 2 the channel preview, and any other kind the VOD vertical grid.
 * The slot names fit kind 0; the other kinds reuse the slots for different values.
 */
package com.tordanor.android.epg_ui.presentation.stb

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseCategory
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.paging.PagingSource
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbBaseMainScreenContent
import com.tordanor.android.base_ui.compose.stb.StbProviderPositionMainScreenGrid
import com.tordanor.android.base_ui.compose.stb.base_rows.`ComposableSingletons$StbRowsWithGlobalHeaderKt`
import com.tordanor.android.base_ui.compose.stb.base_rows.`StbRowsWithGlobalHeaderKt$StbRowsWithGlobalHeaderContent$1$1$1`
import com.tordanor.android.base_ui.compose.stb.base_rows.`StbRowsWithGlobalHeaderKt$StbRowsWithGlobalHeaderContent$1$1$3$1$1`
import com.tordanor.android.base_ui.compose.stb.base_rows.`StbRowsWithGlobalHeaderKt$StbRowsWithGlobalHeaderContent$1$isNeedHeaderShow$1$1`
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.ListScreenHeaderComponent
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.StbListScreenHeaderPositionListener
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.contentListMod
import com.tordanor.android.base_ui.compose.stb.grids.base_list_screen_grid.headerListMod
import com.tordanor.android.epg_ui.presentation.EpgMainUiState
import com.tordanor.android.vod_ui.presentation.stb.common.list.StbVodListVerticalGrid
import com.tordanor.media_ui.presentation.stb.StbMediaViewModel
import kotlin.reflect.KFunction1

/**
 * A slot whose runtime class does not match its cast fails only when Content runs, not at
 * construction.
 */
internal class StbEpgScreenContentLambda(
    private val kind: Int,
    private val epgViewModel: Any,
    private val mediaViewModel: Any,
    private val onAction: Any,
    private val uiState: Any,
    private val updateSelectFunc: Any,
    private val onExternalKeyEvents: Any?,
    private val gridRequester: Any,
    private val previewRequester: Any,
    private val categoryRequester: Any,
    // Extra int value that kind 1 forwards to StbBaseMainScreenContent.
    private val changed: Int = 0,
) {
    // Each kind reads the shared slots with its own types.
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content() {
        // kind is a val, so one instance always renders the same branch.
        when (kind) {
            // Kind 0 uses every slot under its own name, with onAction as a function reference
            // that takes an Action.
            0 -> StbEpgScreenContent(
                epgViewModel = epgViewModel as StbEpgViewModel,
                mediaViewModel = mediaViewModel as StbMediaViewModel,
                onAction = onAction as KFunction1<Action, Unit>,
                uiState = uiState as EpgMainUiState.Content,
                updateSelectFunc = updateSelectFunc as (Int?) -> Unit,
                onExternalKeyEvents = onExternalKeyEvents as (Int?) -> Unit,
                gridRequester = gridRequester as FocusRequester,
                previewRequester = previewRequester as FocusRequester,
                categoryRequester = categoryRequester as FocusRequester,
            )

            // Kind 1 stacks a header box and a content box inside a full-size Box. epgViewModel
            // holds the grid position provider and mediaViewModel the header position listener.
            1 -> {
                val grid = epgViewModel as StbProviderPositionMainScreenGrid
                val headerListener = mediaViewModel as StbListScreenHeaderPositionListener
                // remember has no keys here, so the check built from the first grid is kept across
                // recompositions even if a different grid is passed later.
                val isNeedHeaderShow = remember {
                    `StbRowsWithGlobalHeaderKt$StbRowsWithGlobalHeaderContent$1$isNeedHeaderShow$1$1`(grid, 0)
                        as () -> Boolean
                }
                Box(modifier = Modifier.fillMaxSize()) {
                    // The header's own FocusRequester, kept across recompositions and given only
                    // to ListScreenHeaderComponent.
                    val headerRequester = remember { FocusRequester() }
                    // The header's modifier comes from headerListener and also reports each global
                    // layout position back to that listener.
                    Box(
                        modifier = headerListMod(headerListener).onGloballyPositioned(
                            `StbRowsWithGlobalHeaderKt$StbRowsWithGlobalHeaderContent$1$1$1`(headerListener, 0)
                                as (LayoutCoordinates) -> Unit
                        ),
                    ) {
                        val headerIcon = remember { `ComposableSingletons$StbRowsWithGlobalHeaderKt`.lambda_2 }
                        // In this kind onAction holds a String.
                        ListScreenHeaderComponent(
                            headerIcon,
                            onAction as String,
                            getAppDimens().value60dp,
                            headerRequester,
                        )
                    }
                    // The content box's modifier depends on both the listener and the
                    // isNeedHeaderShow check.
                    Box(modifier = contentListMod(headerListener, isNeedHeaderShow)) {
                        val rowsEvent = remember {
                            `StbRowsWithGlobalHeaderKt$StbRowsWithGlobalHeaderContent$1$1$3$1$1`.INSTANCE
                        }
                        // Here uiState is a PagingSource, onExternalKeyEvents a nullable Int, and
                        // previewRequester and categoryRequester function values with seven and
                        // six parameters. changed is forwarded as the second argument; the two
                        // false flags and rowsEvent are fixed.
                        StbBaseMainScreenContent(
                            uiState as PagingSource<*, *>,
                            changed,
                            onExternalKeyEvents as Int?,
                            previewRequester as Function7<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Unit>,
                            categoryRequester as Function6<Any?, Any?, Any?, Any?, Any?, Any?, Unit>,
                            gridRequester as FocusRequester,
                            updateSelectFunc as (Int?) -> Unit,
                            false,
                            false,
                            rowsEvent,
                        )
                    }
                }
            }

            // Kind 2 passes epgViewModel as a Modifier and treats uiState and onExternalKeyEvents
            // as further Action function references. Arguments go by position, so the order must
            // match StbEpgChannelPreview's parameters.
            2 -> StbEpgChannelPreview(
                epgViewModel as Modifier,
                mediaViewModel as StbMediaViewModel,
                onAction as KFunction1<Action, Unit>,
                uiState as KFunction1<Action, Unit>,
                updateSelectFunc as (Int?) -> Unit,
                gridRequester as FocusRequester,
                previewRequester as FocusRequester,
                categoryRequester as FocusRequester,
                onExternalKeyEvents as KFunction1<Action, Unit>,
            )

            else -> StbVodListVerticalGrid(
                epgViewModel as BaseCategory,
                mediaViewModel as SourceDataType,
                uiState as PagingSource<*, *>,
                onExternalKeyEvents as Int?,
                onAction as KFunction1<Action, Unit>,
                gridRequester as String,
                previewRequester as NavigationItems,
                updateSelectFunc as (Int?) -> Unit,
                categoryRequester as BaseCategory,
            )
        }
    }
}
