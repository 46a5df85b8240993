/*
 * Turns one focusable node into the key handler for a vertical stack of rows, so that D-pad and OK
 * presses change a LazyLayoutState scroll position and the controller's selected item instead of
 * moving real focus. Scroll-activity values and real focus changes are posted to
 * StbMainScreenVerticalComponentController as events. Each key is routed by the id of the
 * controller's selectedFocusItem: some presses are forwarded to StbKeyEventsEngine, Up and Down
 * step the scroll index by one, and at index 0 control passes to the nav bar controller. Up and
 * Down act only after the layout state accepts the scroll.
 */
package com.tordanor.android.base_ui.compose.stb.base_rows.stb_vertical_rows_fake

import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalInputModeManager
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.BaseIdEntity
import com.tordanor.android.base_ui.compose.stb.base_rows.ScrollAction
import com.tordanor.android.base_ui.compose.stb.grids.list.LazyLayoutState
import com.tordanor.android.base_ui.compose.stb.nav_bar.LocalNavBarController
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlin.reflect.KProperty0

/**
 * The returned modifier is built through composed, so its remember and LaunchedEffect calls live
 * with the element it is applied to. The scrollingListener property is invoked to read its Flow.
 * mapOfFocusedItem is read by item id, and a missing key passes null to updateComponentState.
 */
