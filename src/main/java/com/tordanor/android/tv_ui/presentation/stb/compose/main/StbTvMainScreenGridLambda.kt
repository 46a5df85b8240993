/*
 * Lays out the grid form of the TV main screen as one row: a categories column on the left, a
 * spacer, then the channel grid taking the remaining width. The class is built with the
 * content-grid state, an action callback, a key handler and a QCS controller, and the caller
 * composes it by invoking the instance. The start padding, the column's width share and the spacer
 * width each change with whether the nav bar is vertical. The key handler is attached to the
 * categories column and also passed to the grid.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent

import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbQCSController
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import com.tordanor.android.tv_ui.presentation.TvMainUiState

import kotlin.reflect.KFunction

internal class StbTvMainScreenGridLambda(
    private val state: TvMainUiState.ContentGridType,
    private val onAction: KFunction<Unit>,
    private val onExternalKeyEvents: (KeyEvent) -> Boolean,
    private val qcsController: StbQCSController
) {
    /**
     * Being an operator invoke, an instance is called like a composable function, for example
     * gridLambda().
     */
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = if (AppConfigProvider.config.isVerticalNavBar()) {
                        getAppDimens().value109dp
                    } else {
                        getAppDimens().value56dp
                    }
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Share of the row width given to the categories column
            val categoryPadding =
                remember {
                    // With no keys, remember keeps the first value for as long as this Row stays
                    // composed. For example, on a 1000 px inner width the column gets 127 px with
                    // a vertical bar, or 137.5 px otherwise.
                    if (AppConfigProvider.config.isVerticalNavBar())
                        0.127f
                    else
                        0.1375f
                }
            // The modifier is built here and handed in as the receiver through run, so the
            // categories column applies it.
            Modifier
                .fillMaxWidth(categoryPadding)
                .fillMaxHeight()
                // The screen's keys (Back opens the bar) reach it from the categories as from the grid.
                .onKeyEvent(onExternalKeyEvents)
                .run {
                    StbTvMainScreenCategories(
                        this,
                        state.categories,
                        state.selectedCategory.id,
                        onAction
                    )
                }

            Spacer(
                modifier = Modifier.width(
                    if (AppConfigProvider.config.isVerticalNavBar()) {
                        getAppDimens().value25dp
                    } else {
                        getAppDimens().value40dp
                    }
                )
            )
            // Weight 1 makes the grid take whatever width the column and spacer leave. The
            // selected channel id may be null. The last flag is true only when backFromScreen is
            // null and the nav bar reports focus.
            StbTvMainScreenGridComponent(
                Modifier
                    .fillMaxHeight()
                    .weight(1f),
                state.selectedChannel?.id,
                state.pagingSourceChannels,
                onExternalKeyEvents,
                onAction,
                qcsController,
                state.selectedCategory,
                state.state.type,
                state.state.extrasId,
                state.state.backFromScreen == null && LocalNavBarController.current.isFocused
            )
        }
    }
}
