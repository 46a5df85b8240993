/*
 * Builds one row of the set-top-box settings main list for a given index, reading the row's screen
 * from two parallel lists and passing clicks and key presses to the callbacks given to the
 * constructor. A click sends an UpdateModelAction with the row's domain state, and each key
 * handler reports the row index back to the caller.
 */
package com.tordanor.android.settings_ui.presentation.stb.compose

import com.tordanor.android.base_ui.compose.common.getAppDimens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.tv.foundation.lazy.list.TvLazyListItemScope

import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_ui.compose.stb.StbSettingsItem
import com.tordanor.android.settings_core.SettingsDomainState
import com.tordanor.android.settings_core.entity.SettingsAction
import com.tordanor.android.settings_ui.presentation.stb.SettingsScreens

/**
 * The items and namedItems lists are read at the same position, so they are expected to line up
 * entry for entry.
 */
internal class StbSettingsMainItemContent(
    private val items: List<SettingsScreens>,
    private val namedItems: List<SettingsScreens>,
    private val previousDomainState: SettingsDomainState?,
    private val initialFocusState: SettingsDomainState?,
    private val onKeyUp: (Int) -> Unit,
    private val onKeyLeft: (Int) -> Unit,
    private val onActionFunc: (Action) -> Unit
) {
    @Composable
    fun item(
        scope: TvLazyListItemScope,
        index: Int,
    ) {
        // Both lists are indexed directly, so each must have at least index + 1 entries or this
        // throws; current only decides the trailing spacer, while namedItems gives the title and
        // state.
        val current = items[index]
        // remember keeps the same FocusRequester for this row across recompositions.
        val requester = remember { FocusRequester() }

        val screen = namedItems[index]
        val state = screen.state
        // Only the first row, index 0, asks for initial focus.
        val isInitialFocus = index == 0
        // Marks the item of the current or initially focused settings state, except after logout
        val enabled = previousDomainState != SettingsDomainState.LogOut && (state == previousDomainState || state == initialFocusState)

        // The Down key reports the index to onKeyLeft first and then to onKeyUp, in that order.
        StbSettingsItem(
            isInitialFocus,
            true,
            enabled,
            onClick = {
                onActionFunc.invoke(SettingsAction.UpdateModelAction(namedItems[index].state))
            },
            onKeyUp = { onKeyUp.invoke(index) },
            title = stringResource(screen.stringRes),
            requester = requester,
            onKeyLeft = { onKeyLeft.invoke(index) },
            onKeyDown = {
                onKeyLeft.invoke(index)
                onKeyUp.invoke(index)
            }
        )
        // The account settings row is followed by a 40dp gap that separates it from the rows
        // below.
        if (current == SettingsScreens.ACCOUNT_SETTINGS) Spacer(modifier = Modifier.size(getAppDimens().value40dp))
    }
}