fun Modifier.stbGlobalFakeFocusModifierWithGridControlNew(
    scrollingListener: KProperty0<Flow<Boolean>>,
    state: LazyLayoutState,
    requester: FocusRequester,
    componentController: StbMainScreenVerticalComponentController,
    isDefault: Boolean,
    onExternalKeyAction: (event: KeyEvent) -> Boolean,
    mapOfFocusedItem: MutableMap<Int, FocusItemValues>,
    sharedEvents: StbKeyEventsEngine,
    onClick: () -> Boolean,
    isNeedSimulateUpByOkClick:(BaseIdEntity?)->Boolean
) = composed {
    // Keeps the requester passed on first composition for the lifetime of the node; the nav bar
    // calls below pass the current requester argument instead.
    val nestedRequester = remember { requester }
    val interactionSource = remember { MutableInteractionSource() }
    val inputModeManager = LocalInputModeManager.current
    // Reads state.itemsCount at call time, so the Down bound always uses the current count of the
    // remembered state.
    val total: () -> Int = remember { { state.itemsCount } }
    val navBarController = LocalNavBarController.current

    // Keyed on Unit, so it starts once while the modifier stays in composition; collectLatest
    // drops work on an older value when a newer Boolean arrives, and each value is posted as
    // UpdateScrollState.
    LaunchedEffect(Unit) {
        scrollingListener().collectLatest {
            componentController.postEvent(MainScreenVerticalComponentEvent.UpdateScrollState(it))
        }
    }

    // Reruns whenever the input mode changes, taking focus back only for the default component and
    // only when the nav bar does not hold focus.
    LaunchedEffect(inputModeManager.inputMode) {
        if (isDefault && !navBarController.getIsFocused()) {
            nestedRequester.requestFocus()
        }
    }

    // hasFocus is included so focus held by a node inside this one still counts as real focus for
    // the controller.
    val focusChangedListener = remember(componentController) {
        { focusState: FocusState ->
            componentController.postEvent(MainScreenVerticalComponentEvent.UpdateRealFocus(newFocus = focusState.isFocused || focusState.hasFocus))
        }
    }

    // Item ids: 329545364 is the scrollable rows item, 864098530 is the item above it
    val keysHandlingDelegate =
        requestFocusRight@{ keyEvent: KeyEvent ->
            when (keyEvent.key) {
                // Back is consumed on both KeyDown and KeyUp; only a KeyDown the external handler
                // declines opens the nav bar, which gets the requester so focus can return here.
                Key.Back -> {
                    if (keyEvent.type == KeyEventType.KeyDown && !onExternalKeyAction(keyEvent)) {
                        navBarController.updateNavBarState(
                            true,
                            requester,
                            onExternalKeyAction = onExternalKeyAction
                        )
                    }
                    return@requestFocusRight true
                }

                // Both known ids forward every Right event type to the shared engine; for any
                // other id Right is swallowed.
                Key.DirectionRight -> {
                    val item = componentController.selectedFocusItem
                    when (item?.id) {
                        329545364 -> {
                            sharedEvents.postEvent(keyEvent)
                            return@requestFocusRight true
                        }

                        864098530 -> {
                            sharedEvents.postEvent(keyEvent)
                            return@requestFocusRight true
                        }

                        else -> {
                            return@requestFocusRight true
                        }
                    }
                }

                Key.DirectionLeft -> {
                    val item = componentController.selectedFocusItem
                    when (item?.id) {
                        329545364 -> {
                            // With a vertical nav bar and the internal item at index 0, Left opens
                            // the nav bar on KeyDown; otherwise the event goes to the shared
                            // engine. Either way the branch ends at the shared return true below.
                            if (AppConfigProvider.config.isVerticalNavBar() && componentController.selectedInternalItem.value?.index == 0) {
                                if (keyEvent.type == KeyEventType.KeyDown) {
                                    navBarController.updateNavBarState(
                                        true,
                                        requester,
                                        onExternalKeyAction = onExternalKeyAction
                                    )
                                }
                            } else {
                                sharedEvents.postEvent(keyEvent)
                            }
                        }

                        864098530 -> {
                            sharedEvents.postEvent(keyEvent)
                            return@requestFocusRight true
                        }
                    }
                    return@requestFocusRight true
                }

                Key.DirectionUp -> {
                    // Up acts on KeyDown only; KeyUp still reaches the return true at the end of
                    // the branch.
                    if (keyEvent.type == KeyEventType.KeyDown) {
                        val item = componentController.selectedFocusItem
                        // lastScrollAction is the latest requested step, while
                        // lastCompleteScrollAction, used for focus moves without scrolling, is the
                        // last finished one.
                        val lastScrollAction = state.internalStateFlow.value.lastScrollAction
                        // Presses are ignored while a scroll is running, so repeated Up presses
                        // cannot stack scroll steps.
                        if (!state.isScrollActiveFlow.value) {
                            when (item?.id) {
                                329545364 -> {
                                    // With focus preview enabled, Up does not scroll and moves the
                                    // selection to item 864098530 at the completed index.
                                    if (componentController.getIsFocusPreviewEnable()) {
                                        componentController.updateComponentState(
                                            mapOfFocusedItem[864098530],
                                            state.lastCompleteScrollAction.value.newIndex,
                                        )
                                    } else {
                                        // At the top row Up opens the nav bar, but only if the
                                        // external handler does not consume it and the nav bar is
                                        // horizontal.
                                        if (lastScrollAction.newIndex == 0) {
                                            if (!onExternalKeyAction(keyEvent) && keyEvent.type == KeyEventType.KeyDown && !AppConfigProvider.config.isVerticalNavBar()) {
                                                navBarController.updateNavBarState(
                                                    true,
                                                    requester,
                                                    onExternalKeyAction = onExternalKeyAction
                                                )
                                            }
                                        } else if (lastScrollAction.newIndex > 0) {
                                            // Example: newIndex 3 requests ScrollBackward to 2,
                                            // and the controller is updated with index 2 only when
                                            // scrollAction returns true.
                                            val index = lastScrollAction.newIndex - 1
                                            if (state.scrollAction(
                                                    ScrollAction.ScrollBackward(
                                                        newIndex = index,
                                                        timeStamp = System.currentTimeMillis()
                                                    )
                                                )
                                            ) {
                                                componentController.updateComponentState(
                                                    mapOfFocusedItem[329545364],
                                                    index
                                                )
                                            }
                                        }
                                    }
                                }

                                // From item 864098530, Up scrolls back one row with the same
                                // accept check, or at index 0 opens a horizontal nav bar.
                                864098530 -> {
                                    if (lastScrollAction.newIndex > 0) {
                                        val index = lastScrollAction.newIndex - 1
                                        if (state.scrollAction(
                                                ScrollAction.ScrollBackward(
                                                    newIndex = index,
                                                    timeStamp = System.currentTimeMillis(),
                                                ),
                                            )
                                        ) {
                                            componentController.updateComponentState(
                                                mapOfFocusedItem[329545364],
                                                index
                                            )
                                        }
                                    } else if (lastScrollAction.newIndex == 0) {
                                        if (!AppConfigProvider.config.isVerticalNavBar()) {
                                            navBarController.updateNavBarState(
                                                true,
                                                requester,
                                                onExternalKeyAction = onExternalKeyAction
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return@requestFocusRight true
                }

                Key.DirectionDown -> {
                    if (keyEvent.type == KeyEventType.KeyDown) {
                        if (!state.isScrollActiveFlow.value) {
                            val item = componentController.selectedFocusItem
                            when (item?.id) {
                                329545364 -> {
                                    val lastScrollAction =
                                        state.internalStateFlow.value.lastScrollAction
                                    // Example: with 5 items, newIndex 3 scrolls forward to 4,
                                    // while newIndex 4 fails 4 < 4, so Down does nothing at the
                                    // last row.
                                    if (lastScrollAction.newIndex < total() - 1) {
                                        val index = lastScrollAction.newIndex + 1
                                        if (state.scrollAction(
                                                ScrollAction.ScrollForward(
                                                    newIndex = index,
                                                    timeStamp = System.currentTimeMillis(),
                                                ),
                                            )
                                        ) {
                                            componentController.updateComponentState(
                                                mapOfFocusedItem[329545364],
                                                index
                                            )
                                        }
                                    }
                                }

                                // Down from item 864098530 returns the selection to item 329545364
                                // at the completed index without scrolling.
                                864098530 -> {
                                    componentController.updateComponentState(
                                        mapOfFocusedItem[329545364],
                                        state.lastCompleteScrollAction.value.newIndex,
                                    )
                                }
                            }
                        }
                    }
                    return@requestFocusRight true
                }

                Key.DirectionCenter, Key.Enter -> {
                    val item = componentController.selectedFocusItem
                    when (item?.id) {
                        329545364 -> {

                            // The click fires on KeyUp; a false result from onClick means it was
                            // not handled, and then an Up move to item 864098530 is simulated when
                            // isNeedSimulateUpByOkClick accepts the current internal item and
                            // focus preview is enabled.
                            when (keyEvent.type) {
                                KeyEventType.KeyUp -> {
                                    if (!onClick()) {
                                        val curItem =
                                            componentController.selectedInternalItem.value?.selectedItem
                                        if (isNeedSimulateUpByOkClick(curItem) && componentController.getIsFocusPreviewEnable()) {
                                            componentController.updateComponentState(
                                                mapOfFocusedItem[864098530],
                                                state.lastCompleteScrollAction.value.newIndex
                                            )
                                        }
                                    }
                                }

                                // KeyDown is consumed without action so that one press produces
                                // one click on release.
                                KeyEventType.KeyDown -> {}

                                else -> {
                                    // Event types other than down and up are left unconsumed for
                                    // other handlers.
                                    return@requestFocusRight false
                                }
                            }
                        }

                        864098530 -> {
                            // Every OK event type for this id is forwarded to the shared engine
                            // and then consumed by the final return.
                            sharedEvents.postEvent(keyEvent)
                        }
                    }
                }

                else -> {
                    // Keys without a branch propagate to outer handlers.
                    return@requestFocusRight false
                }
            }

            // Reached by the Center and Enter paths that do not return early, so those events are
            // consumed.
            return@requestFocusRight true
        }

    // Alpha stays 0 until the layout state reports initial completion; only the drawing is hidden,
    // and the node keeps its focusable and key-handling modifiers.
    FocusRestorerImpl(
        alpha = if (state.isInitialComplete.value) 1f else 0f,
        nestedRequester = nestedRequester,
        interactionSource = interactionSource,
        keysHandlingDelegate = keysHandlingDelegate,
        onFocusChanged = focusChangedListener,
    )
}

/**
 * onFocusChanged sits before the focusable and the last focusTarget in the chain, so it sees their
 * combined state. focusRequester sits just before the final focusTarget, so requestFocus lands on
 * that inner target, and the outer node then reports hasFocus. onKeyEvent gets keys while this
 * node or its inner target holds focus, and returns whatever keysHandlingDelegate decides.
 */
private fun Modifier.FocusRestorerImpl(
    alpha: Float,
    interactionSource: MutableInteractionSource,
    keysHandlingDelegate: (keyEvent: KeyEvent) -> Boolean,
    nestedRequester: FocusRequester,
    onFocusChanged: (FocusState) -> Unit,
) = this
    .onFocusChanged(onFocusChanged)
    .onKeyEvent(keysHandlingDelegate)
    .alpha(alpha)
    .focusable(
        enabled = true,
        interactionSource = interactionSource
    )
    .focusRequester(nestedRequester)
    .focusTarget()
