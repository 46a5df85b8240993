package com.tordanor.android.base_ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.tordanor.android.base_core.domain.NavigationItems

/** One item of the TV box's navigation bar: the screen it opens, its title and its icon. */
data class MenuItemData(
    val item: NavigationItems,
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
)
