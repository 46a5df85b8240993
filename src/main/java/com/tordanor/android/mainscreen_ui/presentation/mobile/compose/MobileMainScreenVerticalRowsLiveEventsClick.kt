/*
 * Builds click handlers that turn a clicked row entity into one call of the shared eight-argument
 * onClick. Its arguments are the action, blocked flag, availability, name, price settings, locked
 * flag, entity and row type. Live events and partner products are never marked blocked or locked
 * here. With MobileMainScreenVerticalRowsOnClick they therefore pass only through its availability
 * check.
 */
package com.tordanor.android.mainscreen_ui.presentation.mobile.compose

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.BaseNameEntity
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.SourceDataType
import com.tordanor.android.base_core.domain.isContentAvailable
import com.tordanor.android.base_core.domain.live_events.LiveEvent
import com.tordanor.android.base_ui.stb.base_lean_back.presenters.see_all.LiveEventsSeeAll
import com.tordanor.android.mainscreen_core.MainScreenAction
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.formLiveEventsDetailsAction
import com.tordanor.android.mainscreen_ui.presentation.atb.compose.formLiveEventsSeeAllAction

/**
 * Handles LiveEvent and LiveEventsSeeAll only; any other entity falls through the when without
 * calling onClick. The see-all call passes no name and no prices, and its availability comes from
 * null purchase info.
 */
internal fun MobileMainScreenVerticalRowsLiveEventsClick(
    onClick: (Action, Boolean, Boolean, String?, List<*>?, Boolean, BaseNameEntity, SourceDataType) -> Unit,
): (BaseNameEntity, SourceDataType) -> Unit = { entity, type ->
    when (entity) {
        is LiveEvent -> onClick(
            formLiveEventsDetailsAction(entity, NavigationItems.HOME, type),
            false,
            true.isContentAvailable(entity.purchaseInfo),
            entity.name,
            entity.priceSettings,
            false,
            entity,
            type,
        )

        is LiveEventsSeeAll -> onClick(
            formLiveEventsSeeAllAction(NavigationItems.HOME, type),
            false,
            true.isContentAvailable(null),
            null,
            null,
            false,
            entity,
            type,
        )
    }
}

/**
 * Every entity, whatever its type, is passed on as available with an empty name.
 */
internal fun MobileMainScreenVerticalRowsPartnersProductClick(
    onClick: (Action, Boolean, Boolean, String?, List<*>?, Boolean, BaseNameEntity, SourceDataType) -> Unit,
): (BaseNameEntity, SourceDataType) -> Unit = { entity, type ->
    onClick(
        MainScreenAction.InitPartnersProductAction(type, entity),
        false,
        true,
        "",
        null,
        false,
        entity,
        type,
    )
}
