package com.tordanor.android.base_ui.compose.stb.nav_bar

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.foundation.focusGroup
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import com.tordanor.android.base_core.domain.AppConfigProvider
import com.tordanor.android.base_core.domain.Action
import com.tordanor.android.base_core.domain.main_frame.MainFrameAction
import com.tordanor.android.base_core.domain.main_frame.NavigationBarItems
import com.tordanor.android.base_ui.MenuItemData
import com.tordanor.android.base_ui.compose.common.getAppDimens
import com.tordanor.android.base_ui.compose.stb.StbTextBody1Bold
import com.tordanor.android.base_ui.compose.stb.getStbAppColors
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.StbDpadColors
import com.tordanor.android.base_ui.compose.stb.modifiers.stb_dpad_focusable.stbDpadFocusable
import com.tvalb.android.R
import kotlin.reflect.KFunction

/**
 * What the STB main frame tells its bar ([StbNavBarUiEvent]s go to [onBarEvent]): the selected
 * item, whether the bar shows, and requests to take the focus.
 */
class NavSelectedController {
    private val _selectedItem: MutableState<NavigationBarItems?> = mutableStateOf(null)
    val selectedItem: State<NavigationBarItems?> = _selectedItem

    private val _isActive: MutableState<Boolean> = mutableStateOf(false)
    val isActive: State<Boolean> = _isActive

    private val _focusRequests = mutableIntStateOf(0)
    val focusRequests: State<Int> = _focusRequests

    fun onBarEvent(event: StbNavBarUiEvent?) {
        when (event) {
            is StbNavBarUiEvent.Activate -> {
                _selectedItem.value = event.item
                _isActive.value = true
                if (event.isFocusRequested) _focusRequests.intValue++
            }
            is StbNavBarUiEvent.DeActivate -> _isActive.value = false
            null -> Unit
        }
    }
}

val LocalNavSelectedController = compositionLocalOf { NavSelectedController() }

/** The bar's entries: each enabled feature's item, in the bar's order. */
fun stbNavigationMenuItems(): List<MenuItemData> {
    val config = AppConfigProvider.config
    return NavigationBarItems.entries.filter {
        when (it) {
            NavigationBarItems.HOME -> true
            NavigationBarItems.TV -> config.isTvEnable()
            NavigationBarItems.LIVE_EVENTS -> config.isLiveEventsEnable()
            NavigationBarItems.VOD -> config.isMoviesEnable()
            NavigationBarItems.TV_SHOWS -> config.isTvShowEnable()
            NavigationBarItems.EPG -> config.isEpgEnable()
            NavigationBarItems.CATCH_UP -> config.isCatchupEnable()
            NavigationBarItems.MY_LIST -> config.isMyListEnable()
            NavigationBarItems.SEARCH -> config.getIsGlobalSearchEnabled()
        }
    }.map { MenuItemData(it, it.titleRes()) }
}

@StringRes
internal fun NavigationBarItems.titleRes(): Int = when (this) {
    NavigationBarItems.HOME -> R.string.stb_navigation_home_header
    NavigationBarItems.TV -> R.string.stb_navigation_tv_header
    NavigationBarItems.LIVE_EVENTS -> R.string.stb_navigation_live_events_header
    NavigationBarItems.VOD -> R.string.stb_navigation_vod_header
    NavigationBarItems.TV_SHOWS -> R.string.stb_navigation_tv_shows_header
    NavigationBarItems.EPG -> R.string.stb_navigation_epg_header
    NavigationBarItems.CATCH_UP -> R.string.stb_navigation_catch_up_header
    NavigationBarItems.MY_LIST -> R.string.stb_navigation_my_list_header
    NavigationBarItems.SEARCH -> R.string.stb_navigation_search_header
}

/** The navigation bar along the top of the screen. */
@Composable
fun StbNavigationBarHorizontal(menuClick: KFunction<Unit>, exit: (() -> Unit)?) {
    StbNavigationBar(menuClick, exit, isVertical = false)
}

/** The navigation bar along the left edge of the screen. */
@Composable
fun StbNavigationBarVertical(menuClick: KFunction<Unit>, exit: (() -> Unit)?) {
    StbNavigationBar(menuClick, exit, isVertical = true)
}

/**
 * The bar shows while it has the focus or while the main frame activates it. Choosing an entry
 * asks [menuClick] (the main frame's action handler) to navigate to its feature; the keys are
 * [StbNavigationBarKeyHandler]'s (Back exits through [exit], Menu and the way to the screen give the focus back;
 * along the top bar Left and Right step the entries).
 */
