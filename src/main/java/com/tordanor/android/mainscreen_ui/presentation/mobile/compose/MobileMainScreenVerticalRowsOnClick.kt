/*
 * Handles a click forwarded from the row click builders. It first logs a homepage page view and a
 * shelf click for the row whose type matches, then decides what the click does. A locked item
 * shows the locked dialog, whose confirm runs the action. An ACL-blocked item gets a PopupDto with
 * its name, its list and true; an unavailable item gets the same popup with false. Only otherwise
 * is onMainActionFunc called with the action.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.mobile.components.popups.LockedVodDialogDto
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import kotlin.reflect.KFunction

/**
 * gridContent must hold only CommonRowsDataModel rows, and onMainActionFunc must accept a single
 * Action, because both are cast without checks.
 */
class MobileMainScreenVerticalRowsOnClick(
    private val gridContent: ListDto<*>,
    private val dialogManager: DialogManager,
    private val onMainActionFunc: KFunction<*>,
) : Function8<Action, Boolean, Boolean, String?, List<*>?, Boolean, BaseNameEntity, SourceDataType, Unit> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(
        select: Action,
        isBlockedByAcl: Boolean,
        isAvailability: Boolean,
        name: String?,
        list: List<*>?,
        isLocked: Boolean,
        entity: BaseNameEntity,
        type: SourceDataType,
    ) {
        // The row index is -1 when no row has this type.
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            AnalyticsEvent.PageView(
                AnalyticsScreenType.HOMEPAGE,
                gridContent.data.indexOfFirst { (it as CommonRowsDataModel).type == type },
            )
        )

        // Unlike the index above, first throws NoSuchElementException when no row has this type.
        // The item index text is "-1" when the entity is missing and "null" when the row has no
        // children.
        AnalyticsEngineProvider.analyticsEngine?.onEvent(
            AnalyticsEvent.MoenShelfClick(
                (gridContent.data.first { (it as CommonRowsDataModel).type == type } as CommonRowsDataModel).type.defaultName,
                (gridContent.data.first { (it as CommonRowsDataModel).type == type } as CommonRowsDataModel).children?.indexOfFirst { it.id == entity.id }.toString(),
                name,
            )
        )

        // The checks run in this order, so a locked item shows the lock dialog even when it is
        // also blocked or unavailable.
        if (isLocked) {
            dialogManager.updateDialogDto(
                LockedVodDialogDto(entity) {
                    (onMainActionFunc as (Action) -> Unit)(select)
                },
            )
        } else if (isBlockedByAcl) {
            val dto = PopupDto(name ?: "", list, true)
            dialogManager.updateDialogDto(dto)
        } else if (!isAvailability) {
            val dto = PopupDto(name ?: "", list, false)
            dialogManager.updateDialogDto(dto)
        } else {
            (onMainActionFunc as (Action) -> Unit)(select)
        }
    }
}
