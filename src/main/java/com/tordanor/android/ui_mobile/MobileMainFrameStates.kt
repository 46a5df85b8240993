package com.tordanor.android.ui_mobile

import android.content.res.Configuration
import com.tordanor.android.base_core.domain.AppConfig
import com.tordanor.android.base_core.domain.NavigationItems
import com.tordanor.android.base_core.domain.main_frame.MainFrameDomainValue
import com.tordanor.android.base_core.domain.main_frame.getBarItemByNavigationItem

/** What the mobile main frame tells its bottom bar. */
sealed class BottomBarEvent {
    /** The bar shows with the item of item's feature selected. */
    data class Show(val item: NavigationItems) : BottomBarEvent()

    /** The bar hides (sign-in, errors, a screen change on its way). */
    object Hide : BottomBarEvent()
}

/**
 * A feature's screen came: the bar shows its item when the bar has it (the phone's bar ends with
 * Settings, whose pages leave room for it), else it hides.
 */
suspend fun handleFeatureGlobalItemChange(viewModel: MobileMainFrameViewModel, item: NavigationItems, value: MainFrameDomainValue) {
    val barItem = item.getBarItemByNavigationItem(invertedPosition = false)
    viewModel._barEvents.emit(if ((barItem != null || item == NavigationItems.SETTINGS) && value.model.isNavigationCanBeShow()) BottomBarEvent.Show(item) else BottomBarEvent.Hide)
}

suspend fun MobileMainFrameViewModel.handlePreNavigateState() = _barEvents.emit(BottomBarEvent.Hide)

suspend fun MobileMainFrameViewModel.handleLoginState() = _barEvents.emit(BottomBarEvent.Hide)

suspend fun MobileMainFrameViewModel.handleReLoginState() = _barEvents.emit(BottomBarEvent.Hide)

suspend fun MobileMainFrameViewModel.handleErrorState() = _barEvents.emit(BottomBarEvent.Hide)

/** What the mobile screens lay out by: the app's config as it was updated, and the screen's configuration. */
class ConfigDto(val appConfig: AppConfig?, val configuration: Configuration?) {
    constructor(appConfig: AppConfig) : this(appConfig, null)
    constructor(configuration: Configuration) : this(null, configuration)
}
