/*
 * Serves as the home screen's shared click handler: it logs analytics for the clicked shelf and
 * item, then either opens a restriction or purchase popup through DialogManager or passes the
 * action to onMainActionFunc. Analytics run before the gate, so blocked and unavailable clicks are
 * recorded too.
 */
package com.tordanor.android.mainscreen_ui.presentation.atb.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.analytics.AnalyticsEngineProvider
import com.tordanor.android.base_core.domain.analytics.AnalyticsEvent
import com.tordanor.android.base_core.domain.analytics.AnalyticsScreenType
import com.tordanor.android.base_core.domain.CommonRowsDataModel
import com.tordanor.android.base_ui.compose.common.entity.ListDto
import com.tordanor.android.base_ui.compose.stb.PopupDto
import com.tordanor.android.base_ui.compose.stb.popups.DialogManager
import kotlin.reflect.KFunction1

internal class StbMainScreenParentOnClickLambda(
    private val gridContent: ListDto<CommonRowsDataModel>,
    private val dialogManager: DialogManager,
    private val onMainActionFunc: KFunction1<Action, Unit>,
) : (Action, Boolean, Boolean, String?, List<*>?, BaseNameEntity, SourceDataType) -> Unit {
    override fun invoke(
        action: Action,
        isBlockedByAcl: Boolean,
        isContentAvailable: Boolean,
        name: String?,
        priceSettings: List<*>?,
        item: BaseNameEntity,
        type: SourceDataType,
    ) {
        // The analytics engine is read separately for each event, and that event is skipped when
        // no engine is set.
        val pageViewEngine = AnalyticsEngineProvider.analyticsEngine
        if (pageViewEngine != null) {
            // Row position of the clicked shelf, -1 when it is not on the grid
            val rowPosition = gridContent.data.indexOfFirst { it.type == type }
            pageViewEngine.onEvent(AnalyticsEvent.PageView(AnalyticsScreenType.HOMEPAGE, rowPosition))
        }

        val shelfClickEngine = AnalyticsEngineProvider.analyticsEngine
        if (shelfClickEngine != null) {
            // first throws when no row on the grid has this type, so while an engine is set, every
            // shelf that reaches this handler must be present in gridContent.
            val shelfName = gridContent.data.first { it.type == type }.type.defaultName
            // Position of the item inside its shelf, -1 when absent, null when the shelf has no children
            val itemPosition = gridContent.data.first { it.type == type }.children
                ?.indexOfFirst { it.id == item.id }
            // The position is sent as text: position 3 is sent as 3, and a null position becomes
            // the literal text null.
            shelfClickEngine.onEvent(AnalyticsEvent.MoenShelfClick(shelfName, itemPosition.toString(), name))
        }

        // The ACL check comes first, so a blocked item shows the popup with the flag true even
        // when it is available; only an unblocked, available item dispatches its action. A null
        // name becomes an empty title.
        if (isBlockedByAcl) {
            dialogManager.updateDialogDto(PopupDto(name ?: "", priceSettings, true))
        } else if (!isContentAvailable) {
            dialogManager.updateDialogDto(PopupDto(name ?: "", priceSettings, false))
        } else {
            onMainActionFunc(action)
        }
    }
}
