/*
 * Shows the channel list's page indicator and handles keys while it is focused. It recomposes from
 * the indicator controller's state flow. Up and down move the pending page through movePage, and
 * the confirming keys call consumeResult and then the focus action, in that order. The highlight
 * comes only from locally tracked focus.
 */
package com.tordanor.android.tv_ui.presentation.stb.compose.list

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.tv_ui.presentation.stb.compose.list.page_indicator.PageIndicatorController

/**
 * The channel list's page number ("3 / 12") at the list's side. While focused, up and down pick a
 * page, OK or a side key chooses it and gives the focus back to the list ([focusAction]); other
 * keys go to [onExternalKeyEvents].
 */
@Composable
fun StbTvPageIndicatorComponent(
    indicatorController: PageIndicatorController,
    focusAction: () -> Unit,
    modifier: Modifier,
    onExternalKeyEvents: (KeyEvent) -> Boolean,
    pageIndicatorRequester: FocusRequester,
) {
    // Recomposes on every indicator state emission.
    val state by indicatorController.indicatorState.collectAsState()
    // Used only for the focused background.
    val isFocused = remember { mutableStateOf(false) }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = modifier
            .focusRequester(pageIndicatorRequester)
            .onFocusChanged { isFocused.value = it.isFocused }
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Only key-down events get here; key-ups are returned unhandled, and unlisted keys
                // go to the external handler.
                when (event.key) {
                    // Up goes to the previous page and down to the next; both consume the key.
                    Key.DirectionUp -> { indicatorController.movePage(-1); true }
                    Key.DirectionDown -> { indicatorController.movePage(1); true }
                    // consumeResult is called before the focus moves back to the list.
                    Key.DirectionCenter, Key.Enter, Key.DirectionLeft, Key.DirectionRight -> {
                        indicatorController.consumeResult()
                        focusAction()
                        true
                    }
                    else -> onExternalKeyEvents(event)
                }
            }
            .focusable()
            .background(
                if (isFocused.value) Color.White.copy(alpha = 0.3f) else Color.Transparent,
                RoundedCornerShape(getAppDimens().value12dp)
            )
            .padding(getAppDimens().value16dp)
    ) {
        // currentPage counts from zero, so currentPage 2 with 12 pages shows "3 / 12".
        StbTextBody1Bold("${state.currentPage + 1} / ${state.pageCount}")
    }
}
