/*
 * Draws the phone's bottom and top bars as rows of equal-width text entries. The bottom bar maps
 * the shown navigation item to a bar item to pick the marked entry, and it always ends with
 * Settings. The top bar matches each tab to its NavigationBarItems entry for the title. Both rows
 * share MobileBarRow, and each entry is a MobileBarEntry whose click calls navigate with a
 * navigation item.
 */
package com.tordanor.android.ui_mobile.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.getFeatureGlobalItem
import com.tordanor.android.base_core.domain.main_frame.NavigationBarItems
import com.tordanor.android.base_core.domain.main_frame.getBarItemByNavigationItem
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.mobile.components.TextLabel1B14Regular
import com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar.CustomTopBarParams
import com.tordanor.android.base_ui.compose.mobile.getMobileAppColors
import com.tordanor.android.base_ui.compose.stb.nav_bar.titleRes
import com.tvalb.android.R

/**
 * The phone's bottom bar: the frame's bar items (the view model's barValues), then Settings. The
 * item of the shown feature ([shown], from the frame's BottomBarEvent.Show) is marked; TV shows
 * mark movies, and live events TV where the bar has no item of their own. A click navigates.
 */
@Composable
fun MobileBottomBar(items: List<NavigationBarItems>, shown: NavigationItems?, modifier: Modifier, navigate: (NavigationItems) -> Unit) {
    val barItem = shown.getBarItemByNavigationItem(invertedPosition = false)
    // For example, if the shown item maps to LIVE_EVENTS and items holds no LIVE_EVENTS, TV is
    // marked instead. If LIVE_EVENTS is in items, it stays marked itself.
    val marked = if (barItem == NavigationBarItems.LIVE_EVENTS && barItem !in items) NavigationBarItems.TV else barItem
    MobileBarRow(modifier.height(getAppDimens().value72dp)) {
        // Entries keep the order of items, and an entry is marked only when it equals marked.
        items.forEach { item ->
            MobileBarEntry(stringResource(item.titleRes()), item == marked) { navigate(item.navigationItem) }
        }
        // Settings is appended after the items whatever they hold. It is marked only when shown is
        // exactly SETTINGS.
        MobileBarEntry(stringResource(R.string.settings_menu_settings), shown == NavigationItems.SETTINGS) { navigate(NavigationItems.SETTINGS) }
    }
}

/** The phone's top bar: the tabs of the shown feature's group ([params]); the current one is marked. A click navigates. */
@Composable
fun MobileTopBar(params: CustomTopBarParams, modifier: Modifier, navigate: (NavigationItems) -> Unit) {
    MobileBarRow(modifier.height(getAppDimens().value56dp)) {
        params.items.forEach { tab ->
            val title = NavigationBarItems.entries.first { it.navigationItem == tab }.titleRes()
            // The tab is marked by its feature's global item, not by the tab itself, so any tab
            // whose global item equals currentItem is marked.
            MobileBarEntry(stringResource(title), tab.getFeatureGlobalItem() == params.currentItem) { navigate(tab) }
        }
    }
}

@Composable
private fun MobileBarRow(modifier: Modifier, content: @Composable RowScope.() -> Unit) {
    Row(
        modifier.fillMaxWidth().background(getMobileAppColors().dynamicColors.background2),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

@Composable
private fun RowScope.MobileBarEntry(title: String, isSelected: Boolean, onClick: () -> Unit) {
    val colors = getMobileAppColors()
    // With weight 1f on each entry, the entries split the row equally. For example, four bar items
    // plus Settings give five entries of a fifth of the width each. The click area covers the full
    // bar height.
    Box(Modifier.weight(1f).fillMaxHeight().clickable(onClick = onClick), contentAlignment = Alignment.Center) {
        // The accent default color marks the selected entry, and every other entry uses the
        // inactive button text color.
        TextLabel1B14Regular(
            title,
            Modifier.padding(horizontal = getAppDimens().value4dp),
            color = if (isSelected) colors.accentColors.primaryColors.default else colors.textInButtonsInactive,
        )
    }
}
