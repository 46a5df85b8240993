package com.tordanor.android.base_ui

import androidx.annotation.StringRes
import com.tordanor.android.base_core.domain.main_frame.NavigationBarItems

/** One entry of the STB navigation bar: the bar item and its title. */
data class MenuItemData(val item: NavigationBarItems, @StringRes val titleRes: Int)