@Composable
private fun StbNavigationBar(menuClick: KFunction<Unit>, exit: (() -> Unit)?, isVertical: Boolean) {
    val navBarController = LocalNavBarController.current
    val selectedController = LocalNavSelectedController.current
    val navState = navBarController.navBarState
    val focusManager = LocalFocusManager.current
    val keyHandler = remember(navBarController, exit) {
        StbNavigationBarKeyHandler(navBarController, exit, focusManager, navState)
    }
    // The handler's keys are the left bar's (Down steps the entries, Right goes to the screen):
    // along the top Left and Right step the entries and Down goes to the screen below, as Right does from the left bar.
    val barKeys: (KeyEvent) -> Boolean = remember(keyHandler, isVertical) {
        { event ->
            when {
                isVertical -> keyHandler(event)
                event.key == Key.DirectionLeft || event.key == Key.DirectionRight -> false
                event.key == Key.DirectionDown ->
                    keyHandler(KeyEvent(android.view.KeyEvent(event.nativeKeyEvent.action, android.view.KeyEvent.KEYCODE_DPAD_RIGHT)))
                else -> keyHandler(event)
            }
        }
    }
    val items = stbNavigationMenuItems()
    LaunchedEffect(selectedController.focusRequests.value) {
        if (selectedController.focusRequests.value > 0) navBarController.open()
    }
    // A bar whose entry is refused the focus (the announcements hold it) is closed again, so the next open asks anew.
    LaunchedEffect(navState.value.isFocused) {
        if (navState.value.isFocused && navState.value.barItemSelectedRequester?.requestFocus() == false) navBarController.updateNavBarState(isFocused = false)
    }
    val isShown = navState.value.isFocused || (selectedController.isActive.value && navState.value.isVisibleByDefault)
    if (!isShown) return
    // The focus taken from the bar by something over it (the announcements) closes the bar, so Menu opens it again.
    val hadFocus = remember { booleanArrayOf(false) }

    val barModifier = Modifier
        .background(getStbAppColors().material.background.copy(alpha = 0.9f))
        .onFocusChanged {
            if (hadFocus[0] && !it.hasFocus && navBarController.isFocused) navBarController.updateNavBarState(isFocused = false)
            hadFocus[0] = it.hasFocus
        }
        .onKeyEvent(barKeys)
        .focusGroup()
    val content: @Composable () -> Unit = {
        items.forEach { menuItemData ->
            MenuItemHorizontal(
                isSelected = selectedController.selectedItem.value == menuItemData.item,
                clickListener = menuClick,
                menuItemData = menuItemData,
                controller = selectedController,
            )
        }
    }
    if (isVertical) {
        Column(
            modifier = barModifier
                .fillMaxHeight()
                .padding(getAppDimens().value24dp),
            verticalArrangement = Arrangement.spacedBy(getAppDimens().value8dp, Alignment.CenterVertically),
        ) { content() }
    } else {
        Row(
            modifier = barModifier
                .fillMaxWidth()
                .padding(getAppDimens().value24dp),
            horizontalArrangement = Arrangement.spacedBy(getAppDimens().value8dp, Alignment.CenterHorizontally),
        ) { content() }
    }
}

/**
 * One entry: its title, highlighted while focused and marked while selected; OK asks
 * [clickListener] (the main frame's action handler) to navigate to the entry's feature. The
 * selected entry's requester is where the focus lands when the bar opens
 * ([MenuItemHorizontalEffect]).
 */
@Composable
fun MenuItemHorizontal(
    isSelected: Boolean,
    clickListener: KFunction<Unit>,
    menuItemData: MenuItemData,
    controller: NavSelectedController,
) {
    val navBarController = LocalNavBarController.current
    val onFocused = remember(navBarController) { StbNavigationBarFocusProperties(navBarController, navBarController.navBarState) }
    @Suppress("UNCHECKED_CAST")
    val onClick = remember(clickListener, menuItemData) {
        {
            (clickListener as (Action) -> Unit).invoke(
                MainFrameAction.ColdNavigationAction(menuItemData.item.navigationItem, false),
            )
        }
    }
    val requester = remember { FocusRequester() }
    DisposableEffect(isSelected) {
        MenuItemHorizontalEffect(isSelected, navBarController, requester).invoke(this)
    }
    val shape = RoundedCornerShape(getAppDimens().value8dp)
    val colors = getStbAppColors().material
    val dpadColors = remember(isSelected) {
        StbDpadColors(
            unFocused = if (isSelected) Modifier.background(colors.surfaceVariant, shape) else Modifier,
            focused = Modifier.background(colors.primary, shape),
        )
    }
    StbTextBody1Bold(
        text = stringResource(menuItemData.titleRes),
        modifier = Modifier
            .stbDpadFocusable(
                onClick = onClick,
                // Focus that came to the entry on its own returns to the screen's place.
                onFocusChanged = { if (it) onFocused(navBarController.navBarState.value.defaultContentRequesterForFeature ?: requester) },
                focusRequester = requester,
                colors = dpadColors,
            )
            .padding(horizontal = getAppDimens().value16dp, vertical = getAppDimens().value8dp),
    )
}
