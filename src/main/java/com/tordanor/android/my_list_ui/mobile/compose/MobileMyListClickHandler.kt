/*
 * Routes a clicked My List action either into a dialog or straight to onAction. The flags are
 * checked in a fixed order: locked VOD first, then isPopupEnabled, then isRequiredPopup. Each
 * dialog goes to the shared DialogManager through updateDialogDto, so this class only picks and
 * builds the dialog.
 */
package com.tordanor.android.my_list_ui.mobile.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.PopupButton
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager

import kotlin.reflect.KFunction1

internal class MobileMyListClickHandler(
    private val dialogManager: DialogManager,
    private val onAction: KFunction1<Action, Unit>,
) : Function7<Action, Boolean, Boolean, String?, List<PopupButton<*, *>>?, BaseNameEntity, Boolean, Unit> {

    override fun invoke(
        action: Action,
        isPopupEnabled: Boolean,
        isRequiredPopup: Boolean,
        title: String?,
        list: List<PopupButton<*, *>>?,
        entity: BaseNameEntity,
        isLockedVod: Boolean,
    ) {
        // Locked content wins over both popup flags, and the action is not run here: it goes into
        // the dialog's callback.
        val lockedContent: Boolean = isLockedVod
        if (lockedContent) {
            dialogManager.updateDialogDto(
                LockedVodDialogDto(
                    entity,
                    {
                        onAction(action)
                    },
                ),
            )
        } else if (isPopupEnabled) {
            val popup = PopupDto(title ?: "", list, true)
            dialogManager.updateDialogDto(popup)
        } else if (!isRequiredPopup) {
            val popup = PopupDto(title ?: "", list, false)
            dialogManager.updateDialogDto(popup)
        } else {
            // The action is dispatched directly only when the item is not locked, popups are
            // disabled and isRequiredPopup is true.
            onAction(action)
        }
    }
}
