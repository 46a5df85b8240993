/*
 * Routes a click either straight to onAction or into a dialog shown through DialogManager. The
 * five-argument invoke is the entry point; for nonzero ids it reinterprets its last two arguments
 * and calls the three-argument overload. Locked items get a locked-content dialog whose PIN action
 * wraps onAction and the action, and unlocked items call onAction directly.
 */
package com.tordanor.android.my_list_ui.stb.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import com.tordanor.android.my_list_ui.mobile.compose.`MobileMyListVerticalGridKt$MobileMyListMainScreenContent$onClick$1$1$1`
import kotlin.reflect.KFunction

/**
 * One class serves several click handlers; [classId] 0 is the popup handler
 * (title, items), the other ids are locked-content handlers (isLocked, item).
 */
internal class MyListOnClickHandler(
    private val dialogManager: DialogManager,
    private val onAction: Function<*>,
    private val classId: Int,
) : ((Action, Boolean, Boolean, Any?, Any?) -> Unit)
 {


    /**
     * For locked items onAction must be a KFunction, and otherwise it must accept one Action; a
     * value of another shape makes the cast throw.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun invoke(action: Action, isLocked: Boolean, item: BaseNameEntity) {
        if (isLocked) {
            // classId picks the wrapper's last argument: 1 gives 6, 2 gives 9, 3 gives 10, and any
            // other id gives 14.
            val onPinAction = when (classId) {
                1 -> `MobileMyListVerticalGridKt$MobileMyListMainScreenContent$onClick$1$1$1`(
                    onAction as KFunction<*>, action, 6
                )
                2 -> `MobileMyListVerticalGridKt$MobileMyListMainScreenContent$onClick$1$1$1`(
                    onAction as KFunction<*>, action, 9
                )
                3 -> `MobileMyListVerticalGridKt$MobileMyListMainScreenContent$onClick$1$1$1`(
                    onAction as KFunction<*>, action, 10
                )
                else -> `MobileMyListVerticalGridKt$MobileMyListMainScreenContent$onClick$1$1$1`(
                    onAction as KFunction<*>, action, 14
                )
            }
            // onAction is not called here; it reaches the dialog only inside the wrapper.
            dialogManager.updateDialogDto(LockedVodDialogDto(item, onPinAction))
        } else {
            (onAction as (action: Action) -> Unit).invoke(action)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        action: Action,
        isLocked: Boolean,
        isContentAvailable: Boolean,
        popupTitleOrLocked: Any?,
        popupItemsOrItem: Any?,
    ) {
        // isContentAvailable is read only for id 0; for other ids, a null or wrongly typed fourth
        // or fifth argument makes the cast throw.
        when (classId) {
            0 -> {
                val menuProviderId = popupTitleOrLocked as String?
                val movieInfoData = popupItemsOrItem as List<Nothing>?
                if (isLocked) {
                    // In this branch a locked item gets the popup with the playlist selection
                    // screen, whatever isContentAvailable says.
                    dialogManager.updateDialogDto(
                        PopupDto(
                            title = menuProviderId ?: "",
                            dialogItems = movieInfoData,
                            openPlaylistSelectScreen = true
                        )
                    )
                } else {
                    // If the item is unlocked and available, the action runs directly; if
                    // unavailable, the same popup opens without the playlist selection screen. A
                    // null title becomes an empty string in both popups.
                    if (isContentAvailable) (onAction as (action: Action) -> Unit).invoke(action)
                    else dialogManager.updateDialogDto(
                        PopupDto(
                            title = menuProviderId ?: "",
                            dialogItems = movieInfoData,
                            openPlaylistSelectScreen = false
                        )
                    )
                }
            }
            else -> invoke(action, popupTitleOrLocked as Boolean, popupItemsOrItem as BaseNameEntity)

        }
    }
}
