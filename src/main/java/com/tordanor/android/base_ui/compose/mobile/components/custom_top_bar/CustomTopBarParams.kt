package com.tordanor.android.base_ui.compose.mobile.components.custom_top_bar

import com.tordanor.android.base_core.domain.NavigationItems
import kotlinx.collections.immutable.PersistentList

/** The mobile top bar: its tabs and the screen it shows for. */
data class CustomTopBarParams(val items: PersistentList<NavigationItems>, val currentItem: NavigationItems)
