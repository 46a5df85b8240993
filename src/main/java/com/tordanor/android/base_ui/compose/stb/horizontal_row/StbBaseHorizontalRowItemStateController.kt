/*
 * Derives one row item's focused, focus-visible and selected flags from the row's shared state,
 * and mirrors them into Compose state and the item's interaction source. Construction starts two
 * collectors in scope. One records the latest focus or unfocus interaction. The other observes
 * componentState through snapshotFlow and recomputes the flags on each change. When the item
 * becomes focused, it publishes SelectedRowValues through selectedItemSharedLambda, and
 * updateIsScrollingInProgress republishes it as drawable while scrolling.
 */
package com.tordanor.android.base_ui.compose.stb.horizontal_row

import androidx.compose.foundation.interaction.FocusInteraction
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow

import com.tordanor.android.base_core.domain.BaseIdEntity

import kotlin.reflect.KFunction0

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Stable
class StbBaseHorizontalRowItemStateController(
    val source: MutableInteractionSource,
    val scope: CoroutineScope,
    val componentState: KFunction0<InternalItemState?>,
    val index: Int,
    val selectedItemSharedLambda: (SelectedRowValues) -> Unit,
    val item: BaseIdEntity,
    val previewContent: (
        rowId: Int,
        index: Int,
        selectedItemId: Int,
        closePlayback: () -> Unit,
        startPlayback: () -> Unit,
        selectedItem: (BaseIdEntity?) -> Unit,
    ) -> Unit,
    val click: (BaseIdEntity) -> Unit,
    val isSelectedStateEnable: Boolean,
    val isRowScrollingActive: () -> Boolean,
    val verticalIdentityKey: Int,
) {

    /**
     * Holds only Focus or Unfocus interactions; other interaction types leave it unchanged.
     */
    private var lastInteraction: Interaction? = null
    private val _isFocusVisible: MutableState<Boolean> = mutableStateOf(value = false)
    val isFocusVisible: State<Boolean> get() = _isFocusVisible

    private val _isFocused: MutableState<Boolean> = mutableStateOf(value = false)
    val isFocused: State<Boolean> get() = _isFocused

    private val _isSelected: MutableState<Boolean> = mutableStateOf(value = false)
    val isSelected: State<Boolean> get() = _isSelected

    /**
     * One shared Focus instance, so the Unfocus emitted later refers to the same focus it ends.
     */
    private val focusInteraction: FocusInteraction.Focus = FocusInteraction.Focus()

    init {
        scope.launch(Dispatchers.IO) {
            source.interactions.collect { interaction ->
                if (interaction is FocusInteraction.Focus) {
                    lastInteraction = interaction
                } else if (interaction is FocusInteraction.Unfocus) {
                    lastInteraction = interaction
                }
            }
        }

        scope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                // Collection runs on Dispatchers.IO despite the Main launch, so the state writes
                // below happen off the main thread.
                snapshotFlow { componentState() }.collect { internalState ->
                    val newIsFocused = (internalState?.focusedIndex == index) && (internalState?.isRowFocusEnable ?: false)
                    val rowFocusVisible = newIsFocused && (internalState?.isFocusVisible ?: false)
                    val newIsSelected = newIsFocused && isSelectedStateEnable

                    if (isFocused.value != newIsFocused) {
                        // Published only on the transition into focus; losing focus sends nothing,
                        // and isEnableForDraw is false while the row is scrolling.
                        if (newIsFocused) selectedItemSharedLambda.invoke(
                            SelectedRowValues(
                                index = index,
                                selectedItem = item,
                                onClick = click,
                                previewContent = previewContent,
                                isEnableForDraw = isRowScrollingActive().not(),
                                verticalIdentityKey = verticalIdentityKey
                            )
                        )
                        _isFocused.value = newIsFocused
                    }

                    // When focus is visible, emit the shared Focus unless the last recorded
                    // interaction was already a Focus. Otherwise emit an Unfocus on every state
                    // change.
                    if (rowFocusVisible) {
                        if (lastInteraction is FocusInteraction.Focus) {
                            //ignore callbacks
                        } else if (lastInteraction is FocusInteraction.Focus) {
                            //ignore callbacks
                        } else scope.launch { source.emit(focusInteraction) }
                    } else scope.launch { source.emit(FocusInteraction.Unfocus(focusInteraction)) }

                    if (isFocusVisible.value != rowFocusVisible) {
                        _isFocusVisible.value = rowFocusVisible
                    }

                    if (newIsSelected != isSelected.value) {
                        _isSelected.value = newIsSelected
                    }
                }
            }
        }
    }

    /**
     * Republishes the selection with isEnableForDraw true only for a focused item while scrolling
     * is in progress. It does nothing otherwise.
     */
    fun updateIsScrollingInProgress(isProgress: Boolean) {
        if (isFocused.value && isProgress)
            selectedItemSharedLambda.invoke(
                SelectedRowValues(
                    index,
                    item,
                    onClick = click,
                    previewContent = previewContent,
                    isEnableForDraw = true,
                    verticalIdentityKey = verticalIdentityKey,
                )
            )
    }
}
